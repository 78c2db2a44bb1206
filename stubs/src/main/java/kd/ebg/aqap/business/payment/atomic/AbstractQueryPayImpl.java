/*
 * Stand-in for the bank front-end framework's payment status query base.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl {
}
