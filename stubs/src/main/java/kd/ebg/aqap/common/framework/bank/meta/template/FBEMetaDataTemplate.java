/*
 * Stand-in for the bank front-end framework's bank version template: keeps the names and exchange
 * settings that a version sets, and gives the front-machine entries ip, port and charset.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class FBEMetaDataTemplate {

    private String exchangeProtocol;
    private int timeOut;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private MultiLangEnumBridge ipDesc = new MultiLangEnumBridge("IP", "", "");

    public class Builder {
        public Builder ipDesc(MultiLangEnumBridge desc) {
            ipDesc = desc;
            return this;
        }

        public FBEMetaDataTemplate build() {
            return FBEMetaDataTemplate.this;
        }
    }

    public Builder builder() {
        return new Builder();
    }

    public List<BankLoginConfig> getBankFrontConfig() {
        List<BankLoginConfig> configs = new ArrayList<>();
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("IP", "", ""), ipDesc, "", true, false));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("port", new MultiLangEnumBridge("端口", "", ""), new MultiLangEnumBridge("端口", "", ""), "", true, false));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集", "", ""), new MultiLangEnumBridge("字符集", "", ""), "UTF-8", true, false));
        return configs;
    }
}
