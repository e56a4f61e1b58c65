// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    /** The third value, blank in every call of the plug-in, is not kept by this stand-in. */
    public static void setPaymentState(PaymentInfo info, PaymentState state, String code, String bankStatus, String bankMsg) {
        info.setPaymentState(state);
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] infos, PaymentState state, String code, String bankStatus, String bankMsg) {
        for (PaymentInfo info : infos) {
            setPaymentState(info, state, code, bankStatus, bankMsg);
        }
    }
}
