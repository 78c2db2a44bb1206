/*
 * Builds one local interbank transfer request (B2EInterBankTransfer) for a single payment. pack
 * turns the first PaymentInfo and the account's English name into a JSON body, wraps it with
 * Packer.createMessage and keeps the result in rqstStr. configFactory reads rqstStr to set
 * Content-Length and points the connection at Packer.getURL(), so pack must run before
 * configFactory on the same instance. The bank's reply goes to the shared Parser.parserPay, and
 * later status checks use QueryOverseaPayImpl.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.payment.local;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.banks.cmbc.hk.services.Parser;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class OtherBankPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request; pack reads only index 0 of the payment list.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {


        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject xDataBody = new JSONObject();
        // userId comes from the bank parameters of the current request context, not from the
        // payment.
        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));
        xDataBody.put("PayeeAcName", paymentInfo.getIncomeAccName());
        xDataBody.put("PayeeAcNo", paymentInfo.getIncomeAccNo());
        xDataBody.put("PayeeSwiftCode", paymentInfo.getIncomeSwiftCode());
        xDataBody.put("PayeeAmount", paymentInfo.getAmount().toString());
        // Payee and payer both get the payment currency and the same amount string, so this
        // message describes no conversion.
        xDataBody.put("PayeeCurrency", paymentInfo.getPayCurrency());//付款币种=收款币种
        xDataBody.put("PayerAcNo", paymentInfo.getAccNo());
        xDataBody.put("PayerAcName", bankPayRequest.getAcnt().getEnAccName());
        xDataBody.put("PayerCurrency", paymentInfo.getPayCurrency());//付款币种=收款币种
        xDataBody.put("PayerAmount", paymentInfo.getAmount().toString());

        xDataBody.put("BookFlag", "0");//记账标识(0:正常记账，1：挂账)
        xDataBody.put("OrigJnlNo", paymentInfo.getBankBatchSeqID());
        xDataBody.put("FeeAcNo", paymentInfo.getPayerFeeAccNo());
        xDataBody.put("FeeCurrency", paymentInfo.getPayerFeeCurrency());
        xDataBody.put("Fee", "0");
        // Payer fee type "01" is sent as "1" and "02" as "2". Any other value, including null,
        // becomes "3".
        if ("01".equals(paymentInfo.getPayerFeeType())) {
            xDataBody.put("FeeType", "1");//付款人承担
        } else if ("02".equals(paymentInfo.getPayerFeeType())) {
            xDataBody.put("FeeType", "2");//收款人承担
        } else {
            xDataBody.put("FeeType", "3");//默认值
        }
        // flag is added only for cross-currency payments; for same-currency payments the key is
        // absent rather than set to another value.
        if (paymentInfo.isDiffCurrency()) {
            xDataBody.put("flag", "0");
        }
        xDataBody.put("Remark", paymentInfo.getTxPostscript());
        // The booking date is today's server-local date as eight digits in yyyyMMdd form.
        xDataBody.put("BookDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // The authority switch is read from BankBusinessConfig, not from the payment, so it
        // applies alike to every payment packed here.
        if (BankBusinessConfig.isPayByAuthority()) {
            xDataBody.put("needApprove", "Y");//是否走授权Y/N
        } else {
            xDataBody.put("needApprove", "N");//是否走授权Y/N
        }
        // The message is stored as well as returned because configFactory measures this exact
        // string.
        rqstStr = Packer.createMessage("B2EInterBankTransfer", xDataBody);
        return rqstStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        return Parser.parserPay(bankPayRequest, res);
    }

    @Override
    public String getDeveloper() {
        return "jdoe";
    }

    @Override
    public String getBizCode() {
        return "B2EInterBankTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E本地跨行转账", "OtherBankPayImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Shared between pack and configFactory and holds the last packed message. It starts empty, so
     * calling configFactory before pack sends a Content-Length of 0.
     */
    private String rqstStr = "";

    @Override
    public void configFactory(ConnectionFactory factory) {
        int length = 0;
        try {
            // Counts bytes in the request charset, not characters. A character encoded as several
            // bytes counts several times, which is what Content-Length needs.
            length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
        } catch (UnsupportedEncodingException e) {
            // A charset name the JVM does not support is rethrown as the framework's service
            // exception.
            throw new EBServiceException(e);
        }
        factory.setHttpHeader("Content-Length", String.valueOf(length));
        factory.setUri(Packer.getURL());
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Results of these local transfers are queried through the same result query that overseas
        // transfers use.
        return QueryOverseaPayImpl.class;
    }
}
