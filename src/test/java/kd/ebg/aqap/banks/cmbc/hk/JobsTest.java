/*
 * One test a job: the host example runs the CMBC_HK version against the bank stand-in, started
 * here on a free port of 127.0.0.1 with the accounts of stubs/bank.json.
 */
package kd.ebg.aqap.banks.cmbc.hk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cmbc.hk.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.local.OtherBankPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.BankServer;
import standin.Host;

/**
 * Each test talks to a fresh BankServer loaded from stubs/bank.json, so any balances one test
 * moves are back at their opening values in the next. Settings and requests reach the host as
 * files in the temporary directory, and its answer comes back as a JSON string.
 */
class JobsTest {

    /**
     * Balance request naming three accounts. balances() and the refused-client check both send it,
     * and the map balances() builds is keyed by these account numbers.
     */
    private static final String ALL_ACCOUNTS = "{\"bankAcntList\":[{\"accNo\":\"600100000001\"},{\"accNo\":\"600100000002\"},{\"accNo\":\"600100000003\"}]}";

    /**
     * JUnit makes a new directory for each test, and run rewrites the same two files in it on
     * every call.
     */
    @TempDir
    Path dir;
    private BankServer bank;

    @BeforeEach
    void startBank() throws IOException {
        // Port 0 leaves the choice of port to the server; run reads the chosen port back through
        // getPort and writes it into the settings.
        bank = new BankServer(Path.of("stubs/bank.json"), 0);
    }

    @AfterEach
    void stopBank() {
        // JUnit runs this after every test, whether it passed or not, so no server outlives its
        // test.
        bank.stop();
    }

    /** Runs the host example with the example settings, pointed at this bank, then the given settings lines. */
    private JSONObject run(String settings, String command, String request) throws IOException {
        Path settingsFile = dir.resolve("settings.properties");
        // The settings are the example file, then a port line for this server, then the test's own
        // lines. The leading newline keeps the port entry on its own line even when the example
        // file does not end with one, and a test's lines, such as clientId=9999, come last.
        Files.writeString(settingsFile, Files.readString(Path.of("example/settings.properties")) + "\nport=" + bank.getPort() + "\n" + settings);
        Path requestFile = dir.resolve("request.json");
        Files.writeString(requestFile, request);
        // Anything Host.run throws, such as the EBServiceException that the refused balance query
        // expects, passes straight out of run; otherwise the host's output is parsed as one JSON
        // object.
        return JSON.parseObject(Host.run(settingsFile.toString(), command, requestFile.toString()));
    }

    private JSONObject pay(String settings, String example) throws IOException {
        // Only the first entry of paymentInfos is returned, and the tests read it as the result of
        // the one payment they send.
        return run(settings, "pay", Files.readString(Path.of("example", example))).getJSONArray("paymentInfos").getJSONObject(0);
    }

    private Map<String, BigDecimal> balances() throws IOException {
        // A separate balance command, so it shows the bank as it stands after any payment just
        // made. toMap keys the result by account number and would throw IllegalStateException if
        // the reply listed one account twice.
        return run("", "balance", ALL_ACCOUNTS).getJSONArray("balanceInfos").stream().map(JSONObject.class::cast)
                .collect(Collectors.toMap(info -> info.getJSONObject("bankAcnt").getString("accNo"), info -> info.getBigDecimal("currentBalance")));
    }

    /**
     * Checks the version's registration as the host reports it: six connection settings whose
     * defaults include charset GBK and the URL path, seven services, the pay-method property
     * listed first, and accNo, CREATE_DT and TX_NO as the fields that make a detail row unique.
     */
    @Test
    void registersTheVersion() throws IOException {
        JSONObject info = run("", "info", "");
        assertEquals("CMBC_HK", info.getString("bankVersionID"));
        assertEquals("民生银行（中国香港）直联版", info.getString("bankVersionName"));
        assertEquals(Map.of("ip", "", "port", "", "charset", "GBK", "URL", "/eweb/b2e/connect.do", "clientId", "", "userId", ""),
                info.getJSONArray("configs").stream().map(JSONObject.class::cast)
                        .collect(Collectors.toMap(config -> config.getString("key"), config -> config.getString("default"))));
        assertEquals(7, info.getJSONArray("services").size());
        assertEquals("cmbc_hk_pay_method", info.getJSONArray("properties").getJSONObject(0).getString("key"));
        assertEquals(Set.of("accNo", "CREATE_DT", "TX_NO"), info.getJSONObject("detailUniqueRule").keySet());
    }

    /**
     * With authorityPay, the cross-border example is left SUBMITED and the third account stays at
     * 8000.00. crossBorderTransferIsSettled sees the same account at 6800.00 once the same payment
     * settles, so the 1200.00 leaves only when the bank carries the transfer out.
     */
    @Test
    void authorityPayHoldsTheTransferAndMovesNoMoney() throws IOException {
        JSONObject payment = pay("cmbc_hk_pay_method=authorityPay", "pay-oversea.json");
        assertEquals("SUBMITED", payment.getString("paymentState"));
        assertEquals(new BigDecimal("8000.00"), balances().get("600100000003"));
    }

    @Test
    void balanceGivesCurrentAvailableAndFrozen() throws IOException {
        // For the first account, available plus frozen equals current: 498000.00 + 2000.00 =
        // 500000.00. With clientId=9999 the query fails, and the host reports this as an
        // EBServiceException rather than as an empty list.
        JSONArray infos = run("", "balance", Files.readString(Path.of("example/balance.json"))).getJSONArray("balanceInfos");
        JSONObject first = infos.getJSONObject(0);
        assertEquals("600100000001", first.getJSONObject("bankAcnt").getString("accNo"));
        assertEquals(new BigDecimal("500000.00"), first.getBigDecimal("currentBalance"));
        assertEquals(new BigDecimal("498000.00"), first.getBigDecimal("availableBalance"));
        assertEquals(new BigDecimal("2000.00"), first.getBigDecimal("freezeBalance"));
        assertEquals("USD", infos.getJSONObject(2).getString("bankCurrency"));
        assertThrows(EBServiceException.class, () -> run("clientId=9999", "balance", ALL_ACCOUNTS));
    }

    @Test
    void detailReadsEveryPage() throws IOException {
        // The same-bank example, with its amount cut to 1.00, is paid 101 times from account
        // 600100000001, so the detail job returns every row only if it follows every page.
        String transfer = Files.readString(Path.of("example/pay-samebank.json")).replace("1000.00", "1.00");
        for (int i = 0; i < 101; i++) {
            run("", "pay", transfer);
        }
        JSONArray details = run("", "detail", Files.readString(Path.of("example/detail.json"))).getJSONArray("details");
        assertEquals(101, details.size());
        // Row 100 is the last transfer: 500000.00 − 101 × 1.00 = 499899.00. Rows therefore come in
        // the order they were paid, and each carries the balance left after it.
        assertEquals(new BigDecimal("1.00"), details.getJSONObject(100).getBigDecimal("debitAmount"));
        assertEquals(new BigDecimal("499899.00"), details.getJSONObject(100).getBigDecimal("balance"));
    }

    @Test
    void routesByUseCN() {
        // This test needs no bank. For the cross-border subBizType, appendData picks the paying
        // class from useCN and records that class's name on the payment; RulesTest covers a useCN
        // that matches no class.
        PretreatmentImpl pretreatment = new PretreatmentImpl();
        Map<String, Class<?>> routes = Map.of("民生香港行内转账", SameBankPayImpl.class, "民生香港跨行转账", OtherBankPayImpl.class,
                "民生香港跨境支付", OverseaPayImpl.class);
        routes.forEach((useCN, type) -> {
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setSubBizType("pay_for_overseaPay");
            paymentInfo.setUseCN(useCN);
            pretreatment.appendData(paymentInfo);
            assertEquals(type.getName(), paymentInfo.getImplClassName());
        });
    }

    @Test
    void sameBankTransferMovesTheMoney() throws IOException {
        // Swapping the payee to 600100000002 keeps both sides inside the bank. The 1000.00 leaves
        // the payer, taking it from 500000.00 to 499000.00, and both balances are read afterwards.
        JSONObject payment = run("", "pay", Files.readString(Path.of("example/pay-samebank.json")).replace("600200000001", "600100000002"))
                .getJSONArray("paymentInfos").getJSONObject(0);
        assertEquals("SUCCESS", payment.getString("paymentState"));
        Map<String, BigDecimal> balances = balances();
        assertEquals(new BigDecimal("499000.00"), balances.get("600100000001"));
        assertEquals(new BigDecimal("31000.00"), balances.get("600100000002"));
    }

    @Test
    void localTransferIsSettled() throws IOException {
        JSONObject payment = pay("", "pay-local.json");
        assertEquals("SUCCESS", payment.getString("paymentState"));
        // The bank reference must be filled in, because queries find a payment by it. The payer
        // loses the example's 2500.00, going from 500000.00 to 497500.00.
        assertFalse(payment.getString("bankRefID").isEmpty());
        assertEquals(new BigDecimal("497500.00"), balances().get("600100000001"));
    }

    @Test
    void crossBorderTransferIsSettled() throws IOException {
        JSONObject payment = pay("", "pay-oversea.json");
        assertEquals("SUCCESS", payment.getString("paymentState"));
        assertEquals(new BigDecimal("6800.00"), balances().get("600100000003"));
    }

    @Test
    void queryGivesTheTransferState() throws IOException {
        // Raising the amount to 9999999.00, far beyond the payer's 500000.00, gets the payment
        // refused. It still receives a reference, and the query then reports that reference as
        // FAIL with the bank's reason.
        String refused = Files.readString(Path.of("example/pay-local.json")).replace("2500.00", "9999999.00");
        String reference = run("", "pay", refused).getJSONArray("paymentInfos").getJSONObject(0).getString("bankRefID");
        JSONObject state = run("", "query", "{\"paymentInfos\":[{\"bankRefID\":\"" + reference + "\"}]}").getJSONArray("paymentInfos").getJSONObject(0);
        assertEquals("FAIL", state.getString("paymentState"));
        assertEquals("insufficient funds", state.getString("bankFailReason"));
        // A reference that no payment produced gives UNKNOWN rather than an error.
        state = run("", "query", "{\"paymentInfos\":[{\"bankRefID\":\"IBS0\"}]}").getJSONArray("paymentInfos").getJSONObject(0);
        assertEquals("UNKNOWN", state.getString("paymentState"));
    }
}
