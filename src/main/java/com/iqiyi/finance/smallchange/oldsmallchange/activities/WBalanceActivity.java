/*
 * Hosts the small-change balance screen: on creation it builds a WBalanceState fragment, pairs it
 * with a BalancePresenter bound to this activity, and hands that fragment to showFragment.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.activities;

import android.os.Bundle;

import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalancePresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WBalanceState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

public class WBalanceActivity extends WBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBalanceFragment();
    }

    private void showBalanceFragment() {
        WBalanceState mState = new WBalanceState();
        new BalancePresenter(this, mState);
        showFragment(mState, true, false);
    }
}
