/*
 * Defines the payment-related settings for the CMBC_HK bank version. It takes the inherited
 * additional property items and adds one optional payment-method choice. The static check below
 * lets payment code ask whether the chosen method needs the customer to authorise the payment in
 * online banking.
 */
package kd.ebg.aqap.banks.cmbc.hk;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // Must match the version ID set in CmbcMetaDataImpl.metaDataInit so these properties
        // belong to the same bank version.
        return "CMBC_HK";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The list from the base class is changed in place, so it has to be modifiable; the
        // payment-method item is appended after the shared items.
        List<PropertyConfigItem> propertyConfigItems = getBankAddtionalPropertyConfigItems(false,false,false);
        propertyConfigItems.add(cmbc_hk_pay_method);
        return propertyConfigItems;
    }

    /**
     * Two choices: "pay" pays directly after submission and is the default; "authorityPay" waits
     * until the customer reviews and authorises the payment in online banking. The item is not
     * mandatory, and its description ties it to the needApprove flag of the same-bank, local and
     * cross-border transfer requests.
     */
    private static final PropertyConfigItem cmbc_hk_pay_method = PropertyConfigItem.builder().key("cmbc_hk_pay_method")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_0", "ebg-aqap-banks-cmbc-hk"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式:", "BankBusinessConfig_1", "ebg-aqap-banks-cmbc-hk"),
                    new MultiLangEnumBridge("1)直接交易：付款提交后直接支付，默认方式。", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-hk"),
                    new MultiLangEnumBridge("2)网银授权交易：付款提交后客户需在网银进行复核授权后才支付。", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-hk"),
                    new MultiLangEnumBridge("此配置影响付款接口。民生香港行内转账：B2EInnerTransfer（needApprove是否审批）、香港本地转账：B2EInterBankTransfer（needApprove是否审批）、跨境支付：B2ETransferOverSea（needApprove是否审批）。", "BankBusinessConfig_4", "ebg-aqap-banks-cmbc-hk")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("直接交易", "BankBusinessConfig_7", "ebg-aqap-banks-cmbc-hk"),
                    new MultiLangEnumBridge("网银授权交易", "BankBusinessConfig_8", "ebg-aqap-banks-cmbc-hk")
            ))
            .sourceValues(Lists.newArrayList("pay", "authorityPay"))
            .defaultValues(Lists.newArrayList("pay"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName()).mustInput(false)
            .build();

    /**
     * Compares without regard to case, so "AUTHORITYPAY" gives true; "pay", any other value or a
     * null current value gives false, so the result is never null.
     */
    public static Boolean isPayByAuthority(){
        return "authorityPay".equalsIgnoreCase(cmbc_hk_pay_method.getCurrentValue());
    }
}
