/*
 * Stand-in for the bank front-end framework's bank account.
 */
package kd.ebg.egf.common.model.bank;

import lombok.Data;

@Data
public class BankAcnt {

    private String accNo;
    private String enAccName;
}
