/*
 * Stand-in for the bank front-end framework's balance helper.
 */
package kd.ebg.aqap.business.util;

import java.time.LocalDateTime;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;

public class BalanceUtil {

    public static void setBalanceDateTime(BalanceInfo balanceInfo, LocalDateTime dateTime) {
        balanceInfo.setBalanceDateTime(dateTime);
    }
}
