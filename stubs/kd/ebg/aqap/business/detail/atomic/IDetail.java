// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/** 明细查询服务: the host calls configFactory, pack, sends the text to the bank and hands the reply to parse. */
public interface IDetail {
    void configFactory(ConnectionFactory factory);

    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String response);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
