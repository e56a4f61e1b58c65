/*
 * Queries the bank for the outcome of a salary batch and writes each returned row's status onto
 * the stored payment records. pack builds a signed XML request that carries the batch number of
 * the first payment. parse checks the reply header, reloads the batch's records by bank batch
 * sequence ID, and matches each returned row to a record by receiving account, account name and
 * amount. Each matched row's order state is mapped through handlePayStatus. Rows are also copied
 * into batch query data held in the EBContext result, and PayStatusMatchUtil runs before and after
 * the matching so that items of one batch stay consistent.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBStringUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.PayStatusMatchUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QrySalaryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QrySalaryPayImpl.class);

    @Override
    public int getBatchSize() {
        // Equals the turnPageShowNum of "100" sent in the request body.
        return 100;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element ebank_root = new Element("ebank");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(this.getBizCode()));
        JDomUtils.addChild(ebank_root, getTransferQueryRequestBody(paymentInfos));
        // Head and body are serialized separately and concatenated. This string is what gets
        // signed, and after the same replaceBlank that sign applies it is also what is sent, so
        // the bank receives exactly the text that was signed.
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root, "sign", sign);
        // The sign element is added to the tree only so it can be serialized as a sign fragment.
        // The returned text is assembled by hand, not serialized from ebank_root.
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());
        return "<?xml version=\"1.0\" encoding=\"" + RequestContextUtils.getCharset() + "\" ?><ebank>"
                + GLBStringUtils.replaceBlank(reqstMsg) + GLBStringUtils.replaceBlank(sign) + "</ebank>";
    }

    /**
     * 报文解析成中间报文
     *
     * @param request
     * @param rspStr      报文字符串
     * @return
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element ebank_root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element head = ebank_root.getChild("head");
        // Any retCode other than "000000" aborts the whole query with the bank's retMessage, and
        // no row status is applied.
        if (!"000000".equals(head.getChildTextTrim("retCode"))) {//平台错误
            String errorMsg = head.getChildText("retMessage");
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element body = ebank_root.getChild("body");
        Element list = JDomUtils.getChildElement(body, "list");
        List<Element> elements = list.getChildren("row");
        //前置数据检查
        paymentInfos = preBatchSameItemCheck(request);
        for (Element element : elements) {
            String recAccount = JDomUtils.getChildTextTrim(element, "recAccount");//收款方银行账号
            String recAccountName = JDomUtils.getChildTextTrim(element, "recAccountName");//收款方帐号名称
            String payAmount = JDomUtils.getChildTextTrim(element, "payAmount");
            BigDecimal amount = new BigDecimal(payAmount);//支付金额
            // Account, name and amount are joined by "_". selectPaymentInfo builds its side of the
            // comparison from getAmount(), so a row matches only when that amount's string form
            // equals the plain2 rendering used here.
            String key = recAccount + "_" + recAccountName + "_" + BigDecimalHelper.plain2(amount);
            PaymentInfo info = selectPaymentInfo(paymentInfos, key);
            // Rows with no matching record are logged and skipped without changing any record.
            if(null==info){
                logger.info("info为空，key："+key);
                continue;
            }
            String orderState = JDomUtils.getChildTextTrim(element, "orderState");
            String errorMessage = JDomUtils.getChildTextTrim(element, "errorMessage");
            handlePayStatus(info, orderState, errorMessage);
        }
        // Receives every row, matched or not, so the temporary batch data sees the full bank
        // reply.
        this.processingBankItemDataHandler(elements);
        //后置批次一致性处理
        PayStatusMatchUtil.backBatchSameItemHandler(request.getPaymentInfos(), false, false);
        return new EBBankPayResponse(request.getPaymentInfos());

    }

    /**
     * 前置数据检查
     */
    private List<PaymentInfo> preBatchSameItemCheck(BankPayRequest request) {
        // Only the first payment's bank batch sequence ID is used, and an empty request list makes
        // get(0) throw.
        List<PaymentInfo> paymentInfos = PaymentInfoService.getInstance().selectByBankBatchSeqID(request.getPaymentInfos().get(0).getBankBatchSeqID());
        request.setPaymentInfos(paymentInfos);
        PayStatusMatchUtil.preBatchSameItemCheck(paymentInfos, false, false);
        return paymentInfos;
    }

    /**
     * Adds a status-only PaymentInfo for each row whose key is in the context's "HashSetKeys".
     * Each entry goes into the list for that key in "bankDateMap", and the map persists across
     * calls because it is stored back into the context result. Rows that share a key each add
     * their own entry.
     */
    public void processingBankItemDataHandler(List<Element> elementList) {
        EBContext context = EBContext.getContext();
        // When the context holds no temporary data, the method does nothing.
        Map batchQueryPayTempData = (Map) context.getResult();//获取暂存批次查询数据
        if (batchQueryPayTempData != null) {
            Set<String> hashSetKeys = (Set<String>) batchQueryPayTempData.get("HashSetKeys");
            if (hashSetKeys.size() > 0) {
                Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) batchQueryPayTempData.get("bankDateMap");
                if (bankDataMap == null) {//第一次调用单批ItemData HashMap
                    bankDataMap = new HashMap<>(16);
                }
                //循环迭代 TempData收款方银行账号=tempInfo
                for (Element element : elementList) {
                    String bankDataKey = this.getBankDataKey(element);
                    // 如果HashKeys中有对应的key，则存到bankDataMap中
                    if (hashSetKeys.contains(bankDataKey)) {
                        String orderState = JDomUtils.getChildTextTrim(element, "orderState");
                        String errorMessage = JDomUtils.getChildTextTrim(element, "errorMessage");
                        PaymentInfo tempInfo = new PaymentInfo();
                        // tempInfo is never tied to a stored record. It only carries the state,
                        // code and message set by handlePayStatus.
                        tempInfo.setToGiveUp(false);
                        handlePayStatus(tempInfo, orderState, errorMessage);

                        List<PaymentInfo> tempList = bankDataMap.get(bankDataKey);
                        if (tempList == null) {
                            tempList = new ArrayList<>(16);
                        }
                        tempList.add(tempInfo);
                        bankDataMap.put(bankDataKey, tempList);
                        batchQueryPayTempData.put("bankDateMap", bankDataMap);
                    }
                }
            }
            context.setResult(batchQueryPayTempData);
        }

    }

    /**
     * Maps the bank order state onto a PaymentState: "90" is success with an empty message; "99",
     * "71" and "92" are fail; "50", "51" and "20" are submitted; anything else, including null, is
     * unknown. In every case orderState is kept as the bank status code, and the same object is
     * returned.
     */
    public PaymentInfo handlePayStatus(PaymentInfo tempInfo, String orderState, String errorMessage) {
        if ("90".equalsIgnoreCase(orderState)) {
            EBGBusinessUtils.setPaymentState(tempInfo, PaymentState.SUCCESS, "", orderState, "");
        } else if ("99".equalsIgnoreCase(orderState) || "71".equalsIgnoreCase(orderState) || "92".equalsIgnoreCase(orderState)) {
            EBGBusinessUtils.setPaymentState(tempInfo, PaymentState.FAIL, "", orderState, errorMessage);
        } else if ("50".equalsIgnoreCase(orderState) || "51".equalsIgnoreCase(orderState) || "20".equalsIgnoreCase(orderState)) {
            EBGBusinessUtils.setPaymentState(tempInfo, PaymentState.SUBMITED, "", orderState, errorMessage);
        } else {
            EBGBusinessUtils.setPaymentState(tempInfo, PaymentState.UNKNOWN, "", orderState, errorMessage);
        }

        return tempInfo;
    }

    /**
     * Builds the key for the temporary batch data by joining account, name and amount at scale 2
     * with no separator, unlike the "_" key in parse.
     */
    private String getBankDataKey(Element element) {
        String recAccount = JDomUtils.getChildTextTrim(element, "recAccount");
        String recAccountName = JDomUtils.getChildTextTrim(element, "recAccountName");
        String payAmount = JDomUtils.getChildTextTrim(element, "payAmount");
        StringBuilder buffer = new StringBuilder();

        try {
            // Example: "acct", "name" and "100.5" give "acctname100.50". "100.555" cannot take
            // scale 2 without rounding, so setScale throws and the row fails with the
            // amount-format tip, as a non-numeric amount also does.
            buffer.append(recAccount).append(recAccountName).append(new BigDecimal(payAmount).setScale(2).toString());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getAmountErrorFormatTips(), e);
        }

        return buffer.toString();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE070711";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Only the first payment's batchNo is sent. An empty batchNo raises payUnknownException before
     * any request is built.
     */
    private Element getTransferQueryRequestBody(PaymentInfo[] paymentInfos) {
        PaymentInfo info = paymentInfos[0];
        Element body = new Element("body");
        String batchNo = PaymentInfoSysFiled.get(info, "batchNo");//批量编号
        if (StringUtils.isEmpty(batchNo)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("查询流水号batchNo为空。", "QrySalaryPayImpl_1", "ebg-aqap-banks-glb-dc"));
        }
        JDomUtils.addChild(body, "batchNo", batchNo);
        // Always asks for page 1 with 100 rows, and no further pages are requested.
        JDomUtils.addChild(body, "turnPageBeginPos", "1");//设置分页开始位置 默认1
        JDomUtils.addChild(body, "turnPageShowNum", "100");//设置分页大小
        return body;
    }

    /**
     * 从集合中选择一个想要的PaymentInfo
     *
     * @param paymentInfos
     * @param key
     * @return
     */
    private PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String key) {
        // Returns the first record whose key matches. Two records with identical account, name and
        // amount both resolve to the first, so the second never receives a status from this loop.
        for (int i = 0, isize = paymentInfos.size(); i < isize; i++) {
            PaymentInfo paymentInfo = paymentInfos.get(i);
            if (key.equals(paymentInfo.getIncomeAccNo() + "_" + paymentInfo.getIncomeAccName() + "_" + paymentInfo.getAmount())) {
                return paymentInfo;
            }
        }
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }

}
