/*
 * Stand-in for the bank front-end framework: a bank's own batch sequence creator.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
