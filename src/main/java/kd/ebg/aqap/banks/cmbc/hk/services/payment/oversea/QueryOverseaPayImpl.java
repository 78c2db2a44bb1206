/*
 * Asks the bank for the result of one earlier transfer and turns the answer into a payment state.
 * pack sends the first payment's bank reference as remRef in a B2ETransferResultQry message and
 * keeps it in rqstStr. configFactory sets Content-Length from rqstStr and sets the URI, so pack
 * runs first. parse checks two response codes and maps the status letter onto PaymentState for
 * every PaymentInfo in the request. A failed code check raises a pay-unknown exception instead of
 * marking the payment failed.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryOverseaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryOverseaPayImpl.class);

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment's reference is queried, yet parse writes the resulting state to
        // every payment in the list.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String bankRefId = paymentInfo.getBankRefID();
        // With no bank reference there is nothing to query, so the payment is reported as unknown
        // rather than failed.
        if (StringUtils.isEmpty(bankRefId)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("BankRefID为空，无法同步交易结果",
                    "QueryOverseaPayImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]));
        }
        JSONObject xDataBody = new JSONObject();
        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));
        xDataBody.put("remRef", bankRefId);
        // The message is kept for configFactory, which derives Content-Length from it.
        rqstStr = Packer.createMessage("B2ETransferResultQry", xDataBody);
        return rqstStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // res must be a JSON object. The outer code and msg are read before anything nested.
        JSONObject reply = JSONObject.parseObject(res);
        String code = reply.getString("code");
        String msg = reply.getString("msg");
        // An outer code other than the expected constant means the query itself was not answered,
        // so the state stays unknown and carries the outer msg.
        if (!"AAAAAA".equals(code)) {//最外层code不是AAAAAA，状态未知
            throw EBExceiptionUtil.payUnknownException(msg);
        }
        JSONObject response = reply.getJSONObject("response");
        // The nested returnCode object carries its own code, checked against a separate constant.
        // A mismatch also raises pay-unknown and reuses the outer msg, not any nested text.
        JSONObject returnCode = response.getJSONObject("returnCode");
        String returnCodeValue = returnCode.getString("code");
        if (!"AAAAAAA".equals(returnCodeValue)) {
            throw EBExceiptionUtil.payUnknownException(msg);
        }
        // Status letters map as follows: A to SUBMITED, B and D to FAIL, C to SUCCESS, Z to
        // UNKNOWN. Any other value, including null, also maps to UNKNOWN.
        String status = response.getString("status");
        String failReason = response.getString("failReason");
        if ("A".equals(status)) {
            // Only the FAIL and UNKNOWN branches pass failReason on. SUBMITED and SUCCESS pass an
            // empty string in that slot.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryOverseaPayImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", "");
        } else if ("B".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易退回", "QueryOverseaPayImpl_2", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", failReason);
        } else if ("C".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryOverseaPayImpl_3", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", "");
        } else if ("D".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryOverseaPayImpl_4", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", failReason);
        } else if ("Z".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易不存在", "QueryOverseaPayImpl_5", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", failReason);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未知", "QueryOverseaPayImpl_6", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", failReason);
        }
        // Returns the same PaymentInfo objects, now carrying the state just set.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "jdoe";
    }

    @Override
    public String getBizCode() {
        return "B2ETransferResultQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E-查询海外转账状态", "QueryOverseaPayImpl_7", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    /**
     * Holds the last message built by pack. configFactory reads it, so an unpacked instance
     * reports a Content-Length of 0.
     */
    private String rqstStr = "";

    @Override
    public void configFactory(ConnectionFactory factory) {
        int length = 0;
        try {
            // Byte length in the request charset, so multi-byte characters are counted by their
            // encoded size.
            length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
        } catch (UnsupportedEncodingException e) {
            throw new EBServiceException(e);
        }
        factory.setHttpHeader("Content-Length", String.valueOf(length));
        factory.setUri(Packer.getURL());
    }
}
