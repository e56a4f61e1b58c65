// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    UNKNOWN, SUBMITED, SUCCESS, FAIL
}
