/*
 * Stand-in for the bank front-end framework: what every bank service tells of itself.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
