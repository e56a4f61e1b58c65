// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static RuntimeException serviceException(String msg) {
        return new RuntimeException(msg);
    }

    public static RuntimeException serviceException(String msg, Throwable cause) {
        return new RuntimeException(msg, cause);
    }

    /** 支付状态未知: the payment may or may not have been made. */
    public static RuntimeException payUnknownException(String msg) {
        return new RuntimeException(msg);
    }
}
