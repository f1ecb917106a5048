/*
 * Shows the bank card list by placing a WBankCardListState fragment, paired with its presenter,
 * into the container, forwarding only the incoming "isSetPwd" extra as its argument.
 */
package org.velreren.android.video.pay.wallet.bankcard.activities;

import android.os.Bundle;

import org.velreren.android.video.pay.wallet.bankcard.presenters.WBankCardListPresenter;
import org.velreren.android.video.pay.wallet.bankcard.states.WBankCardListState;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;

/**
 * 我的银行卡页面
 */


public class WBankCardListActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toMyBankCardPage();
    }

    private void toMyBankCardPage(){
        WBankCardListState wBankCardListState = new WBankCardListState();
        WBankCardListPresenter bankCardListPresenter = new WBankCardListPresenter(this, wBankCardListState);

        Bundle bundle = new Bundle();
        // If the extra is missing, the argument is stored as null.
        bundle.putString("isSetPwd", this.getIntent().getStringExtra("isSetPwd"));
        wBankCardListState.setArguments(bundle);
        replaceContainerFragmemt(wBankCardListState,true,false);
    }
}
