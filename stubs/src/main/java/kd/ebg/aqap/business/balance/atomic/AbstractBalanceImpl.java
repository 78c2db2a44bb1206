/*
 * Stand-in for the bank front-end framework's balance service base: fills a balance from the
 * bank's texts.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;

public abstract class AbstractBalanceImpl {

    protected void setAvailableBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setAvailableBalance(new BigDecimal(amount));
    }

    protected void setCurrentBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setCurrentBalance(new BigDecimal(amount));
    }

    protected void setFreezeBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setFreezeBalance(new BigDecimal(amount));
    }

    protected void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> bankAcnts, String accNo) {
        bankAcnts.stream().filter(acnt -> accNo.equals(acnt.getAccNo())).findFirst().ifPresent(balanceInfo::setBankAcnt);
    }

    protected void setBankCurrency(BalanceInfo balanceInfo, String currency) {
        balanceInfo.setBankCurrency(currency);
    }
}
