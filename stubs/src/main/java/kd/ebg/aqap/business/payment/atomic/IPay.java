/*
 * Stand-in for the bank front-end framework: a payment service, with the query that follows its
 * payments up.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public interface IPay extends IBankService {

    int getBatchSize();

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String response);

    boolean match(PaymentInfo paymentInfo);

    void configFactory(ConnectionFactory factory);

    Class<? extends IQueryPay> defaultQueryClass();
}
