/*
 * Stand-in for the bank front-end framework's balance response.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EBBankBalanceResponse {

    private final List<BalanceInfo> balanceInfos;
}
