/*
 * The rules, branches and error paths that the jobs rest on, fed the bank's replies directly.
 */
package kd.ebg.aqap.banks.cmbc.hk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.banks.cmbc.hk.services.Parser;
import kd.ebg.aqap.banks.cmbc.hk.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil.PayUnknownException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Calls the version's classes directly with reply strings built by reply(), with no server, so
 * that each parsing and packing branch can be reached with exact bank codes.
 */
class RulesTest {

    /**
     * The bank parameters that the version's classes read. context() clears them before each test,
     * so a pay method or URL put in by one test cannot carry into the next.
     */
    private final Map<String, String> parameters = RequestContextUtils.getBankParameters();
    /**
     * One payment inside one request, reused by every call in a test. Each parse writes its state,
     * message and codes onto this object, and the asserts read them back from it.
     */
    private final PaymentInfo payment = new PaymentInfo();
    private final BankPayRequest request = new BankPayRequest();

    /**
     * contentLengthCountsBytesOfTheCharset counts bytes in the GBK charset set here, and the
     * amount gives the packers a value to write.
     */
    @BeforeEach
    void context() {
        parameters.clear();
        parameters.put("userId", "op01");
        parameters.put("charset", "GBK");
        payment.setAmount(new BigDecimal("10.00"));
        request.setAcnt(new BankAcnt());
        request.setPaymentInfos(Lists.newArrayList(payment));
    }

    /**
     * fields is pasted after the inner returnCode object, so it must be empty or begin with a
     * comma. For example, ",\"IbsNo\":\"\"" yields a response of {returnCode:{code:...},IbsNo:""}.
     * The outer code and msg stay fixed, so only the inner code varies between cases.
     */
    private static String reply(String returnCode, String fields) {
        return "{\"code\":\"AAAAAA\",\"msg\":\"outer\",\"response\":{\"returnCode\":{\"code\":\"" + returnCode + "\"}" + fields + "}}";
    }

    /**
     * With no response object, or with the inner code EB3001, parserPay throws PayUnknownException
     * instead of marking the payment. A success code with an empty IbsNo does not throw; it leaves
     * the payment UNKNOWN.
     */
    @Test
    void parserNeedsBothCodesAndAReference() {
        assertThrows(PayUnknownException.class, () -> Parser.parserPay(request, "{\"code\":\"EB0002\",\"msg\":\"outer\"}"));
        assertThrows(PayUnknownException.class, () -> Parser.parserPay(request, reply("EB3001", "")));
        Parser.parserPay(request, reply("AAAAAAA", ",\"IbsNo\":\"\""));
        assertEquals(PaymentState.UNKNOWN, payment.getPaymentState());
    }

    @Test
    void queryMapsStatusLetters() {
        // Every letter other than A, B, C and D, such as Z or Q, gives UNKNOWN. failReason is
        // copied for every state except SUBMITED and SUCCESS, where it becomes "". Map.of iterates
        // in no set order, which does not matter because each assert follows its own parse.
        Map<String, PaymentState> states = Map.of("A", PaymentState.SUBMITED, "B", PaymentState.FAIL, "C", PaymentState.SUCCESS,
                "D", PaymentState.FAIL, "Z", PaymentState.UNKNOWN, "Q", PaymentState.UNKNOWN);
        states.forEach((status, state) -> {
            new QueryOverseaPayImpl().parse(request, reply("AAAAAAA", ",\"status\":\"" + status + "\",\"failReason\":\"why\""));
            assertEquals(state, payment.getPaymentState(), status);
            assertEquals("AC".contains(status) ? "" : "why", payment.getBankFailReason(), status);
        });
        // pack throws PayUnknownException for this request, whose payment carries no bank
        // reference.
        assertThrows(PayUnknownException.class, () -> new QueryOverseaPayImpl().pack(request));
    }

    @Test
    void sameBankMapsReturnCodes() {
        SameBankPayImpl pay = new SameBankPayImpl();
        // An empty return code gives UNKNOWN. EB2003 gives FAIL, with that code and 交易失败 copied
        // onto the payment. The success code gives SUCCESS with 交易成功. Each parse overwrites what
        // the previous one wrote.
        pay.parse(request, reply("", ""));
        assertEquals(PaymentState.UNKNOWN, payment.getPaymentState());
        pay.parse(request, reply("EB2003", ""));
        assertEquals(PaymentState.FAIL, payment.getPaymentState());
        assertEquals("交易失败", payment.getBankMsg());
        assertEquals("EB2003", payment.getBankResponseCode());
        pay.parse(request, reply("AAAAAAA", ""));
        assertEquals(PaymentState.SUCCESS, payment.getPaymentState());
        assertEquals("交易成功", payment.getBankMsg());
    }

    @Test
    void detailPagesAndRows() {
        BankDetailRequest detailRequest = new BankDetailRequest();
        detailRequest.setHeader(new BankDetailRequest.Header());
        detailRequest.getHeader().setAcnt(new BankAcnt());
        DetailImpl detail = new DetailImpl();
        // A totalSize of 0 gives no rows and marks the last page, so a caller stops after one
        // request.
        assertTrue(detail.parse(detailRequest, reply("AAAAAAA", ",\"result\":{\"totalSize\":0}")).getDetails().isEmpty());
        assertTrue(detail.isLastPage());

        // parse moves currentPage on. Starting at "2" with 250 rows in total, it becomes "3" and
        // is not yet the last page; parsing the same reply again at "3" marks the last page.
        detail.setCurrentPage("2");
        String rows = ",\"result\":{\"totalSize\":250,\"transList\":["
                + "{\"REC_PAY_IND\":\"XX\",\"TR_AMT\":\"1\"},"
                + "{\"REC_PAY_IND\":\"CR\",\"TR_AMT\":\"5.50\",\"CREATE_DT\":\"20261201\"}]}";
        // Only rows with a recognised REC_PAY_IND are kept: the XX row is dropped, and the CR row
        // becomes a 5.50 credit. That row has no balance field, so its balance stays null.
        List<DetailInfo> details = detail.parse(detailRequest, reply("AAAAAAA", rows)).getDetails();
        assertFalse(detail.isLastPage());
        assertEquals("3", detail.getCurrentPage());
        assertEquals(1, details.size());
        assertEquals(new BigDecimal("5.50"), details.get(0).getCreditAmount());
        assertNull(details.get(0).getBalance());
        detail.parse(detailRequest, reply("AAAAAAA", rows));
        assertTrue(detail.isLastPage());

        // CREATE_DT must be in the form 20261201; a value of 2026-12-01 makes parse throw
        // EBServiceException instead of skipping the row.
        assertThrows(EBServiceException.class, () -> detail.parse(detailRequest, reply("AAAAAAA", rows.replace("20261201", "2026-12-01"))));
    }

    @Test
    void balanceRefusesAnEmptyList() {
        // An empty accountBalanceList makes parse throw with the message 银行返回数据为空。 rather than
        // return an empty list.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> new BalanceImpl().parse(new BankBalanceRequest(), reply("AAAAAAA", ",\"accountBalanceList\":[]")));
        assertEquals("银行返回数据为空。", e.getMessage());
    }

    @Test
    void pretreatmentRefusesWhatRoutesNowhere() {
        // A useCN that names none of the three routes fails, and the error message names the
        // subBizType. A known useCN still fails when subBizType is pay, so both values must fit.
        payment.setSubBizType("pay_for_overseaPay");
        payment.setUseCN("other");
        EBServiceException e = assertThrows(EBServiceException.class, () -> new PretreatmentImpl().appendData(payment));
        assertTrue(e.getMessage().contains("pay_for_overseaPay"));
        payment.setSubBizType("pay");
        payment.setUseCN("民生香港行内转账");
        assertThrows(EBServiceException.class, () -> new PretreatmentImpl().appendData(payment));
    }

    @Test
    void overseaPayBody() {
        // Country names become two-letter codes, so Hong Kong becomes HK. With no proxy account
        // and no payer fee type, the body omits MidFlag and flag, and FeeType defaults to 3.
        payment.setIncomeCountry("Hong Kong");
        JSONObject body = JSONObject.parseObject(new OverseaPayImpl().pack(request)).getJSONObject("CMBC").getJSONObject("xDataBody");
        assertEquals("HK", body.getString("PayeeBankCountry"));
        assertEquals("3", body.getString("FeeType"));
        assertFalse(body.containsKey("MidFlag"));
        assertFalse(body.containsKey("flag"));

        // A proxy account adds MidFlag true and a MidBankCountry taken from the proxy country, so
        // USA becomes US. Payer fee type 01 becomes FeeType 1 and 02 becomes 2, and a currency
        // difference adds flag 0.
        payment.setProxyAccNo("36012345");
        payment.setProxyBankCountry("USA");
        payment.setPayerFeeType("01");
        payment.setDiffCurrency(true);
        body = JSONObject.parseObject(new OverseaPayImpl().pack(request)).getJSONObject("CMBC").getJSONObject("xDataBody");
        assertEquals("true", body.getString("MidFlag"));
        assertEquals("US", body.getString("MidBankCountry"));
        assertEquals("1", body.getString("FeeType"));
        assertEquals("0", body.getString("flag"));

        payment.setPayerFeeType("02");
        body = JSONObject.parseObject(new OverseaPayImpl().pack(request)).getJSONObject("CMBC").getJSONObject("xDataBody");
        assertEquals("2", body.getString("FeeType"));

        // A country name with no code makes pack throw EBServiceException.
        payment.setIncomeCountry("Atlantis");
        assertThrows(EBServiceException.class, () -> new OverseaPayImpl().pack(request));
    }

    @Test
    void payMethodInAnyCase() {
        // The pay method is compared without regard to case, so AUTHORITYPAY counts as authority
        // pay; a missing or other value means ordinary pay.
        assertFalse(BankBusinessConfig.isPayByAuthority());
        parameters.put("cmbc_hk_pay_method", "AUTHORITYPAY");
        assertTrue(BankBusinessConfig.isPayByAuthority());
        parameters.put("cmbc_hk_pay_method", "pay");
        assertFalse(BankBusinessConfig.isPayByAuthority());
    }

    @Test
    void urlFallsBackAndIsTrimmed() {
        // With no URL parameter the default servlet path is used. A value that is set is trimmed,
        // so " /eweb/b2e/connect.do " becomes /eweb/b2e/connect.do.
        assertEquals("/weblogic/servlets/EService/CSM/E2B/E2BSignServlet", Packer.getURL());
        parameters.put("URL", " /eweb/b2e/connect.do ");
        assertEquals("/eweb/b2e/connect.do", Packer.getURL());
    }

    @Test
    void contentLengthCountsBytesOfTheCharset() {
        // 货款 is two characters but four bytes in GBK, so the message's byte count is its length
        // plus 2. configFactory must put that byte count into Content-Length, not String.length().
        payment.setTxPostscript("货款");
        SameBankPayImpl pay = new SameBankPayImpl();
        String message = pay.pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        pay.configFactory(factory);
        assertEquals(String.valueOf(message.getBytes(Charset.forName("GBK")).length), factory.getHttpHeaders().get("Content-Length"));
        assertEquals(message.length() + 2, message.getBytes(Charset.forName("GBK")).length);
    }
}
