package com.velreren.financesdk.forpay.bankcard.contracts;

/** The fingerprint pay recommendation page as its presenter drives it. */
public interface IFingerprintRecommandContract$IView {
    void setPresenter(IFingerprintRecommandContract$IPresenter presenter);
}
