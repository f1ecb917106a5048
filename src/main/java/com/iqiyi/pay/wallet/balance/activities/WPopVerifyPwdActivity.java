/*
 * Shows a password verification step over a transparent layout. onCreate sets the layout and then
 * builds the verify state and its presenter, passing five intent extras as string arguments. Back
 * presses pop the fragment back stack and close the activity when the last entry goes.
 * PwdVerifyHelper is released on destroy.
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.wallet.utils.FragmentUtils;
import com.iqiyi.pay.wallet.balance.presenter.PopVerifyPwdPresenter;
import org.velreren.android.video.pay.wallet.balance.states.WPopVerifyPwdState;
import com.iqiyi.pay.wallet.base.WBaseActivity;
import com.iqiyi.pay.wallet.pwd.helper.PwdVerifyHelper;

import org.velreren.android.video.pay.R;

public class WPopVerifyPwdActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
        openVerifyPwd();
    }

    @Override
    public void handleBack() {
        try{
            // With exactly one entry, popping would leave an empty screen, so the activity is also
            // passed to FragmentUtils.finishDelayed with 500. With more than one entry, only the
            // top is popped.
            if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                getSupportFragmentManager().popBackStack();
                FragmentUtils.finishDelayed(this, 500);
            }else{
                getSupportFragmentManager().popBackStack();
            }
        }catch(Exception e){
            // If the fragment transaction throws, the error is logged and the activity finishes at
            // once, so back is never left doing nothing.
            DbLog.e(e);
            super.finish();
        }
    }

    private void openVerifyPwd(){
        WPopVerifyPwdState state = new WPopVerifyPwdState();
        PopVerifyPwdPresenter presenter = new PopVerifyPwdPresenter(this,state);

        Bundle bundle = new Bundle();
        // Each extra is copied as it is; a missing extra becomes null in the bundle.
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("fee",getIntent().getStringExtra("fee"));
        bundle.putString("is_wallet_pwd_set", getIntent().getStringExtra("is_wallet_pwd_set"));
        state.setArguments(bundle);

        replaceState(state,true,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PwdVerifyHelper.release();
    }
}
