/*
 * Stand-in for the bank front-end framework: a payment status query.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public interface IQueryPay extends IBankService {

    int getBatchSize();

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String response);

    void configFactory(ConnectionFactory factory);
}
