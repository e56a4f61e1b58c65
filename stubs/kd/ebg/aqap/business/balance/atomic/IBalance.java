// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/** 余额查询服务: the host calls configFactory, pack, sends the text to the bank and hands the reply to parse. */
public interface IBalance {
    void configFactory(ConnectionFactory factory);

    String pack(BankBalanceRequest request);

    EBBankBalanceResponse parse(BankBalanceRequest request, String response);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
