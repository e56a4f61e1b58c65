// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.EBContext;

/**
 * 批次相同付款处理: payments of one batch that share account, name and amount. The two flags are
 * options of the host's matching; the plug-in passes false for both and this stand-in has no other.
 */
public class PayStatusMatchUtil {
    /** Puts into the context a map whose "HashSetKeys" holds the keys that two or more payments share. */
    public static void preBatchSameItemCheck(List<PaymentInfo> paymentInfos, boolean option1, boolean option2) {
        Set<String> seen = new HashSet<>();
        Set<String> hashSetKeys = new HashSet<>();
        for (PaymentInfo info : paymentInfos) {
            if (!seen.add(key(info))) {
                hashSetKeys.add(key(info));
            }
        }
        Map<String, Object> batchData = new HashMap<>();
        batchData.put("HashSetKeys", hashSetKeys);
        EBContext.getContext().setResult(batchData);
    }

    /** Hands the bank's states gathered under "bankDateMap" to those payments in order, then clears the context. */
    public static void backBatchSameItemHandler(List<PaymentInfo> paymentInfos, boolean option1, boolean option2) {
        Map<?, ?> batchData = (Map<?, ?>) EBContext.getContext().getResult();
        Map<?, ?> bankDataMap = batchData == null ? null : (Map<?, ?>) batchData.get("bankDateMap");
        if (bankDataMap != null) {
            for (PaymentInfo info : paymentInfos) {
                List<?> bankItems = (List<?>) bankDataMap.get(key(info));
                if (bankItems != null && !bankItems.isEmpty()) {
                    PaymentInfo bankItem = (PaymentInfo) bankItems.remove(0);
                    EBGBusinessUtils.setPaymentState(info, bankItem.getPaymentState(), "", bankItem.getBankStatus(), bankItem.getBankMsg());
                }
            }
        }
        EBContext.getContext().setResult(null);
    }

    /** 收款账号 + 户名 + 两位小数的金额, without separators. */
    private static String key(PaymentInfo info) {
        return info.getIncomeAccNo() + info.getIncomeAccName() + BigDecimalHelper.plain2(info.getAmount());
    }
}
