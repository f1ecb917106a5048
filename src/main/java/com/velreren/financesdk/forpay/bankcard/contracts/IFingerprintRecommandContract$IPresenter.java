package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

/** The fingerprint pay recommendation's presenter: what its open button does. */
public interface IFingerprintRecommandContract$IPresenter {
    View.OnClickListener getClickListen();
}
