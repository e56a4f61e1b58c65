// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/** 付款状态查询服务: the host calls configFactory, pack, sends the text to the bank and hands the reply to parse. */
public interface IQueryPay {
    void configFactory(ConnectionFactory factory);

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String response);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    /** How many payments the host puts in one request at most. */
    int getBatchSize();
}
