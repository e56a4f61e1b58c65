// The start: a stand-in for the host's part (not the host itself), running the plug-in's services as the host would.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.ebg.aqap.banks.glb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.glb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.glb.dc.services.payment.salary.QrySalaryPayImpl;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBTransferParser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * Commands: balance ACCNO | detail ACCNO BEGIN END (yyyyMMdd) | salary BATCHNO ACC:NAME:AMOUNT... |
 * transfer REPLYFILE ACC:NAME:AMOUNT... The bank and its signing service are reached at the bank
 * parameters bankHost, bankPort, signHost and signPort (system properties).
 */
public class Example {
    public static void main(String[] args) {
        try {
            String command = args.length > 0 ? args[0] : "";
            if ("balance".equals(command)) {
                for (BalanceInfo info : balance(args[1])) {
                    System.out.println(info.getBankAcnt().getAccNo() + " " + info.getCurrency() + " balance=" + info.getCurrentBalance()
                            + " available=" + info.getAvailableBalance() + " time=" + info.getBalanceDateTime());
                }
            } else if ("detail".equals(command)) {
                List<DetailInfo> details = detail(args[1], args[2], args[3]);
                for (DetailInfo d : details) {
                    System.out.println(d.getTransTime() + " debit=" + d.getDebitAmount() + " credit=" + d.getCreditAmount() + " balance=" + d.getBalance()
                            + " " + d.getOppAccNo() + " " + d.getOppAccName() + " " + d.getExplanation() + " flow=" + d.getBankDetailNo() + " receipt=" + d.getReceiptNo());
                }
                System.out.println(details.size() + " details");
            } else if ("salary".equals(command) || "transfer".equals(command)) {
                List<PaymentInfo> payments = payments(Arrays.asList(args).subList(2, args.length));
                if ("salary".equals(command)) {
                    payments = salary(args[1], payments);
                } else {
                    transfer(new String(Files.readAllBytes(Paths.get(args[1])), UTF_8), payments);
                }
                for (PaymentInfo p : payments) {
                    String orderFlowNo = PaymentInfoSysFiled.get(p, "orderFlowNo");
                    System.out.println(p.getIncomeAccNo() + " " + p.getIncomeAccName() + " " + p.getAmount() + " " + p.getPaymentState()
                            + " code=" + p.getBankStatus() + " msg=" + p.getBankMsg() + (orderFlowNo == null ? "" : " orderFlowNo=" + orderFlowNo));
                }
            } else {
                throw new IllegalArgumentException("usage: balance ACCNO | detail ACCNO BEGIN END | salary BATCHNO ACC:NAME:AMOUNT... | transfer REPLYFILE ACC:NAME:AMOUNT...");
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    public static List<BalanceInfo> balance(String accNo) throws IOException {
        BankAcnt acnt = new BankAcnt(accNo);
        BankBalanceRequest request = new BankBalanceRequest(acnt, "CNY", Collections.singletonList(acnt));
        BalanceImpl impl = new BalanceImpl();
        return impl.parse(request, send(impl::configFactory, () -> impl.pack(request))).getBalances();
    }

    /** Asks page after page until parse marks the last page. */
    public static List<DetailInfo> detail(String accNo, String begin, String end) throws IOException {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(accNo),
                LocalDate.parse(begin, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.parse(end, DateTimeFormatter.BASIC_ISO_DATE));
        DetailImpl impl = new DetailImpl();
        List<DetailInfo> details = new ArrayList<>();
        do {
            details.addAll(impl.parse(request, send(impl::configFactory, () -> impl.pack(request))).getDetails());
        } while (impl.isSupportPage() && !impl.isLastPage());
        return details;
    }

    /** Stores the payments of the batch as the host does, then queries their states. */
    public static List<PaymentInfo> salary(String batchNo, List<PaymentInfo> payments) throws IOException {
        payments.forEach(p -> p.setBankBatchSeqID(batchNo));
        PaymentInfoSysFiled.set(payments.toArray(new PaymentInfo[0]), "batchNo", batchNo);
        PaymentInfoService.getInstance().save(payments);
        QrySalaryPayImpl impl = new QrySalaryPayImpl();
        BankPayRequest request = new BankPayRequest(payments);
        return impl.parse(request, send(impl::configFactory, () -> impl.pack(request))).getPaymentInfos();
    }

    public static void transfer(String reply, List<PaymentInfo> payments) {
        GLBTransferParser.parseTransfer(payments.toArray(new PaymentInfo[0]), reply);
    }

    /** ACC:NAME:AMOUNT, the amount at two decimals. */
    public static List<PaymentInfo> payments(List<String> specs) {
        List<PaymentInfo> payments = new ArrayList<>();
        for (String spec : specs) {
            String[] parts = spec.split(":");
            PaymentInfo info = new PaymentInfo();
            info.setIncomeAccNo(parts[0]);
            info.setIncomeAccName(parts[1]);
            info.setAmount(new BigDecimal(parts[2]).setScale(2, RoundingMode.HALF_UP));
            payments.add(info);
        }
        return payments;
    }

    /** configFactory, then pack, then the text goes to the bank; the bank's reply is returned. */
    private static String send(Consumer<ConnectionFactory> configFactory, Supplier<String> pack) throws IOException {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory.accept(factory);
        String request = pack.get();
        IConnection conn = factory.createConnection();
        conn.openConnection();
        try (OutputStream os = conn.getOutputStream()) {
            IOUtils.sendFully(os, request);
        }
        try (InputStream is = conn.getInputStream()) {
            return IOUtils.readFully(is);
        }
    }
}
