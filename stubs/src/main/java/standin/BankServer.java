/*
 * Stand-in for the bank's direct-connect server: a small working replacement that keeps the
 * clients and accounts of bank.json in memory, answers the six transaction codes of the CMBC_HK
 * version, moves money, writes statement rows and keeps the state of each transfer.
 * Usage: BankServer <bank.json> <port>; it listens on 127.0.0.1 only.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BankServer {

    private static final String OK = "AAAAAAA";

    private final HttpServer server;
    private final String charset;
    private final JSONArray clients;
    /** Every account of every client, by number. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    /** Statement rows by account number. */
    private final Map<String, List<JSONObject>> rows = new HashMap<>();
    /** Interbank and cross-border transfers by reference. */
    private final Map<String, JSONObject> transfers = new HashMap<>();
    private int sequence;

    public BankServer(Path bankJson, int port) throws IOException {
        JSONObject bank = JSONObject.parseObject(Files.readString(bankJson));
        charset = bank.getString("charset") == null ? "GBK" : bank.getString("charset");
        clients = bank.getJSONArray("clients");
        for (int i = 0; i < clients.size(); i++) {
            JSONArray list = clients.getJSONObject(i).getJSONArray("accounts");
            for (int j = 0; j < list.size(); j++) {
                accounts.put(list.getJSONObject(j).getString("accNo"), list.getJSONObject(j));
                rows.put(list.getJSONObject(j).getString("accNo"), new ArrayList<>());
            }
        }
        String path = bank.getString("path") == null ? "/eweb/b2e/connect.do" : bank.getString("path");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BankServer bank = new BankServer(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("bank stand-in listening on 127.0.0.1:" + bank.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = outer("EB0001", "POST only");
        } else {
            reply = answer(JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), charset)).getJSONObject("CMBC"));
        }
        byte[] body = reply.toJSONString().getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=" + charset);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject root) {
        JSONObject header = root.getJSONObject("requestHeader");
        JSONObject client = null;
        for (int i = 0; i < clients.size(); i++) {
            JSONObject candidate = clients.getJSONObject(i);
            if (candidate.getString("clientId").equals(header.getString("clientId"))
                    && candidate.getString("userId").equals(header.getString("userId"))) {
                client = candidate;
            }
        }
        if (client == null) {
            return outer("EB0002", "unknown client " + header.getString("clientId") + " or user " + header.getString("userId"));
        }
        JSONObject body = root.getJSONObject("xDataBody");
        JSONObject response;
        switch (String.valueOf(root.getString("trnCode"))) {
            case "B2EAccountBalance":
                response = balance(client);
                break;
            case "B2EGetAccountTrans":
                response = transactions(client, body);
                break;
            case "B2EInnerTransfer":
                response = innerTransfer(client, body);
                break;
            case "B2EInterBankTransfer":
            case "B2ETransferOverSea":
                response = transfer(client, body, root.getString("trnCode"));
                break;
            case "B2ETransferResultQry":
                JSONObject transfer = transfers.get(body.getString("remRef"));
                response = transfer == null ? returnCode(OK, "ok").fluentPut("status", "Z") : returnCode(OK, "ok").fluentPutAll(transfer);
                break;
            default:
                return outer("EB0003", "unknown trnCode " + root.getString("trnCode"));
        }
        return outer("AAAAAA", response.getJSONObject("returnCode").getString("message")).fluentPut("response", response);
    }

    private JSONObject balance(JSONObject client) {
        JSONArray list = new JSONArray();
        for (Object item : client.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) item;
            list.add(new JSONObject()
                    .fluentPut("ACC_NO", account.getString("accNo"))
                    .fluentPut("CCY_CDE", account.getString("currency"))
                    .fluentPut("ACC_BAL", account.getBigDecimal("balance").toPlainString())
                    .fluentPut("AV_BAL", available(account).toPlainString())
                    .fluentPut("FREEZE_BAL", account.getBigDecimal("frozen").toPlainString()));
        }
        return returnCode(OK, "ok").fluentPut("accountBalanceList", list);
    }

    private JSONObject transactions(JSONObject client, JSONObject body) {
        if (!owns(client, body.getString("acctNo"))) {
            return returnCode("EB1001", "unknown account " + body.getString("acctNo"));
        }
        String start = body.getString("startDate");
        String end = body.getString("endDate");
        List<JSONObject> found = rows.get(body.getString("acctNo")).stream()
                .filter(row -> row.getString("CCY_CDE").equals(body.getString("currCode")))
                .filter(row -> row.getString("CREATE_DT").compareTo(start) >= 0 && row.getString("CREATE_DT").compareTo(end) <= 0)
                .collect(Collectors.toList());
        int size = body.getIntValue("pageSize");
        int from = Math.min((body.getIntValue("pageTag") - 1) * size, found.size());
        JSONObject result = new JSONObject()
                .fluentPut("totalSize", found.size())
                .fluentPut("transList", found.subList(from, Math.min(from + size, found.size())));
        return returnCode(OK, "ok").fluentPut("result", result);
    }

    private JSONObject innerTransfer(JSONObject client, JSONObject body) {
        JSONObject payer = accounts.get(body.getString("PayerAcNo"));
        JSONObject payee = accounts.get(body.getString("PayeeAcNo"));
        BigDecimal amount = body.getBigDecimal("PayerAmount");
        if (!owns(client, body.getString("PayerAcNo")) || payee == null) {
            return returnCode("EB2001", "unknown account");
        }
        if (!payer.getString("currency").equals(body.getString("PayerCurrency"))
                || !payee.getString("currency").equals(body.getString("PayerCurrency"))) {
            return returnCode("EB2002", "currency " + body.getString("PayerCurrency") + " differs from the account's");
        }
        if (available(payer).compareTo(amount) < 0) {
            return returnCode("EB2003", "insufficient funds");
        }
        String reference = reference();
        if ("Y".equals(body.getString("needApprove"))) {
            transfers.put(reference, new JSONObject().fluentPut("status", "A"));
        } else {
            post(payer, amount.negate(), payee, reference, "B2EInnerTransfer");
            post(payee, amount, payer, reference, "B2EInnerTransfer");
        }
        return returnCode(OK, "ok").fluentPut("IbsNo", reference);
    }

    private JSONObject transfer(JSONObject client, JSONObject body, String trnCode) {
        JSONObject payer = accounts.get(body.getString("PayerAcNo"));
        if (!owns(client, body.getString("PayerAcNo"))) {
            return returnCode("EB3001", "unknown payer account " + body.getString("PayerAcNo"));
        }
        if (!payer.getString("currency").equals(body.getString("PayerCurrency"))) {
            return returnCode("EB3002", "currency " + body.getString("PayerCurrency") + " differs from the account's");
        }
        BigDecimal amount = body.getBigDecimal("PayerAmount");
        String reference = reference();
        JSONObject transfer = new JSONObject();
        if ("Y".equals(body.getString("needApprove"))) {
            transfer.put("status", "A");
        } else if (available(payer).compareTo(amount) < 0) {
            transfer.fluentPut("status", "D").put("failReason", "insufficient funds");
        } else {
            post(payer, amount.negate(), new JSONObject().fluentPut("accNo", body.getString("PayeeAcNo")), reference, trnCode);
            transfer.put("status", "C");
        }
        transfers.put(reference, transfer);
        return returnCode(OK, "ok").fluentPut("IbsNo", reference);
    }

    /** Moves amount into account (out when negative) and writes its statement row. */
    private void post(JSONObject account, BigDecimal amount, JSONObject other, String reference, String type) {
        BigDecimal balance = account.getBigDecimal("balance").add(amount);
        account.put("balance", balance);
        rows.get(account.getString("accNo")).add(new JSONObject()
                .fluentPut("TX_NO", reference + (amount.signum() < 0 ? "D" : "C"))
                .fluentPut("CREATE_DT", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))
                .fluentPut("TX_TYPE", type)
                .fluentPut("TR_AMT", amount.abs().toPlainString())
                .fluentPut("REC_PAY_IND", amount.signum() < 0 ? "DR" : "CR")
                .fluentPut("RELATE_ACC_NO", other.getString("accNo"))
                .fluentPut("AFTER_OS_BAL", balance.toPlainString())
                .fluentPut("CCY_CDE", account.getString("currency")));
    }

    private boolean owns(JSONObject client, String accNo) {
        return client.getJSONArray("accounts").contains(accounts.get(accNo));
    }

    private BigDecimal available(JSONObject account) {
        return account.getBigDecimal("balance").subtract(account.getBigDecimal("frozen"));
    }

    private String reference() {
        return "IBS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", ++sequence);
    }

    private static JSONObject returnCode(String code, String message) {
        return new JSONObject().fluentPut("returnCode", new JSONObject().fluentPut("code", code).fluentPut("message", message));
    }

    private static JSONObject outer(String code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }
}
