/*
 * Fingerprint-style payment recommendation state used after bank card binding, with its own
 * recommendation turned off through isRecommendEnabled. When a recommendation result arrives, it
 * goes to step 9 unless fingerprint_pre_open_state is 2. In that case it sends code 1 and the pay
 * result to BankCardNavigator's static callback, if set, and hides the keyboard. The top
 * transparent layout is hidden once the view is created.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * 推荐状态，用于指纹等支付方式推荐
 */

public class WFingerprintPayRecommandState extends BaseFingerprintPayRecommandState {

    @Override
    protected boolean isRecommendEnabled() {
        return false;
    }

    public void finish() {
        goToStep(9, (Bundle) null);
    }

    @Override
    public void onRecommendResult(int resultCode) {
        // The resultCode argument does not affect the route; only fingerprint_pre_open_state
        // decides between step 9 and the callback.
        if(fingerprint_pre_open_state != 2){
            goToStep(9, (Bundle) null);
        }else {
            // The callback is static and may be null, so it is checked before use; the keyboard is
            // hidden either way.
            if (BankCardNavigator.payResultCallback != null) {
                BankCardNavigator.payResultCallback.onResult(1,
                        payResult);
            }
            BaseCoreUtil.hideSoftkeyboard(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View topView = findViewByIdSafe(R.id.f_f_top_transparent_layout);
        topView.setVisibility(View.GONE);
    }
}
