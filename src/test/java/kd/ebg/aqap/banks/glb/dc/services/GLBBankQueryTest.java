/*
 * Runs the balance, detail and salary-status jobs through Example against a local BankServer that
 * serves an XML file built in startBank, then checks the parsed results and error messages.
 * startBank must run before any test: it writes the data, starts the server and publishes its port
 * as the system properties bankPort and signPort. One test points signPort at its own server for a
 * while and restores it in a finally block, so later tests sign against BankServer again.
 */
package kd.ebg.aqap.banks.glb.dc.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kd.ebg.aqap.banks.glb.dc.services.payment.salary.QrySalaryPayImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.BankServer;
import standin.Example;

/** The jobs as the host runs them (standin.Example), against the bank's stand-in on a free port. */
public class GLBBankQueryTest {
    /**
     * Shared by all tests: started once in startBank and stopped once in stopBank.
     */
    private static HttpServer bank;

    @BeforeClass
    public static void startBank() throws Exception {
        // Account A1 gets 25 rows, one per day from 20261101 to 20261125, each a credit of day.00
        // with flow number HF plus the day; the detail test expects all 25 back, in day order.
        StringBuilder pagedRows = new StringBuilder();
        for (int day = 1; day <= 25; day++) {
            pagedRows.append(detailRow(String.format("202611%02d", day), "recAmount=\"" + day + ".00\"", "HF" + day));
        }
        // A2 holds two identical debit rows (same day, amount and HF1) and one row with no amount
        // attribute. B1 has one salary row for each orderState 90, 99, 50 and 30, plus a 6009 row
        // that no payment asks about. B2 repeats one payee and amount with states 90, then 99.
        String data = "<bank><account accountNo=\"A1\" balance=\"100.50\" balanceAvailable=\"90.25\">" + pagedRows + "</account>"
                + "<account accountNo=\"A2\" balance=\"0\" balanceAvailable=\"0\">" + detailRow("20261102", "payAmount=\"9.00\"", "HF1")
                + detailRow("20261102", "payAmount=\"9.00\"", "HF1") + detailRow("20261103", "", "HF2") + "</account>"
                + "<batch batchNo=\"B1\">" + salaryRow("6001", "甲", "100.00", "90") + salaryRow("6002", "乙", "200.00", "99")
                + salaryRow("6003", "丙", "300.00", "50") + salaryRow("6004", "丁", "400.00", "30") + salaryRow("6009", "无", "1.00", "90") + "</batch>"
                + "<batch batchNo=\"B2\">" + salaryRow("6005", "戊", "500.00", "90") + salaryRow("6005", "戊", "500.00", "99") + "</batch></bank>";
        Path file = Files.createTempFile("bank-data", ".xml");
        Files.write(file, data.getBytes(UTF_8));
        // Port 0 lets the system pick a free port, which getAddress then reports.
        bank = BankServer.start(file, 0);
        // Signing goes to the same server by default; signingReplyWithoutUsableSignFails swaps
        // signPort and puts this value back.
        System.setProperty("bankPort", String.valueOf(bank.getAddress().getPort()));
        System.setProperty("signPort", String.valueOf(bank.getAddress().getPort()));
    }

    @AfterClass
    public static void stopBank() {
        bank.stop(0);
    }

    /**
     * transferTime is the day followed directly by the time, e.g. 20261125 then 09:30:00; amounts
     * is spliced in as raw attributes and is empty for a row that has no amount.
     */
    private static String detailRow(String day, String amounts, String flowNo) {
        return "<row currencyType=\"CNY\" acctNo=\"6228\" accountName=\"对方\" accountOpenNode=\"桂林银行\" transferTime=\"" + day
                + "09:30:00\" " + amounts + " balance=\"50.00\" summary=\"货款\" hostFlowNo=\"" + flowNo + "\"/>";
    }

    /**
     * errorMessage is msg plus the state, e.g. msg99, so a test can tell which row's message a
     * payment received.
     */
    private static String salaryRow(String account, String name, String amount, String orderState) {
        return "<row recAccount=\"" + account + "\" recAccountName=\"" + name + "\" payAmount=\"" + amount + "\" orderState=\""
                + orderState + "\" errorMessage=\"msg" + orderState + "\"/>";
    }

    /**
     * Returns the message of the exception that call throws; if nothing is thrown, fail throws an
     * AssertionError, so the return after it is never reached.
     */
    private static String errorOf(Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }

    @Test
    public void balanceOfTheAccountAndAnErrorReply() throws Exception {
        BalanceInfo info = Example.balance("A1").get(0);
        assertEquals("A1", info.getBankAcnt().getAccNo());
        assertEquals("CNY", info.getCurrency());
        assertEquals(new BigDecimal("100.50"), info.getCurrentBalance());
        assertEquals(new BigDecimal("90.25"), info.getAvailableBalance());
        // A9 is not in the data, so the reply is an error whose message must carry the code EBK002
        // and 账号不存在.
        String error = errorOf(() -> Example.balance("A9"));
        assertTrue(error, error.contains("EBK002") && error.contains("账号不存在"));
    }

    @Test
    public void signingReplyWithoutUsableSignFails() throws Exception {
        // Neither reply has a usable sign: one has no sign element and the other an empty one;
        // each must end in the message 签名失败.
        for (String reply : Arrays.asList("<result>no sign</result>", "<sign></sign>")) {
            // A one-off signer on a free port that answers every request with the fixed reply.
            HttpServer signer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            signer.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, reply.getBytes(UTF_8).length);
                exchange.getResponseBody().write(reply.getBytes(UTF_8));
                exchange.close();
            });
            signer.start();
            System.setProperty("signPort", String.valueOf(signer.getAddress().getPort()));
            try {
                assertEquals("签名失败", errorOf(() -> Example.balance("A1")));
            } finally {
                signer.stop(0);
                System.setProperty("signPort", String.valueOf(bank.getAddress().getPort()));
            }
        }
    }

    @Test
    public void detailAsksPageAfterPageUntilTheLastPage() throws Exception {
        List<DetailInfo> details = Example.detail("A1", "20261101", "20261130");
        // All 25 rows of A1 come back; the 25th is day 25, with a credit of 25.00, a zero debit
        // and a time parsed from 2026112509:30:00.
        assertEquals(25, details.size());
        DetailInfo last = details.get(24);
        assertEquals("HF25", last.getBankDetailNo());
        assertEquals(new BigDecimal("25.00"), last.getCreditAmount());
        assertEquals(new BigDecimal("0.00"), last.getDebitAmount());
        assertEquals("2026-11-25T09:30", last.getTransTime().toString());
        assertEquals("6228", last.getOppAccNo());
    }

    @Test
    public void detailSuffixesEqualRowsLeavesOutRowsWithoutAmountsAndThrowsOnErrors() throws Exception {
        List<DetailInfo> details = Example.detail("A2", "20261101", "20261130");
        // Of A2's three rows only the two with an amount remain; the second equals the first, so
        // its receipt number is the first one's with -0001 appended.
        assertEquals(2, details.size());
        assertEquals(details.get(0).getReceiptNo() + "-0001", details.get(1).getReceiptNo());
        assertEquals(new BigDecimal("9.00"), details.get(1).getDebitAmount());
        // For A9 the message is the prefix 历史明细查询失败 : followed by the bank's message.
        assertEquals("历史明细查询失败 :账号不存在。", errorOf(() -> Example.detail("A9", "20261101", "20261130")));
    }

    @Test
    public void salaryRowsGiveTheMatchingPaymentsTheirStates() throws Exception {
        // Each payment is given as an account:name:amount string. B1's orderStates 90, 99, 50 and
        // 30 become SUCCESS, FAIL, SUBMITED and UNKNOWN, and the 6009 row, which matches no
        // payment, adds no result.
        List<PaymentInfo> payments = Example.salary("B1", Example.payments(Arrays.asList("6001:甲:100", "6002:乙:200", "6003:丙:300", "6004:丁:400")));
        assertEquals(4, payments.size());
        PaymentState[] states = {PaymentState.SUCCESS, PaymentState.FAIL, PaymentState.SUBMITED, PaymentState.UNKNOWN};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], payments.get(i).getPaymentState());
        }
        assertEquals("99", payments.get(1).getBankStatus());
        assertEquals("msg99", payments.get(1).getBankMsg());
        // A successful row leaves the message empty, even though its errorMessage attribute is
        // msg90.
        assertEquals("", payments.get(0).getBankMsg());
    }

    @Test
    public void repeatedSalaryPaymentsGetTheBankRowsInOrder() throws Exception {
        // Amounts 500 and 500.00 count as the same payment, so the two payments take B2's rows in
        // order: the first gets 90 (SUCCESS), the second 99 (FAIL).
        List<PaymentInfo> payments = Example.salary("B2", Example.payments(Arrays.asList("6005:戊:500", "6005:戊:500.00")));
        assertEquals(PaymentState.SUCCESS, payments.get(0).getPaymentState());
        assertEquals(PaymentState.FAIL, payments.get(1).getPaymentState());
    }

    @Test
    public void salaryQueryErrors() {
        BankPayRequest noBatchNo = new BankPayRequest(Example.payments(Arrays.asList("6001:甲:100")));
        // Without a batch number, pack itself throws; an unknown batch such as B9 gives the bank's
        // message 批次不存在.
        assertEquals("查询流水号batchNo为空。", errorOf(() -> new QrySalaryPayImpl().pack(noBatchNo)));
        assertEquals("批次不存在", errorOf(() -> Example.salary("B9", Example.payments(Arrays.asList("6001:甲:100")))));
    }
}
