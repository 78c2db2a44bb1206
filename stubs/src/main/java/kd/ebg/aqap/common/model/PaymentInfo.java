/*
 * Stand-in for the bank front-end framework's payment: the fields that the bank version reads, and
 * the route and state that it sets.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class PaymentInfo {

    private String subBizType;
    private String useCN;
    private String accNo;
    private BigDecimal amount;
    private String payCurrency;
    private String exchangeCurrency;
    private boolean diffCurrency;
    private String incomeAccName;
    private String incomeAccNo;
    private String incomeSwiftCode;
    private String incomeBankName;
    private String incomeBankAddress;
    private String incomeCountry;
    private String proxyAccNo;
    private String proxyBankSwiftCode;
    private String proxyBankName;
    private String proxyBankCountry;
    private String proxyBankArea;
    private String payerFeeAccNo;
    private String payerFeeCurrency;
    private String payerFeeType;
    private String txPostscript;
    private String payeeUse;
    private String businessTypeCode;
    private String bankBatchSeqID;
    private String bankRefID;
    private String implClassName;
    private BusiImplInfo payRouteTrace;
    private PaymentState paymentState;
    private String bankMsg;
    private String bankResponseCode;
    private String bankFailReason;
}
