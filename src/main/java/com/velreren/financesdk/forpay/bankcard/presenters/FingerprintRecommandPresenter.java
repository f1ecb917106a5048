/*
 * Presenter that registers itself with the view passed to its constructor and keeps the Activity.
 * It reports fingerprint pay as not recommended and supplies no click listener.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandPresenter;

public class FingerprintRecommandPresenter implements IFingerprintRecommandPresenter {

    private Activity activity;

    public FingerprintRecommandPresenter(Activity activity, IFingerprintRecommandContract$IView view) {
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public boolean isFingerprintRecommended() {
        // Every call returns false, so a caller branching on this never takes the recommended
        // path.
        return false;
    }

    @Override
    public View.OnClickListener getClickListen() {
        // Callers must handle null here, because no listener is ever created.
        return null;
    }
}
