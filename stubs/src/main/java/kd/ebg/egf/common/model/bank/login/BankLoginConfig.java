/*
 * Stand-in for the bank front-end framework's config entry of a bank version: its key, name and
 * default value.
 */
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankLoginConfig {

    @Getter
    @AllArgsConstructor
    public static class Key {
        private final String bankConfigId;
    }

    private final Key key;
    private final MultiLangEnumBridge name;
    private final String defaultValue;
}
