package kd.ebg.aqap.banks.glb.dc.services.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GLBParser {
    /**
     * 解析报文头: the response code and message are the head's retCode and retMessage.
     */
    public static BankResponse parseHeader(Element head) {
        BankResponse response = new BankResponse();
        response.setResponseCode(JDomUtils.getChildTextTrim(head, "retCode"));
        response.setResponseMessage(JDomUtils.getChildTextTrim(head, "retMessage"));
        return response;
    }
}
