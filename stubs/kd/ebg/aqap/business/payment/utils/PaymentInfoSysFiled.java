// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

/** 付款的系统字段 */
public class PaymentInfoSysFiled {
    public static String get(PaymentInfo info, String key) {
        return info.getSysFields().get(key);
    }

    public static void set(PaymentInfo[] infos, String key, String value) {
        for (PaymentInfo info : infos) {
            info.getSysFields().put(key, value);
        }
    }
}
