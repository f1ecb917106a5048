/*
 * Opens the balance screen: on creation it builds a balance state, constructs a presenter with
 * this activity and that state, and shows the state through replaceState.
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.balance.presenter.BalancePresenter;
import org.velreren.android.video.pay.wallet.balance.states.WBalanceState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

public class WBalanceActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBalancePage();
    }

    private void initBalancePage(){
        WBalanceState state = new WBalanceState();
        BalancePresenter presenter = new BalancePresenter(this,state);
        replaceState(state,true,false);
    }
}
