/*
 * Shows a password-verification fragment in the base container layout, passing five string extras
 * from the launching intent into its arguments and pairing it with a VerifyPwdPresenter. Back
 * presses pop the fragment back stack and also close the activity once the last entry goes.
 * onDestroy unregisters the set-password listener held by WPwdJumpUtil.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.activities;

import android.os.Bundle;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.VerifyPwdPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WPopVerifyPwdState;
import com.iqiyi.pay.finance.R;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import com.iqiyi.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;

public class WPopVerifyPwdActivity extends WBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        showVerifyPwdFragment();
    }

    @Override
    public void doBackPressed() {
        try{
            // Popping the last entry would leave an empty container, so the activity is also
            // closed through delayCloseActivity with a 500 delay.
            if(getSupportFragmentManager().getBackStackEntryCount() == 1){//仅一个栈
                getSupportFragmentManager().popBackStack();
                WUtitls.delayCloseActivity(this,500);
            }else{
                getSupportFragmentManager().popBackStack();
            }
        }catch (Exception e){
            DbLog.e(e);
            super.finish();
        }
    }

    private void showVerifyPwdFragment() {
        WPopVerifyPwdState verifyPwdState = new WPopVerifyPwdState();
        new VerifyPwdPresenter(this, verifyPwdState);
        Bundle bundle = new Bundle();
        // Extras are copied as they are; any missing one becomes a null argument.
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("fee", getIntent().getStringExtra("fee"));
        bundle.putString("is_wallet_pwd_set", getIntent().getStringExtra("is_wallet_pwd_set"));
        verifyPwdState.setArguments(bundle);
        showFragment(verifyPwdState, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WPwdJumpUtil.unRegisterSetPwdListener();
    }
}
