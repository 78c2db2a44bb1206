/*
 * Stand-in for the bank front-end framework's detail request: the account, currency and dates.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

@Data
public class BankDetailRequest {

    @Data
    public static class Header {
        private BankAcnt acnt;
    }

    private Header header;
    private String bankCurrency;
    private LocalDate startDate;
    private LocalDate endDate;
}
