/*
 * Turns the bank's payment reply into payment states for every PaymentInfo in the request. The
 * reply must pass two checks: a top-level code and a nested returnCode code. If either check
 * fails, a pay-unknown exception is raised with the top-level msg, so the outcome stays
 * undetermined rather than being marked failed.
 */
package kd.ebg.aqap.banks.cmbc.hk.services;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class Parser {

    public static EBBankPayResponse parserPay(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Assumes the request holds at least one payment, because an empty list makes get(0)
        // throw; only this first entry receives the bank reference.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject reply = JSONObject.parseObject(res);
        String code = reply.getString("code");
        String msg = reply.getString("msg");
        // The top-level success value is six A's, while the nested returnCode value checked below
        // is seven.
        if (!"AAAAAA".equals(code)) {
            throw EBExceiptionUtil.payUnknownException(msg);
        }
        JSONObject response = reply.getJSONObject("response");
        JSONObject returnCode = response.getJSONObject("returnCode");
        String returnCodeValue = returnCode.getString("code");
        if (!"AAAAAAA".equals(returnCodeValue)) {
            throw EBExceiptionUtil.payUnknownException(msg);
        }
        String IbsNo = response.getString("IbsNo");
        // A non-empty IbsNo marks every payment SUBMITED; without it they are all set UNKNOWN,
        // since there is no bank reference to track them by.
        if (StringUtils.isNotEmpty(IbsNo)) {
            paymentInfo.setBankRefID(IbsNo);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "Parser_0", "ebg-aqap-banks-cmbc-hk", new Object[0]), "", "");
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("响应流水号为空，交易未知。", "Parser_1", "ebg-aqap-banks-cmbc-hk", new Object[0]), returnCode), "", "");
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
