/*
 * Stand-in for the bank front-end framework: a detail service that also serves past days.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail extends IDetail {
}
