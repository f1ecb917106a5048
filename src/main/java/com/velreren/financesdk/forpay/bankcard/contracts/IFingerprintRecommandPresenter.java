package com.velreren.financesdk.forpay.bankcard.contracts;

/** The card pay flow's fingerprint recommendation presenter: whether it recommends at all. */
public interface IFingerprintRecommandPresenter extends IFingerprintRecommandContract$IPresenter {
    boolean isFingerprintRecommended();
}
