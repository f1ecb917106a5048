/*
 * Shows a pop-up bank-card list state. Its fromPage, cardId, isSetPwd, orderCode and partner
 * intent extras are copied as-is into the fragment's arguments. A PopBankCardListController is
 * constructed with the state before the state is shown. A back press pops the fragment stack and
 * finishes the activity after a delay once the last entry is popped.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.os.Bundle;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.utils.ActivityUtils;
import com.iqiyi.pay.wallet.bankcard.controllers.PopBankCardListController;
import com.iqiyi.pay.wallet.bankcard.states.WPopBankCardListState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

public class WPopBankCardListActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        showPopBankCardList();
    }

    private void showPopBankCardList() {
        WPopBankCardListState bankCardListState = new WPopBankCardListState();
        new PopBankCardListController(this, bankCardListState);
        Bundle bundle = new Bundle();
        // Missing extras are stored as null. The order code is read and stored under the camelCase
        // key orderCode, not the order_code key used by the pay and verify screens.
        String fromPage = getIntent().getStringExtra("fromPage");
        String cardId = getIntent().getStringExtra("cardId");
        String isSetPwd = getIntent().getStringExtra("isSetPwd");
        String order_code = getIntent().getStringExtra("orderCode");
        String partner = getIntent().getStringExtra("partner");
        bundle.putString("fromPage", fromPage);
        bundle.putString("cardId", cardId);
        bundle.putString("isSetPwd", isSetPwd);
        bundle.putString("orderCode", order_code);
        bundle.putString("partner", partner);
        bankCardListState.setArguments(bundle);

        showFragment(bankCardListState, true, false);
    }

    /**
     * This matches the pay screen's back handling but has no released check and no list refresh.
     * With one entry left it pops and then finishes after a delay, and any exception finishes the
     * activity at once.
     */
    @Override
    public void doBackPressed() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                ActivityUtils.finishDelayed(this, 500);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            DbLog.e(e);
            super.finish();
        }
    }

}
