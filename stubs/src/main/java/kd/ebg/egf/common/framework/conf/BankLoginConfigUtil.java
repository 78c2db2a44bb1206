/*
 * Stand-in for the bank front-end framework: builds the config entries of a bank version.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean mustInput, boolean encrypt) {
        return new BankLoginConfig(new BankLoginConfig.Key(key), name, defaultValue);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> desc,
            List<MultiLangEnumBridge> sourceNames, List<String> sourceValues, String defaultValue, boolean mustInput, boolean encrypt) {
        return new BankLoginConfig(new BankLoginConfig.Key(key), name, defaultValue);
    }
}
