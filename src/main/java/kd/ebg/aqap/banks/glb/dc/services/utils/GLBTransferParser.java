/*
 * Reads a single transfer reply and applies one status to every payment in the array. The header
 * code is checked first: anything other than "000000" marks all payments unknown with the header
 * message. Otherwise the body's orderState selects success, fail, submitted or unknown, and the
 * success message includes the charge fee.
 */
package kd.ebg.aqap.banks.glb.dc.services.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GLBTransferParser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GLBTransferParser.class);

    public static void parseTransfer(PaymentInfo[] paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ebank_root = JDomUtils.string2Root(rspStr, encoding);
        //解析头部
        Element head = ebank_root.getChild("head");
        Element body = ebank_root.getChild("body");
        BankResponse headRsp = GLBParser.parseHeader(head);
        String bankStatus = headRsp.getResponseCode();//响应唯一代码
        String orderFlowNo = JDomUtils.getChildTextTrim(head, "orderFlowNo");//银行的订单流水号
        // orderFlowNo is stored before the code check, so it is recorded even when the header
        // reports an error.
        PaymentInfoSysFiled.set(paymentInfos, "orderFlowNo", orderFlowNo);
        if (!"000000".equals(headRsp.getResponseCode())) {
            // A non-success header yields UNKNOWN rather than FAIL, with the header code as bank
            // status, and the raw reply is logged.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
            logger.info("失败到的报文信息为：" + rspStr);
            return;
        }
        // Only "90", "99" and "50" are recognised. Codes such as "71" or "20", which
        // QrySalaryPayImpl maps to fail or submitted, fall to unknown here.
        String orderState = body.getChildTextTrim("orderState");//转账状态
        String chargeFee = body.getChildTextTrim("chargeFee");//手续费
        if ("90".equals(orderState)) {//银行成功
            // The fee is inserted as read, so a missing chargeFee element makes String.format
            // write "null" into the message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", orderState, String.format(ResManager.loadKDString("交易成功，手续费：%s。", "GLBTransferParser_4", "ebg-aqap-banks-glb-dc"), chargeFee));
        } else if ("99".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", orderState, ResManager.loadKDString("交易失败", "GLBTransferParser_1", "ebg-aqap-banks-glb-dc"));
        } else if ("50".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", orderState, ResManager.loadKDString("桂林银行接收了转账请求，请稍后查询状态！", "GLBTransferParser_2", "ebg-aqap-banks-glb-dc"));
        } else {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", orderState, ResManager.loadKDString("交易未确认", "GLBTransferParser_3", "ebg-aqap-banks-glb-dc"));
        }
    }

}
