// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.detail.atomic;

/** 历史明细: marks a detail service that also answers for past days. */
public interface IHisDetail {
}
