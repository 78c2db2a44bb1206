/*
 * Stand-in for the bank front-end framework's pretreatment base: records on the payment the class
 * that pays it and its route.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {

    protected void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    protected void setPayRouteTrace(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setPayRouteTrace(busiImplInfo);
    }

    protected boolean isPay_for_overseaPay(PaymentInfo paymentInfo) {
        return "pay_for_overseaPay".equals(paymentInfo.getSubBizType());
    }
}
