// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;

/** The host's stored payments, kept in memory. */
public class PaymentInfoService {
    private static final PaymentInfoService INSTANCE = new PaymentInfoService();
    private final Map<String, List<PaymentInfo>> byBankBatchSeqID = new HashMap<>();

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    public void save(List<PaymentInfo> paymentInfos) {
        for (PaymentInfo info : paymentInfos) {
            byBankBatchSeqID.computeIfAbsent(info.getBankBatchSeqID(), id -> new ArrayList<>()).add(info);
        }
    }

    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return new ArrayList<>(byBankBatchSeqID.getOrDefault(bankBatchSeqID, Collections.emptyList()));
    }
}
