/*
 * Opens the bank-card list: it builds a WBankCardListState, constructs a BankCardListController
 * with it, passes on the isSetPwd intent extra and shows the state through showFragment.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.bankcard.controllers.BankCardListController;
import com.iqiyi.pay.wallet.bankcard.states.WBankCardListState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

public class WBankCardListActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBankCardList();
    }

    private void showBankCardList() {
        WBankCardListState bankCardListState = new WBankCardListState();
        new BankCardListController(this, bankCardListState);
        Bundle bundle = new Bundle();
        // A missing isSetPwd extra is passed on as null.
        String isSetPwd = getIntent().getStringExtra("isSetPwd");
        bundle.putString("isSetPwd", isSetPwd);
        bankCardListState.setArguments(bundle);

        showFragment(bankCardListState, true, false);

    }
}
