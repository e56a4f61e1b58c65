/*
 * Fetches an account's transaction details for a date range from the bank, one page of 20 rows at
 * a time, using the paging counter kept by the base class. pack builds a signed XML request with
 * the account, the dates and the current page. parse checks the return code, uses the reported
 * total row count to advance the page or mark the last one, and maps each row into a DetailInfo.
 * Rows with neither a debit nor a credit amount are logged and dropped, and receipt numbers are
 * made unique within one reply by appending a counter.
 */
package kd.ebg.aqap.banks.glb.dc.services.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBStringUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

	private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);
	/**
	 * Pattern for the begin and end dates in the request body: eight digits, year, month, day.
	 */
	private static final String FORMAT = "yyyyMMdd";

	// 输入信息打包
	@Override
	public String pack(BankDetailRequest request) {

		// The page counter is held as a string, and "0" means paging has not started, so the first
		// request asks for page 1.
		String currentPage = getCurrentPage();
		if ("0".equals(currentPage)){
			setCurrentPage(1);
		}

		// 1.创建报文"ebank"节点
		Element ebank_root = new Element("ebank");

		// 2.添加并获取"head"节点
		JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(this.getBizCode()));

		// 3.添加并获取"body"节点
		Element body = new Element("body");
		JDomUtils.addChild(body, "accountNo", request.getAcnt().getAccNo());
		JDomUtils.addChild(body, "beginDate", request.getStartDate().format(DateTimeFormatter.ofPattern(FORMAT)));
		JDomUtils.addChild(body, "endDate", request.getEndDate().format(DateTimeFormatter.ofPattern(FORMAT)));
		JDomUtils.addChild(body, "turnPageNum", getCurrentPage());
		// The page size of 20 must stay equal to the constant 20 in lastPage, which uses it to
		// decide whether more pages remain.
		JDomUtils.addChild(body, "turnPageShowNum", "20");
		JDomUtils.addChild(ebank_root, body);

		String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
		String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
		// The signature covers head then body text, as in the balance request; the sent text is
		// this string after blank removal.
		String reqstMsg = headtosign + bodytosign;
		String sign = GLBPacker.sign(reqstMsg); // 签名

		// 4.添加并获取"sign"节点
		JDomUtils.addChild(ebank_root, "sign", sign);
		// Serialized only for its XML text, since the returned message is concatenated from
		// strings and not from ebank_root.
		sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());

		// 转换为final报文
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>"+
				GLBStringUtils.replaceBlank(reqstMsg)+
				GLBStringUtils.replaceBlank(sign) +
				"</ebank>";
	}


	// 返回报文解析
	@Override
	public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String response) {
		/*
		 * 获取响应，组装response对象
		 */
		List<DetailInfo> detailList = new ArrayList<>(1);
		String encoding = RequestContextUtils.getCharset();
		Element ebank_root = JDomUtils.string2Root(response, encoding);

		Element head = ebank_root.getChild("head");

		// Unlike the balance reply, the code here is trimmed and compared case-sensitively; any
		// other value throws with the bank's retMessage.
		if (!"000000".equals(head.getChildTextTrim("retCode"))) {
			String errorMsg = String.format(ResManager.loadKDString("历史明细查询失败 :%s。", "DetailImpl_1", "ebg-aqap-banks-glb-dc"), head.getChildText("retMessage"));
			throw EBExceiptionUtil.serviceException(errorMsg);
		}
		Element body = ebank_root.getChild("body");
		String turnPageTotalNum = body.getChildText("turnPageTotalNum");
		// lastPage also advances the page counter as a side effect, so it must run exactly once
		// per response.
		if (lastPage(turnPageTotalNum)) {
			setLastPage(true);
		}

		// 2.获取列表
		Element listElement = body.getChild("list");
		List<Element> children = listElement.getChildren("row");
		// An empty row list yields an empty response, but the last-page decision above has already
		// been recorded.
		if (children.isEmpty()){
			return new EBBankDetailResponse();
		} else {
			// The counter map lives only for this call, so receipt numbers are made unique within
			// one page and not across pages.
			Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
			for (int i = 0; i < children.size(); i++) {
				DetailInfo detail = new DetailInfo();
				Element row = children.get(i);

				// 获取币种
				String currency = row.getChildText("currencyType");
				detail.setCurrency(currency);

				//对方账户
				String acctNo = row.getChildTextTrim("acctNo");
				//对方户名
				String accountName = row.getChildTextTrim("accountName");
				//对方开户行行名
				String accountOpenNode = row.getChildTextTrim("accountOpenNode");

				// The own account comes from the request, while the counterparty fields come from
				// the row.
				detail.setAccNo(bankDetailRequest.getAcnt().getAccNo());
				detail.setOppAccNo(acctNo);
				detail.setOppAccName(accountName);
				detail.setOppBankName(accountOpenNode);

				// 交易时间
				String transferDate = row.getChildTextTrim("transferTime");

				// The date digits run straight into HH:mm:ss with no separator. Any other shape
				// throws DateTimeParseException, which aborts the whole parse.
				LocalDateTime localDateTime = LocalDateTime.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMddHH:mm:ss"));
				detail.setTransTime(localDateTime);
				detail.setTransDate(localDateTime.toLocalDate());

				/*
				 * 获取借方,贷方,余额,交易流水号,明细摘要
				 */
				String payAmount = row.getChildTextTrim("payAmount");
				String recAmount = row.getChildTextTrim("recAmount");
				// A row with both amounts empty is only logged and is never added to detailList.
				if (StringUtils.isEmpty(payAmount) && StringUtils.isEmpty(recAmount)) {
					logger.error("交易明细数据异常，借方金额与贷方金额同时为空。");
				} else {
					if (StringUtils.isNotEmpty(payAmount)) {
						detail.setDebitAmount(new BigDecimal(payAmount));
						detail.setCreditAmount(new BigDecimal("0.00"));
					}
					// When both amounts are present, this branch runs second and zeroes the debit,
					// so the row is stored as a credit.
					if (StringUtils.isNotEmpty(recAmount)) {
						detail.setCreditAmount(new BigDecimal(recAmount));
						detail.setDebitAmount(new BigDecimal("0.00"));
					}
					String balance = row.getChildTextTrim("balance");
					if (StringUtils.isNotEmpty(balance)) {
						detail.setBalance(new BigDecimal(balance));
					}
					String summary = row.getChildTextTrim("summary");
					detail.setExplanation(summary);
					// The structured JSON is kept on the detail and also serves as input to the
					// receipt-number rule below.
					String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
					detail.setJsonMap(jsonStr);
					detail.setBankDetailNo(row.getChildTextTrim("hostFlowNo"));
					// 计算回单号
					String transDateStr = LocalDateUtil.formatDate(detail.getTransDate());
					String receiptNo = MatchRule.getInstance().getReceiptNo(bankDetailRequest.getAcnt().getAccNo(), transDateStr, jsonStr);
					// The first receipt number seen is stored with count 0 and left unsuffixed. If
					// three rows share base R, they become R, R-0001 and R-0002.
					if (countMap.containsKey(receiptNo)){
						int count = countMap.get(receiptNo);
						count += 1;
						countMap.put(receiptNo, count);
						String lastNo = "-" + String.format("%04d", count);
						receiptNo = receiptNo + lastNo;
					} else {
						countMap.put(receiptNo, 0);
					}
					detail.setReceiptNo(receiptNo);
					detailList.add(detail);
				}
			}
		}
		return new EBBankDetailResponse(detailList);
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return "CBE010201";
	}

	@Override
	public String getBizDesc() {
		return null;
	}

	@Override
	public void configFactory(ConnectionFactory factory) {
		// http 接口名称
		factory.setUri("/corporbank/httpAccess");
		factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
	}

	private boolean lastPage(String turnPageTotalNum) {
		// Integer.parseInt throws on a null or non-numeric total, which fails the parse.
		int totalNum = Integer.parseInt(turnPageTotalNum);
		// With a total of 45: on page 1, 20 ≤ 45, so the page becomes 2 and the result is false.
		// On page 2, 40 ≤ 45, so it becomes 3. On page 3, 60 > 45, so it returns true. A total of
		// 20 or less ends at once without touching the counter.
		if (totalNum <= 20) {
			return true;
		} else {
			int currentPage = Integer.parseInt(getCurrentPage());
			currentPage = currentPage * 20;
			if (currentPage <= totalNum) {
				setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
				return false;
			}
			return true;
		}
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

}
