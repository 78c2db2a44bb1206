/*
 * Chooses which cmbc-hk payment implementation handles a payment and records that choice as the
 * payment's route trace. appendData calls getBusiImplInfo. That method compares the payment's
 * useCN text with three localized labels and stores the matching implementation's class name on
 * the PaymentInfo through setImplClassName. The returned BusiImplInfo is then handed to
 * setPayRouteTrace. A payment that matches no label makes getBusiImplInfo throw, so no trace is
 * ever recorded for it.
 */
package kd.ebg.aqap.banks.cmbc.hk.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.local.OtherBankPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.cmbc.hk.services.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    /**
     * getBusiImplInfo runs first, so a routing exception surfaces here before setPayRouteTrace is
     * reached.
     */
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // 设置支付路由追踪
        setPayRouteTrace(paymentInfo, getBusiImplInfo(paymentInfo));
    }

    /**
     * Each branch needs isPay_for_overseaPay to be true and useCN to equal one label exactly. The
     * labels are loaded through ResManager by key, so the resource text, not only the source
     * literal, decides which useCN values route where.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        String subBizType = paymentInfo.getSubBizType();//子产品类型

        if (isPay_for_overseaPay(paymentInfo)
        && ResManager.loadKDString("民生香港行内转账",
                "PretreatmentImpl_0", "ebg-aqap-banks-cmbc-hk", new Object[0])
                .equals(paymentInfo.getUseCN())) {
            setImplClassName(paymentInfo, SameBankPayImpl.class.getName());
        } else if (isPay_for_overseaPay(paymentInfo)
        && ResManager.loadKDString("民生香港跨行转账",
                "PretreatmentImpl_1", "ebg-aqap-banks-cmbc-hk", new Object[0]).equals(paymentInfo.getUseCN())
        ) {
            setImplClassName(paymentInfo, OtherBankPayImpl.class.getName());
        } else if (isPay_for_overseaPay(paymentInfo)
                && ResManager.loadKDString("民生香港跨境支付",
                "PretreatmentImpl_2", "ebg-aqap-banks-cmbc-hk", new Object[0]).equals(paymentInfo.getUseCN())
        ) {
            setImplClassName(paymentInfo, OverseaPayImpl.class.getName());
        } else {
            // Reached when useCN matches none of the three labels or isPay_for_overseaPay is
            // false. The message is formatted with subBizType, not useCN, so it reports the
            // sub-product type even when the mismatch is in useCN.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。", "PretreatmentImpl_3", "ebg-aqap-banks-cmbc-hk", new Object[0]), subBizType));
        }
        // The chosen class name was stored on the PaymentInfo, not on this BusiImplInfo, which
        // carries only the empty package key.
        busiImplInfo.setPackageKey("");
        return busiImplInfo;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {//判定支付数据是否和当前是匹配
        return false;
    }

    @Override
    public String getDeveloper() {
        return "jdoe";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

}
