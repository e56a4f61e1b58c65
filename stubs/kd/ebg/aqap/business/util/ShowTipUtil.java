// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String msg) {
        return String.format("银行返回失败，返回码：%s，返回信息：%s", code, msg);
    }

    public static String getAmountErrorFormatTips() {
        return "金额格式错误。";
    }
}
