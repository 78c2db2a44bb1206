/*
 * Fetches one account's transactions between the request's start and end dates through the paged
 * B2EGetAccountTrans transaction. pack asks for the page held in the inherited current-page state,
 * 100 rows at a time, and stores the message in rqstStr for configFactory. parse checks the reply,
 * advances that page counter, sets the last-page flag, then maps each debit or credit row to a
 * DetailInfo. The page counter and last-page flag are the state that links successive pack and
 * parse calls.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.services.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {
    @Override
    public String pack(BankDetailRequest request) {
        String currentPage = getCurrentPage();
        // An unset or zero page becomes 1 and is written back, so parse later reads the same page
        // number.
        if (StringUtils.isEmpty(currentPage) || StringUtils.equals("0", currentPage)) {
            currentPage = "1";
            setCurrentPage(currentPage);
        }
        BankAcnt acnt = request.getHeader().getAcnt();
        String accNo = acnt.getAccNo();
        JSONObject xDataBody = new JSONObject();
        xDataBody.put("UserId", RequestContextUtils.getBankParameterValue("userId"));
        xDataBody.put("acctNo", accNo);
        xDataBody.put("currCode", request.getBankCurrency());
        // Both dates are sent in compact yyyyMMdd form.
        xDataBody.put("startDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        xDataBody.put("endDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // This page size of 100 must match the constant in parse's page arithmetic, or pages would
        // be skipped or repeated.
        xDataBody.put("pageSize", 100);
        xDataBody.put("pageTag", Integer.parseInt(currentPage));
        this.rqstStr = Packer.createMessage("B2EGetAccountTrans", xDataBody);
        return rqstStr;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String res) {
        JSONObject reply = JSONObject.parseObject(res);
        String code = reply.getString("code");
        String msg = reply.getString("msg");
        if (!"AAAAAA".equals(code)) {
            throw new EBServiceException(msg);
        }
        JSONObject response = reply.getJSONObject("response");
        JSONObject returnCode = response.getJSONObject("returnCode");
        String returnCodeValue = returnCode.getString("code");
        if (!"AAAAAAA".equals(returnCodeValue)) {
            throw new EBServiceException(msg);
        }
        List<DetailInfo> detailList = new ArrayList<>(1);
        JSONObject result = response.getJSONObject("result");
        int totalSize = result.getIntValue("totalSize");
        // A totalSize of 0 ends paging at once and returns an empty list without reading
        // transList.
        if (totalSize == 0) {
            setLastPage(true);
            return new EBBankDetailResponse(detailList);
        }
        String currentPage = getCurrentPage();
        if (StringUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }
        int pagenow = Integer.parseInt(currentPage);
        // Example with totalSize 250: on page 1, 100 < 250, so the counter moves to 2. On page 2,
        // 200 < 250, so it moves to 3. On page 3, 300 is not below 250, so that page is flagged
        // last.
        if (pagenow * 100 < totalSize) {
            setCurrentPage(String.valueOf(Integer.parseInt(getCurrentPage()) + 1));
            setLastPage(false);
        } else {
            setLastPage(true);
        }
        JSONArray transLists = result.getJSONArray("transList");
        for (int i = 0; i < transLists.size(); i++) {
            JSONObject trans = transLists.getJSONObject(i);
            DetailInfo info = new DetailInfo();
            String TX_TYPE = trans.getString("TX_TYPE");
            info.setExplanation(TX_TYPE);
            String TR_AMT = trans.getString("TR_AMT");
            String REC_PAY_IND = trans.getString("REC_PAY_IND");
            // DR rows fill the debit side and CR rows the credit side, with the other side set to
            // zero; rows with any other indicator are dropped without error.
            if ("DR".equals(REC_PAY_IND)) {
                info.setDebitAmount(new BigDecimal(TR_AMT));
                info.setCreditAmount(BigDecimal.ZERO);
            } else if ("CR".equals(REC_PAY_IND)) {
                info.setDebitAmount(BigDecimal.ZERO);
                info.setCreditAmount(new BigDecimal(TR_AMT));
            } else {
                continue;
            }
            // The account number comes from the request header, not from the row, so every detail
            // is tagged with the queried account.
            BankAcnt acnt = bankDetailRequest.getHeader().getAcnt();
            String accNo = acnt.getAccNo();
            info.setAccNo(accNo);
            String RELATE_ACC_NO = trans.getString("RELATE_ACC_NO");
            info.setOppAccNo(RELATE_ACC_NO);
            // The whole raw row is kept as JSON alongside the mapped fields.
            info.setJsonMap(trans.toJSONString());
            String AFTER_OS_BAL = trans.getString("AFTER_OS_BAL");
            // The running balance is set only when AFTER_OS_BAL is present; otherwise it stays
            // unset.
            if (!StringUtils.isEmpty(AFTER_OS_BAL)) {
                info.setBalance(new BigDecimal(AFTER_OS_BAL));
            }
            String CCY_CDE = trans.getString("CCY_CDE");
            info.setCurrency(CCY_CDE);
            String TX_NO = trans.getString("TX_NO");
            info.setBankDetailNo(TX_NO);
            String CREATE_DT = trans.getString("CREATE_DT");
            try {
                info.setTransDate(LocalDateUtil.parserDate(CREATE_DT));
                // CREATE_DT is expected as yyyyMMdd, and appending 000000 gives midnight, since
                // the row supplies no time of day.
                info.setTransTime(LocalDateTime.parse(CREATE_DT + " 000000", DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易日期时间转换格式错误。", "DetailImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0]), e);
            }
            detailList.add(info);
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "B2EGetAccountTrans";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("B2E查询单一账户的交易明细", "DetailImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]);
    }

    /**
     * Set by pack and read by configFactory for Content-Length, so the two must be called in that
     * order.
     */
    private String rqstStr = "";

    @Override
    public void configFactory(ConnectionFactory factory) {
        try {
            // The length is the encoded byte count in the request charset, not the character
            // count.
            int length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
        } catch (UnsupportedEncodingException e) {
            throw new EBServiceException(e);
        }
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }


}
