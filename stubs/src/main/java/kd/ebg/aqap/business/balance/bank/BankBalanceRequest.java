/*
 * Stand-in for the bank front-end framework's balance request.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

@Data
public class BankBalanceRequest {

    private List<BankAcnt> bankAcntList;
}
