/*
 * Queries one account's balance from the bank over HTTP. pack builds a signed XML request that
 * carries the account number, and parse turns the reply into a single BalanceInfo or throws a
 * service exception. The request head comes from GLBPacker with this class's business code, and
 * the signature covers the serialized head followed by the body. configFactory sets the endpoint
 * path and XML content type used for the exchange.
 */
package kd.ebg.aqap.banks.glb.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBStringUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static EBGLogger ebgLogger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    // 配置报文通讯工厂
    @Override
    public void configFactory(ConnectionFactory factory) {
        // http 接口名称
        factory.setUri("/corporbank/httpAccess");
        // The request is sent as XML, matching the UTF-8 encoding that pack declares in its
        // prolog.
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }


    // 输入信息打包
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        // 1.创建报文"ebank"节点 root 报文根元素
        Element ebank_root = new Element("ebank");

        // 2.添加并获取"head"节点 head,报文头
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(this.getBizCode()));

        // 3.添加并获取"body"节点 body,报文内容
        Element body = new Element("body");
        // Only the account number goes in the body, so parse takes the currency from the request
        // rather than from the reply.
        JDomUtils.addChild(body, "accountNo", bankBalanceRequest.getAcnt().getAccNo());
        JDomUtils.addChild(ebank_root, body);

        // Head and body are serialized separately and joined in that order. This string is the
        // signing input, and after blank removal it is also the text sent, so reordering or
        // inserting elements changes what the signature covers.
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg); // 签名

        // 4.添加并获取"sign"节点,签名
        JDomUtils.addChild(ebank_root, "sign", sign);
        // The sign element is serialized only to get its XML text. The final message is assembled
        // by string concatenation rather than from ebank_root, so anything added to the tree after
        // this point is not sent.
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());

        // 转换为final报文
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>"+
                GLBStringUtils.replaceBlank(reqstMsg)+
                GLBStringUtils.replaceBlank(sign) +
                "</ebank>";
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {
        String encoding = RequestContextUtils.getCharset();
        Element ebank_root = JDomUtils.string2Root(response, encoding);

        Element head = ebank_root.getChild("head");
        String retcode = head.getChildText("retCode");

        // Only retCode 000000, compared case-insensitively, counts as success; any other value,
        // including a missing one, goes to the error branch.
        if ("000000".equalsIgnoreCase(retcode)){
            BalanceInfo balanceInfo = new BalanceInfo();
            Element body = ebank_root.getChild("body");

            String balance = body.getChildText("balance");
            // The balance strings from the reply are passed unchanged to the base-class setters.
            setCurrentBalance(balanceInfo, balance);

            String balanceAvailable = body.getChildText("balanceAvailable");
            setAvailableBalance(balanceInfo, balanceAvailable);

            setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency());

            // The account number read back from the reply is matched against the request's account
            // list, so the result is tied to the account the bank reports.
            String accNo = body.getChildTextTrim("accountNo");

            setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), accNo);

            // No timestamp is read from the reply, so the balance time is the local clock at parse
            // time.
            setBalanceDateTime(balanceInfo, LocalDateTime.now());

            return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
        } else {
            String retMessage = head.getChildText("retMessage");
            // The error tip is built from both the bank's return code and its message.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retcode,retMessage));
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Business code that GLBPacker.getHeadPackerData writes into the request head during pack.
        return "CBE010101";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("CBE010101,查询余额交易","BalanceImpl_6","ebg-aqap-banks-glb-dc");
    }
}
