/*
 * Shows a password check screen over a transparent layout. It copies cardId, orderCode, fromPage,
 * fee and is_wallet_pwd_set from the intent into the arguments of the verify state fragment. Back
 * presses pop the fragment stack; when only the last fragment remains, closing the activity is
 * scheduled as well. On destroy it unregisters the set-password listener kept by WPwdJumpUtil.
 */
package org.velreren.android.video.pay.wallet.balance.activities;

import android.os.Bundle;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.presenters.WPopVerifyPwdPresenter;
import org.velreren.android.video.pay.wallet.balance.states.WPopVerifyPwdState;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WUtitls;

public class WPopVerifyPwdActivity extends WBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
         toVerifyPwdPage();
	}

    @Override
    public void doBackPressed() {
        try {
            // With a single back stack entry, popping leaves the screen empty. The activity is
            // then closed through WUtitls.delayCloseActivity with 500, not at once.
            if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                getSupportFragmentManager().popBackStack();
                WUtitls.delayCloseActivity(this, 500);
            }else{
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }
    }

    private void toVerifyPwdPage() {
        WPopVerifyPwdState wPopVerifyPwdState = new WPopVerifyPwdState();
        new WPopVerifyPwdPresenter(this,wPopVerifyPwdState);
        Bundle bundle = new Bundle();
        // Each extra is copied as a string, and a missing extra becomes a null argument.
        bundle.putString("cardId",getIntent().getStringExtra("cardId"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("fee", getIntent().getStringExtra("fee"));
        bundle.putString("is_wallet_pwd_set", getIntent().getStringExtra("is_wallet_pwd_set"));
        wPopVerifyPwdState.setArguments(bundle);
        replaceContainerFragmemt(wPopVerifyPwdState,true,false);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WPwdJumpUtil.unRegisterSetPwdListener();
    }
	
}
