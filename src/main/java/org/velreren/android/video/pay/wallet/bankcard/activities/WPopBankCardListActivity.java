/*
 * Shows the bank card list pop-up on a transparent layout. It forwards the fromPage, cardId,
 * isSetPwd and orderCode extras, unchanged and possibly null, as arguments of a
 * WPopBankCardListState fragment paired with its presenter. Back presses pop the fragment back
 * stack and close the activity with a delay once the last page is popped. Unlike the payment
 * activity, no result listener is called here.
 */
package org.velreren.android.video.pay.wallet.bankcard.activities;

import android.os.Bundle;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WPopBankCardListPresenter;
import org.velreren.android.video.pay.wallet.bankcard.states.WPopBankCardListState;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.utils.WUtitls;

/**
 * 银行卡列表弹窗页面
 */


public class WPopBankCardListActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
        toBankCardListPage();
    }

    private void toBankCardListPage(){
        WPopBankCardListState popBankCardListState = new WPopBankCardListState();
        WPopBankCardListPresenter popBankCardListPresenter = new WPopBankCardListPresenter(this, popBankCardListState);

        Bundle bundle = new Bundle();
        bundle.putString("fromPage", this.getIntent().getStringExtra("fromPage"));
        bundle.putString("cardId", this.getIntent().getStringExtra("cardId"));
        bundle.putString("isSetPwd", this.getIntent().getStringExtra("isSetPwd"));
        bundle.putString("orderCode", this.getIntent().getStringExtra("orderCode"));
        popBankCardListState.setArguments(bundle);
        replaceContainerFragmemt(popBankCardListState,true,false);
    }

    @Override
    public void doBackPressed() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                //如果仅有一个不被入栈的fragment，说明用户没有继续操作，这时需要finish转场activity
                WUtitls.delayCloseActivity(this,500);
            } else {
                // With several pages stacked, only the top one is removed.
                getSupportFragmentManager().popBackStack();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // Any error while popping finishes the activity at once.
            super.finish();
        }
    }
}
