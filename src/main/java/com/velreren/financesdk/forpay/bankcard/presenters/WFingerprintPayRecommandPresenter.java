/*
 * Presenter for the fingerprint-pay recommendation screen. The constructor stores the activity and
 * view, then registers itself through setPresenter, so the view holds its presenter once built.
 * getClickListen returns null, so no click listener is supplied.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract$IPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract$IView;

public class WFingerprintPayRecommandPresenter implements IFingerprintRecommandContract$IPresenter {

    private Activity context;
    private IFingerprintRecommandContract$IView iView;

    public WFingerprintPayRecommandPresenter(Activity context, IFingerprintRecommandContract$IView iView) {
        this.context = context;
        this.iView = iView;
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }

}
