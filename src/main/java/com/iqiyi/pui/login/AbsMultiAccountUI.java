/*
 * Lets a page offer a choice among several accounts after login. A subclass calls
 * requestMultiAccount, which shows a loading bar and starts a MultiAccountManager with this page
 * as its callback. The result arrives in onAccountsLoaded, which either falls back to
 * goToFallbackLogin or shows the account dialog and creates the handler that onError later
 * forwards switch results to. Both the dialog and the handler share the task created by
 * requestMultiAccount.
 */
package com.iqiyi.pui.login;

import android.view.View;

import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import org.velreren.android.video.ui.account.R;

public abstract class AbsMultiAccountUI extends AccountBaseUIPage implements MultiAccountCallback {
    private MultiAccountDialog multiAccountDialog;
    private MultiAccountHandler multiAccountTracker;
    private MultiAccountOperations multiAccountTask;

    @Override
    public void onAccountsLoaded(MultiAccountResponse multiAccountResponse) {
        // The callback can arrive after the activity has gone, so nothing is touched then, not
        // even the loading bar.
        if(!StringUtils2.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.dismissLoadingBar();
        // A null or unsuccessful response skips the dialog and goes straight to the subclass
        // fallback.
        if (multiAccountResponse == null || !multiAccountResponse.success) {
            goToFallbackLogin();
            return;
        }
        multiAccountDialog = new MultiAccountDialog();
        // Dismissing the dialog without a choice also ends in the fallback.
        multiAccountDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFallbackLogin();
            }
        });
        // The dialog gets the same task that loaded the accounts, so a selection is made through
        // it.
        multiAccountDialog.setAccountData(multiAccountTask, multiAccountResponse);
        multiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        multiAccountTracker = new MultiAccountHandler(mActivity, multiAccountTask, getRpage());
    }

    protected abstract void goToFallbackLogin();

    protected void requestMultiAccount() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // Each request builds a new manager that reports back to this page; the field is replaced
        // each time.
        multiAccountTask = new MultiAccountManager(this);
        multiAccountTask.loadAccounts();
    }

    @Override
    public void onError(String code, String message, String response) {
        multiAccountTracker.onSwitchReturn(code, message, response);
    }
}
