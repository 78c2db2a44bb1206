/*
 * Stand-in for the bank front-end framework's payment service base.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractPayImpl {
}
