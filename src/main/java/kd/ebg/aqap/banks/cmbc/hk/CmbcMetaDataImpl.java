/*
 * Registers the CMBC_HK bank version with the front-end framework. It supplies the exchange
 * settings, bank names, login and front-machine config fields, the service classes for balance,
 * detail and payments, and the business property set. It also supplies the field rules used to
 * number and deduplicate transaction details. The public constants are the keys of the login
 * config entries declared below.
 */
package kd.ebg.aqap.banks.cmbc.hk;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.local.OtherBankPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CmbcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys under which the client number and operator are registered in getBankLoginBanksConfig,
     * public so other code can read the configured values with the same keys.
     */
    public static final String clientId = "clientId";
    public static final String userId = "userId";
    /**
     * Key of the front-machine path entry in getBasicConfigSupplement; the stored key is "URL"
     * although its label reads URI.
     */
    public static final String url = "URL";


    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The value 3 is passed to the template unchanged.
        setTimeOut(3);
        // The builder only sets the help text for the IP field, which describes the server running
        // the bank's direct-connect software.
        builder()
                .ipDesc(new MultiLangEnumBridge("安装民生银行银企直联软件的服务器的IP", "CmbcMetaDataImpl_0", "ebg-aqap-banks-cmbc-hk"))
                .build();
    }

    /**
     * 注册集成的银行基本信息
     */
    @Override
    public void metaDataInit() {
        // Name and description load the same resource key, so they always show the same localised
        // text.
        setBankName(ResManager.loadKDString("民生银行", "CmbcMetaDataImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]));
        // Must equal BankBusinessConfig.getBankVersionID, otherwise the property set would belong
        // to a different version.
        setBankVersionID("CMBC_HK");
        setBankShortName("CMBC");
        setBankVersionName(ResManager.loadKDString("民生银行（中国香港）直联版", "CmbcMetaDataImpl_2", "ebg-aqap-banks-cmbc-hk", new Object[0]));
        setDescription(ResManager.loadKDString("民生银行", "CmbcMetaDataImpl_1", "ebg-aqap-banks-cmbc-hk",  new Object[]{}));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Starts from the template's front-config entries and swaps any inherited "charset" entry
        // for this bank's own, which offers GBK as default or UTF-8, the latter meant for the
        // cloud-certificate mode.
        List<BankLoginConfig> bankLoginConfigs = super.getBankFrontConfig();
        List<BankLoginConfig> configs = Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("charset",
                        new MultiLangEnumBridge("字符集", "CmbcMetaDataImpl_3", "ebg-aqap-banks-cmbc-hk"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("字符集选择，根据实际银行提供的证书模式进行选择:", "CmbcMetaDataImpl_4", "ebg-aqap-banks-cmbc-hk"),
                                new MultiLangEnumBridge("1）GBK，默认选项；", "CmbcMetaDataImpl_5", "ebg-aqap-banks-cmbc-hk"),
                                new MultiLangEnumBridge("2）UTF-8，证书模式为云证书时可以选择；", "CmbcMetaDataImpl_6", "ebg-aqap-banks-cmbc-hk")),
                        Lists.newArrayList(new MultiLangEnumBridge("GBK", "", ""), new MultiLangEnumBridge("UTF-8", "", "")),
                        Lists.newArrayList("GBK", "UTF-8"),
                        "GBK",
                        false, false));
        // Removing through the iterator avoids a ConcurrentModificationException; the config ID is
        // matched case-insensitively, and the break means only the first match is dropped.
        Iterator<BankLoginConfig> iterator = bankLoginConfigs.iterator();
        while (iterator.hasNext()) {
            BankLoginConfig loginConfig = iterator.next();
            if ("charset".equalsIgnoreCase(loginConfig.getKey().getBankConfigId())) {
                iterator.remove();
                break;
            }
        }
        // Adding after removal leaves one charset entry, now at the end of the list.
        bankLoginConfigs.addAll(configs);
        return bankLoginConfigs;
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // One extra basic entry under key "URL" whose default path is "/eweb/b2e/connect.do".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(url,
                        new MultiLangEnumBridge("URI", "", ""),
                        new MultiLangEnumBridge("银行前置机URI地址，默认/eweb/b2e/connect.do", "CmbcMetaDataImpl_7", "ebg-aqap-banks-cmbc-hk"),
                        "/eweb/b2e/connect.do",
                        false,
                        false)

        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Client number and operator entries, both with empty default values; the client number
        // must match the customer number used in online banking.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(clientId,
                        new MultiLangEnumBridge("网银客户号", "CmbcMetaDataImpl_8", "ebg-aqap-banks-cmbc-hk"),
                        new MultiLangEnumBridge("标识企业身份，与网银的客户号一致", "CmbcMetaDataImpl_9", "ebg-aqap-banks-cmbc-hk"),
                        "",
                        false,
                        false),

                BankLoginConfigUtil.getMlBankLoginConfig(userId,
                        new MultiLangEnumBridge("操作员", "CmbcMetaDataImpl_10", "ebg-aqap-banks-cmbc-hk"),
                        new MultiLangEnumBridge("操作员", "CmbcMetaDataImpl_10", "ebg-aqap-banks-cmbc-hk"),
                        "",
                        false,
                        false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Service classes registered for this version: balance, detail, interbank and same-bank
        // payments, cross-border payment with its own status query, and payment pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                OtherBankPayImpl.class,
                OverseaPayImpl.class,
                QueryOverseaPayImpl.class,
                SameBankPayImpl.class,
                PretreatmentImpl.class

        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No bank-specific batch sequence creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No bank-specific detail sequence creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // A single rule set under key "default" maps each field to itself: account, counterparty
        // account, transaction date, amount, debit/credit flag and serial number.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the order accNo, CREATE_DT, TX_NO; all three compare as strings, and
        // this set differs from the numbering fields above.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("CREATE_DT", DetailUniqueTypeEnum.STRING.getType());
        result.put("TX_NO", DetailUniqueTypeEnum.STRING.getType());

        return result;
    }
}
