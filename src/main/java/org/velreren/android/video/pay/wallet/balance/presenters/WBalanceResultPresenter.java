/*
 * Handles the balance result screen: the back button and the complete button both call onResult,
 * which finishes the activity with result code 1012 and no data, and isSupportKeyBack reports
 * true.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.view.View;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceResultContract;

public class WBalanceResultPresenter implements View.OnClickListener, IBalanceResultContract.IPresenter {
    private Activity context;
    private IBalanceResultContract.IView iView;

    public WBalanceResultPresenter(Activity context, IBalanceResultContract.IView iView) {
        this.context = context;
        this.iView = iView;
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids end the screen the same way, so the user gets one result whether they go back
        // or complete.
        if (id == R.id.phoneTopBack || id == R.id.p_w_complete) {
            onResult();
        }
    }

    @Override
    public void onResult() {
        // The caller sees result code 1012 with a null data Intent, and the activity finishes
        // right after.
        context.setResult(1012, null);
        context.finish();
    }
}
