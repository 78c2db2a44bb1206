/*
 * Stand-in for the bank front-end framework: a transaction detail service, served in pages when it
 * supports them.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public interface IDetail extends IBankService {

    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String response);

    void configFactory(ConnectionFactory factory);

    boolean isSupportPage();

    boolean isLastPage();
}
