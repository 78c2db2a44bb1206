/*
 * Reads current balances through the B2EAccountBalance transaction. pack builds the message and
 * keeps it in rqstStr, which configFactory later reads to set the Content-Length header and the
 * endpoint, so pack must run first. parse checks both result codes and maps each returned balance
 * entry to one BalanceInfo.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The body carries only the user id and no account numbers, so the entries in the reply,
        // not the request's account list, decide which balances come back.
        JSONObject xDataBody = new JSONObject();
        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));
        this.rqstStr = Packer.createMessage("B2EAccountBalance", xDataBody);
        return this.rqstStr;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String res) {
        JSONObject reply = JSONObject.parseObject(res);
        String code = reply.getString("code");
        String msg = reply.getString("msg");
        // Either failed code check throws with the top-level msg, even when only the nested
        // returnCode rejected the call.
        if (!"AAAAAA".equals(code)) {
            throw new EBServiceException(msg);
        }
        JSONObject response = reply.getJSONObject("response");
        JSONObject returnCode = response.getJSONObject("returnCode");
        String returnCodeValue = returnCode.getString("code");
        if (!"AAAAAAA".equals(returnCodeValue)) {
            throw new EBServiceException(msg);
        }
        JSONArray accountBalanceLists = response.getJSONArray("accountBalanceList");
        // A missing or empty balance list is treated as an error rather than as an empty result.
        if (accountBalanceLists == null || accountBalanceLists.size() == 0) {
            throw new EBServiceException(ResManager.loadKDString("银行返回数据为空。", "BalanceImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]));
        }
        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        // Capacity 1 is only the starting size; the list grows to one entry per returned account.
        List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
        for (int i = 0; i < accountBalanceLists.size(); i++) {
            JSONObject accountBalance = accountBalanceLists.getJSONObject(i);
            String AV_BAL = accountBalance.getString("AV_BAL");
            String ACC_NO = accountBalance.getString("ACC_NO");
            String CCY_CDE = accountBalance.getString("CCY_CDE");
            String ACC_BAL = accountBalance.getString("ACC_BAL");
            String FREEZE_BAL = accountBalance.getString("FREEZE_BAL");
            BalanceInfo balanceInfo = new BalanceInfo();
            setAvailableBalance(balanceInfo, AV_BAL);
            setCurrentBalance(balanceInfo, ACC_BAL);
            setFreezeBalance(balanceInfo, FREEZE_BAL);
            // ACC_NO is passed together with the request's account list so the inherited helper
            // can attach the matching BankAcnt.
            setBankAcnt(balanceInfo, bankAcntList, ACC_NO);
            setBankCurrency(balanceInfo, CCY_CDE);
            // The balance time is the local clock at parse time, not a value taken from the reply.
            BalanceUtil.setBalanceDateTime(balanceInfo, LocalDateTime.now());
            balanceInfoList.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "B2EAccountBalance";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E获取活期账户总览信息", "BalanceImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    /**
     * Holds the last packed message and starts empty, so calling configFactory before pack would
     * send a Content-Length of 0.
     */
    private String rqstStr = "";
    @Override
    public void configFactory(ConnectionFactory factory) {
        try {
            // Content-Length counts encoded bytes in the request charset, not characters, so
            // multi-byte text is sized correctly.
            int length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
        } catch (UnsupportedEncodingException e) {
            throw new EBServiceException(e);
        }
    }



}
