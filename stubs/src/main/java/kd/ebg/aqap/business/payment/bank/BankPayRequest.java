/*
 * Stand-in for the bank front-end framework's payment request: the payer's account and payments.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

@Data
public class BankPayRequest {

    private BankAcnt acnt;
    private List<PaymentInfo> paymentInfos;
}
