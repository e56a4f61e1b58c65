/*
 * Feeds GLBTransferParser.parseTransfer an ebank reply with a chosen head and body, then checks
 * the state, bank status, message and orderFlowNo that it writes into the payments of a
 * two-element array.
 */
package kd.ebg.aqap.banks.glb.dc.services.utils;

import static org.junit.Assert.assertEquals;

import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.Test;

public class GLBTransferParserTest {
    /**
     * The head code 000000 is the one these cases treat as success.
     */
    private static final String SUCCESS_HEAD = "<retCode>000000</retCode><retMessage>交易成功</retMessage>";

    /**
     * The reply is the XML declaration, then an ebank root holding the head (with orderFlowNo OF1
     * added) and the body.
     */
    private static PaymentInfo[] parse(String head, String body) {
        PaymentInfo[] infos = {new PaymentInfo(), new PaymentInfo()};
        GLBTransferParser.parseTransfer(infos, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ebank><head>" + head
                + "<orderFlowNo>OF1</orderFlowNo></head><body>" + body + "</body></ebank>");
        return infos;
    }

    @Test
    public void orderStatesGiveThePaymentStates() {
        // With a success head, orderState 90 gives SUCCESS and a message with the chargeFee
        // appended, e.g. 交易成功，手续费：2.50。; 99 gives FAIL, 50 gives SUBMITED, and an unlisted 71
        // gives UNKNOWN with 71 kept as the bank status.
        PaymentInfo[] success = parse(SUCCESS_HEAD, "<orderState>90</orderState><chargeFee>2.50</chargeFee>");
        assertEquals(PaymentState.SUCCESS, success[1].getPaymentState());
        assertEquals("交易成功，手续费：2.50。", success[1].getBankMsg());
        assertEquals("OF1", PaymentInfoSysFiled.get(success[1], "orderFlowNo"));
        assertEquals(PaymentState.FAIL, parse(SUCCESS_HEAD, "<orderState>99</orderState>")[0].getPaymentState());
        assertEquals(PaymentState.SUBMITED, parse(SUCCESS_HEAD, "<orderState>50</orderState>")[0].getPaymentState());
        PaymentInfo other = parse(SUCCESS_HEAD, "<orderState>71</orderState>")[0];
        assertEquals(PaymentState.UNKNOWN, other.getPaymentState());
        assertEquals("71", other.getBankStatus());
    }

    @Test
    public void nonSuccessHeadGivesUnknownAndKeepsTheOrderFlowNo() {
        // A head code other than 000000 overrides the body: the state is UNKNOWN, the bank status
        // and message come from the head, and orderFlowNo is still recorded.
        PaymentInfo info = parse("<retCode>EBK105</retCode><retMessage>余额不足</retMessage>", "<orderState>90</orderState>")[0];
        assertEquals(PaymentState.UNKNOWN, info.getPaymentState());
        assertEquals("EBK105", info.getBankStatus());
        assertEquals("余额不足", info.getBankMsg());
        assertEquals("OF1", PaymentInfoSysFiled.get(info, "orderFlowNo"));
    }
}
