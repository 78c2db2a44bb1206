/*
 * Stand-in for the bank front-end framework: the states of a payment.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, FAIL, SUCCESS, UNKNOWN
}
