/*
 * Builds the common request header and obtains a signature for outgoing bank messages.
 * getHeadPackerData fills the head from the current request's bank parameters plus a fresh
 * timestamp and serial number. sign strips blanks from the message, posts it over a separate
 * signing connection and extracts the text of the first sign element from the reply. Every failure
 * inside sign, including the checks in parseSignRspMsg, reaches the caller as one "signing failed"
 * service exception that wraps the cause.
 */
package kd.ebg.aqap.banks.glb.dc.services.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GLBPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GLBPacker.class);

    public static Element getHeadPackerData(String serviceId) {
        Element head = new Element("head");
        // The serial number is a random integer from 0 to 10000 followed by the current epoch
        // milliseconds. For example, a draw of 0.12345 rounds to 1235, giving "1235" plus the
        // millis. The prefix has no fixed width, so serial lengths vary.
        String serialNo = String.valueOf(Math.round(new SecureRandom().nextDouble() * 10000.0D)) + System.currentTimeMillis();
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMddHHmmss");
        String customerId = RequestContextUtils.getParameter().getBankParameter("customerId");
        String userId = RequestContextUtils.getParameter().getBankParameter("userId");
        JDomUtils.addChild(head, "serviceId", serviceId);
        JDomUtils.addChild(head, "customerId", customerId);
        JDomUtils.addChild(head, "userId", userId);
        JDomUtils.addChild(head, "reqTime", date);
        JDomUtils.addChild(head, "serialNo", serialNo);
        return head;
    }

    public static String sign(String reqstMsg) {
        try {
            logger.info("[签名]请求银行签名接口,执行签名操作");

            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            // Blanks are stripped here as well, so the signed text equals what pack sends after
            // its own replaceBlank.
            reqstMsg = GLBStringUtils.replaceBlank(reqstMsg);
            String charsetName = RequestContextUtils.getCharset();
            // Content-Length is the byte count in the request charset, which differs from the
            // character count for multibyte text such as Chinese names.
            byte[] bytes = reqstMsg.getBytes(charsetName);
            String contentLength = String.valueOf(bytes.length);
            logger.info("[签名]Content-Length = " + contentLength);
            // Both headers are set on the factory before createSignConnection, so the signing
            // connection is created with them.
            factory.setHttpHeader("Content-Length", contentLength);
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            IConnection signConn = factory.createSignConnection();
            signConn.openConnection();
            OutputStream os = signConn.getOutputStream();
            // outError and inError record the primary failure, so an exception from close is
            // attached as suppressed instead of replacing it. Each stream is closed on both the
            // normal and the failing path.
            Throwable outError = null;

            String signed;
            try {
                IOUtils.sendFully(os, reqstMsg);
                InputStream is = signConn.getInputStream();
                Throwable inError = null;

                try {
                    String signResult = IOUtils.readFully(is);
                    signed = parseSignRspMsg(signResult);
                } catch (Throwable t) {
                    inError = t;
                    throw t;
                } finally {
                    if (is != null) {
                        if (inError != null) {
                            try {
                                is.close();
                            } catch (Throwable suppressed) {
                                inError.addSuppressed(suppressed);
                            }
                        } else {
                            is.close();
                        }
                    }

                }
            } catch (Throwable t) {
                outError = t;
                throw t;
            } finally {
                if (os != null) {
                    if (outError != null) {
                        try {
                            os.close();
                        } catch (Throwable suppressed) {
                            outError.addSuppressed(suppressed);
                        }
                    } else {
                        os.close();
                    }
                }
            }

            return signed;
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败", "GLBPacker_0", "ebg-aqap-banks-glb-dc"), t);
        }
    }

    private static String parseSignRspMsg(String signRspMsg) {
        if (StringUtils.isEmpty(signRspMsg)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容为空", "GLBPacker_1", "ebg-aqap-banks-glb-dc"));
        } else {
            // The "<sign/>" default is kept only when the reply is blank after trimming.
            String signStr = "<sign/>";
            if (signRspMsg != null && signRspMsg.trim().length() > 0) {
                // Cuts from the first "<sign>" through the end of the first "</sign>"; 7 is the
                // length of "</sign>". If "<sign>" is missing, indexOf gives -1 and substring
                // throws, and sign turns that into the signing-failed exception.
                int signBegin = signRspMsg.indexOf("<sign>");
                int signEnd = signRspMsg.indexOf("</sign>");
                signStr = signRspMsg.substring(signBegin, signEnd + 7);
            }

            String charsetName = RequestContextUtils.getCharset();
            // The fragment is parsed as its own document, so its root is the sign element and
            // getText returns the signature.
            Element sign = JDomUtils.string2Root("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + signStr, charsetName);
            if (sign == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败，签名响应内容中没有sign节点。", "GLBPacker_2", "ebg-aqap-banks-glb-dc"));
            } else {
                String signed = sign.getText();
                if (StringUtils.isEmpty(signed)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容中sign节点内容为空", "GLBPacker_3", "ebg-aqap-banks-glb-dc"));
                } else {
                    return signed;
                }
            }
        }
    }
}
