/*
 * Stand-in for the bank front-end framework's payment helper: sets the state of payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String message,
            String bankResponseCode, String bankFailReason) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setPaymentState(state);
            paymentInfo.setBankMsg(message);
            paymentInfo.setBankResponseCode(bankResponseCode);
            paymentInfo.setBankFailReason(bankFailReason);
        }
    }
}
