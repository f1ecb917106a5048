/*
 * Opens the wallet balance home screen. On creation it builds the balance state fragment, pairs a
 * presenter with it and places it in the activity container.
 */
package org.velreren.android.video.pay.wallet.balance.activities;

import android.os.Bundle;

import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePresenter;
import org.velreren.android.video.pay.wallet.balance.states.WBalanceState;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;

public class WBalanceActivity extends WBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toMyBalancePage();
	}

    /**
     * 跳转到余额首页
     */
    private void toMyBalancePage() {
        // The presenter is built only to bind it to the state; this activity keeps no reference to
        // it.
        WBalanceState wBalanceState = new WBalanceState();
        new WBalancePresenter(this, wBalanceState);
        replaceContainerFragmemt(wBalanceState,true,false);
    }
}
