/*
 * Entry activity for the wallet finance pages. It closes immediately for users who are not logged
 * in. Otherwise it picks a page from the intent's "actionId" extra, both at creation and when a
 * new intent arrives. Only 10000 is handled, opening the loan page as a WLoanState fragment wired
 * to a WLoanPresenter. Any other value, including the -1 default when the extra is missing, shows
 * a debug toast and finishes.
 */
package org.velreren.android.video.pay.finance.activities;

import android.content.Intent;
import android.os.Bundle;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.finance.presenters.WLoanPresenter;
import org.velreren.android.video.pay.finance.states.WLoanState;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;

public class WFinanceActivity extends WBaseActivity {
    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showPayToast(this, getString(R.string.p_login_toast));
            // The return after finish keeps switchPages from running, because finish does not stop
            // the rest of onCreate.
            finish();
            return;
        }else{
            actionId = getIntent().getIntExtra("actionId",-1);
            switchPages();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the original intent, and the new
        // actionId would be ignored.
        setIntent(intent);
        actionId = getIntent().getIntExtra("actionId",-1);
        switchPages();
    }

    private void switchPages() {
        switch (actionId) {
            case 10000:
                toBorrowMoneyPage();
                break;
            default:
                PayToast.showDebugToast(this, getString(R.string.p_w_toast_error));
                finish();
                break;
        }
    }

    private void toBorrowMoneyPage() {
        WLoanState state = new WLoanState();
        // The presenter is not stored in a field. It is built from this activity and the state,
        // and only the state fragment is placed in the container.
        new WLoanPresenter(this, state);
        replaceContainerFragmemt(state, true, false);
    }
}
