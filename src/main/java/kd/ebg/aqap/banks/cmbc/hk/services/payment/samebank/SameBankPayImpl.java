/*
 * Builds and sends a single same-bank transfer request and maps the bank's JSON reply onto payment
 * states. pack turns the first payment of the request into a B2EInnerTransfer message and keeps
 * the text in rqstStr. configFactory later reads that field to set the Content-Length header and
 * the target URI, so pack must run before configFactory on the same instance. parse checks the
 * outer reply code, then the nested return code, and writes UNKNOWN, FAIL or SUCCESS onto every
 * payment in the request.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.payment.samebank;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 发送付款请求
 */
public class SameBankPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Batches hold one payment, which matches pack reading only the first entry of the payment
        // list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return null;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // An empty payment list makes get(0) throw IndexOutOfBoundsException before any message is
        // built.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        JSONObject xDataBody = new JSONObject();
        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));  //签约用户号
        xDataBody.put("PayeeAcName", paymentInfo.getIncomeAccName());    //收款人帐号名称
        xDataBody.put("PayeeAcNo",paymentInfo.getIncomeAccNo());   //收款人帐号
        xDataBody.put("PayerAcNo", paymentInfo.getAccNo());    //付款人帐号
        xDataBody.put("PayerAcName", bankPayRequest.getAcnt().getEnAccName()); //付款人帐号名称

        xDataBody.put("PayerCurrency",paymentInfo.getPayCurrency());    //币种
        xDataBody.put("PayerAmount", paymentInfo.getAmount().toString()); //交易金额
        // The booking date is the current day from the server's default-zone clock, written as
        // eight digits: year, then month, then day.
        xDataBody.put("BookDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));  //交易日期 YYYYMMDD
        xDataBody.put("BookFlag", "0");    //生效标志
        xDataBody.put("Remark", paymentInfo.getTxPostscript()); //附言

        xDataBody.put("OrigJnlNo", paymentInfo.getBankBatchSeqID());  //指令编码
        //是否需要审批
        if(BankBusinessConfig.isPayByAuthority()){
            xDataBody.put("needApprove", "Y");
        }else{
            xDataBody.put("needApprove", "N");
        }
        // The message is kept in the instance field as well as returned, because configFactory
        // needs its exact text to compute the header length.
        rqstStr = Packer.createMessage("B2EInnerTransfer", xDataBody);

        return rqstStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        JSONObject reply = JSONObject.parseObject(res);
        String code = reply.getString("code");
        String msg = reply.getString("msg");
        String retCode;

        // When the outer code differs, the call throws a pay-unknown exception carrying msg, and
        // no payment state is set in this method.
        if (!"AAAAAA".equals(code)) {
            throw EBExceiptionUtil.payUnknownException(msg);
        }
        JSONObject response = reply.getJSONObject("response");
        // If the reply has no response or returnCode object, fastjson returns null here and the
        // next call throws NullPointerException.
        JSONObject returnCode = response.getJSONObject("returnCode");
        retCode = returnCode.getString("code");

        // The mapping has three cases: an empty return code gives UNKNOWN, any other code that
        // differs from the literal gives FAIL, and a matching code gives SUCCESS. In each case
        // retCode is stored with the state.
        if (StringUtils.isEmpty(retCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos,PaymentState.UNKNOWN,
                ResManager.loadKDString("交易未知", "SameBankPayImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]), retCode, "");
        }else if (!"AAAAAAA".equals(retCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                ResManager.loadKDString("交易失败", "SameBankPayImpl_3", "ebg-aqap-banks-cmbc-hk", new Object[0]), retCode, "");
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                ResManager.loadKDString("交易成功", "SameBankPayImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]), retCode, "");
        }

        return new EBBankPayResponse(paymentInfos);
    }
    @Override
    public String getDeveloper() {
        return "jdoe";
    }

    @Override
    public String getBizCode() {
        return "B2EInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E行内转账", "SameBankPayImpl_2", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Empty until pack runs, so configFactory called first would send a Content-Length of 0.
     */
    private String rqstStr = "";

    @Override
    public void configFactory(ConnectionFactory factory) {
        int length = 0;
        try {
            // The length is counted in encoded bytes, not characters. In UTF-8, for example, each
            // Chinese character in a name adds three bytes.
            length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
        } catch (UnsupportedEncodingException e) {
            throw new EBServiceException(e);
        }
        factory.setHttpHeader("Content-Length", String.valueOf(length));
        factory.setUri(Packer.getURL());
    }
}
