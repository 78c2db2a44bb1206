/*
 * Builds one overseas transfer request (B2ETransferOverSea) for a single payment. pack maps the
 * first PaymentInfo into a JSON body and resolves the payee's country through ISOCountryUtils.
 * When an intermediary account is given, it also resolves the intermediary bank's country. The
 * body is wrapped by Packer.createMessage and kept in rqstStr, which configFactory reads for
 * Content-Length before setting the URI, so pack must come first. Replies go to Parser.parserPay,
 * and status is followed up with QueryOverseaPayImpl.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.banks.cmbc.hk.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OverseaPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request; pack reads only the first entry of the payment list.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject xDataBody = new JSONObject();

        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));
        xDataBody.put("PayeeAcName", paymentInfo.getIncomeAccName());
        xDataBody.put("PayeeAcNo", paymentInfo.getIncomeAccNo());
        xDataBody.put("PayeeBankName", paymentInfo.getIncomeBankName());
        xDataBody.put("PayeeAddress", paymentInfo.getIncomeBankAddress());
        // The payee country must resolve to a code-table entry. An unknown or malformed value
        // stops packing with a service error that names the value.
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        if (null == code) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。",
                    "OverseaPayImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]), paymentInfo.getIncomeCountry()));
        }
        // Only the geteChart2 value of the matched entry is sent as the payee bank country.
        xDataBody.put("PayeeBankCountry", code.geteChart2());
        xDataBody.put("PayeeSwiftCode", paymentInfo.getIncomeSwiftCode());
        xDataBody.put("PayeeAmount", paymentInfo.getAmount().toString());
        // The payee side uses the payment currency and the payer side uses the exchange currency.
        // Both sides are sent the same amount string.
        xDataBody.put("PayeeCurrency", paymentInfo.getPayCurrency());
        xDataBody.put("PayerAcNo", paymentInfo.getAccNo());
        xDataBody.put("PayerAcName", bankPayRequest.getAcnt().getEnAccName());
        xDataBody.put("PayerCurrency", paymentInfo.getExchangeCurrency());
        xDataBody.put("PayerAmount", paymentInfo.getAmount().toString());
        xDataBody.put("BookFlag", "0");//记账标识(0:正常记账，1：挂账)
        xDataBody.put("OrigJnlNo", paymentInfo.getBankBatchSeqID());
        // Unlike the local transfer, no fee account number is sent here, only the fee currency.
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
        // flag is added only when the payment is cross-currency; otherwise the key is left out.
        if (paymentInfo.isDiffCurrency()) {
            xDataBody.put("flag", "0");
        }
        xDataBody.put("Remark", paymentInfo.getTxPostscript());
        // The booking date is today's server-local date, eight digits in yyyyMMdd form.
        xDataBody.put("BookDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        // Intermediary fields are added only when a proxy account number is present. The account
        // number itself is not sent, only its bank's SWIFT code, name, country and area.
        if (StringUtils.isNotEmpty(paymentInfo.getProxyAccNo())) {
            xDataBody.put("MidFlag", "true");
            xDataBody.put("MidSwiftCode", paymentInfo.getProxyBankSwiftCode());
            xDataBody.put("MidBankName", paymentInfo.getProxyBankName());
            // Reuses code. Unlike the payee country, an unresolved intermediary country is not an
            // error; MidBankCountry is simply left out.
            code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getProxyBankCountry());
            if (null != code) {
                xDataBody.put("MidBankCountry", code.geteChart2());
            }
            xDataBody.put("MidBankAddress", paymentInfo.getProxyBankArea());
        }
        // Purpose carries the payee use text, and RMBpurpose carries the business type code.
        xDataBody.put("Purpose", paymentInfo.getPayeeUse());
        xDataBody.put("RMBpurpose", paymentInfo.getBusinessTypeCode());
        if (BankBusinessConfig.isPayByAuthority()) {
            xDataBody.put("needApprove", "Y");//是否走授权Y/N
        } else {
            xDataBody.put("needApprove", "N");//是否走授权Y/N
        }
        // The message is stored as well as returned so that configFactory can measure the exact
        // string being sent.
        rqstStr = Packer.createMessage("B2ETransferOverSea", xDataBody);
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
        return "B2ETransferOverSea";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E-海外转账", "OverseaPayImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Written by pack and read by configFactory; while still empty, it yields a Content-Length of
     * 0.
     */
    private String rqstStr = "";

    @Override
    public void configFactory(ConnectionFactory factory) {
        int length = 0;
        try {
            // Counts bytes in the request charset rather than characters, as Content-Length
            // requires.
            length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
        } catch (UnsupportedEncodingException e) {
            throw new EBServiceException(e);
        }
        factory.setHttpHeader("Content-Length", String.valueOf(length));
        factory.setUri(Packer.getURL());
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status for these transfers is fetched by QueryOverseaPayImpl using the bank reference
        // returned for the payment.
        return QueryOverseaPayImpl.class;
    }
}
