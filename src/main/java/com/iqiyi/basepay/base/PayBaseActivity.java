/*
 * Hosts the payment fragments in one container, R.id.mainContainer by default. Each shown fragment
 * replaces the last one and is tagged, along with its back-stack entry, by its class's toString.
 * The back key goes to the visible top fragment first; if there is none, goBack pops an entry or
 * finishes the activity. A default and a custom loading dialog are kept, so each new loading
 * closes both old ones first, and onDestroy closes them too. The activity also carries an amount
 * string and dialog fields for older cashier pages, and exposes a destroyed flag that fragments
 * check.
 */
package com.iqiyi.basepay.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.LogConfig2;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.api.infoAux.ApiConfig;

public class PayBaseActivity extends FragmentActivity {

    /**
     * Set in onDestroy and never cleared. PayBaseFragment.isActivityAvailable and isUISafe read it
     * through isActivityDestroyed.
     */
    private boolean destroyed;
    /**
     * Built by showLoadingMessage and showDefaultLoading, and by showLoading when messageColor is
     * not above 0.
     */
    public LoadingDialogFactory defaultLoadingDialog;
    /**
     * Used by showLoading only when messageColor is above 0. showDefaultLoading closes it before
     * it shows the default one.
     */
    protected LoadingDialogFactory customLoadingDialog;
    /** The dialog an older cashier page builds on PayDialog (a prompt, a result). */
    public PayDialog mPayDialog;
    /** The older cashier host's delayed prompt; the host drops it as it closes. */
    public PayDialog mDeLayPayDialog;
    /** The amount an older cashier page shares with the pages it opens. */
    public String mAmount;

    /**
     * Fallback after commit() threw. commitAllowingStateLoss lets the change be lost if state was
     * already saved. It targets the container of the failed commit.
     */
    private void commitFragmentSafely(PayBaseFragment payBaseFragment, boolean addToBackStatck, int containerId) {
        if (payBaseFragment == null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses the same class-string tag as showFragmentInContainer, so isFragmentVisible and
        // getTopFragment find the fragment whichever path added it.
        transaction.replace(containerId, payBaseFragment, payBaseFragment.getClass().toString());
        if (addToBackStatck)
            transaction.addToBackStack(payBaseFragment.getClass().toString());

        transaction.commitAllowingStateLoss();
    }

    public void showFragment(PayBaseFragment payBaseFragment, boolean addToBackStatck) {
        showFragmentInContainer(payBaseFragment, addToBackStatck, R.id.mainContainer);
    }

    public boolean isFragmentVisible(String tag) {
        if (StringUtils2.isEmpty(tag))
            return false;
        // Casts whatever fragment holds the tag to PayBaseFragment. The method returns false for
        // an empty tag or when no fragment has that tag.
        PayBaseFragment fragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
            return fragment.isVisible();
        else
            return false;
    }

    public void dismissLoading() {
        if (defaultLoadingDialog != null) {
            if (defaultLoadingDialog.isShowing())
                defaultLoadingDialog.dismiss();
        }
        if (customLoadingDialog != null) {
            if (customLoadingDialog.isShowing())
                customLoadingDialog.dismiss();
        }
    }

    public void showLoadingMessage(String message) {
        // Closes both old loadings, then always builds a fresh default dialog rather than reusing
        // one.
        dismissLoading();
        defaultLoadingDialog = LoadingDialogFactory.create(this);
        defaultLoadingDialog.showWithMessage(message);
    }

    @Override
    public void finish() {
        // ApiConfig.imagePicker is a shared flag. It is cleared every time this activity finishes,
        // including through goBack and finishWithPayResult.
        ApiConfig.imagePicker = false;
        super.finish();
    }

    protected void popAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues the pop, so the entry count stays the same during the loop and
        // one pop is queued per entry; with 3 entries, 3 pops run later.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    public void goBack() {
        // Popping the only entry would undo the first fragment's transaction, so the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void handleBack() {
        // Works like goBack, except that the last entry ends the activity through
        // finishWithPayResult, so the caller receives a result.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finishWithPayResult();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void finishWithPayResult() {
        // Skips a second setResult and finish once the activity is already finishing.
        if (!isFinishing()) {
            Intent intent = new Intent();
            Bundle backBundle = new Bundle();
            // Hands back PayCacheUtils.clickPayButton as an int under KEY_CLICK_PAY_BUTTON,
            // together with RESULT_OK.
            backBundle.putInt("KEY_CLICK_PAY_BUTTON", PayCacheUtils.clickPayButton);
            intent.putExtras(backBundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public PayBaseFragment getTopFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The name of the last back-stack entry is the fragment's class string, as set by
            // showFragmentInContainer. The fragment is returned only while it is visible; the
            // result is null when the back stack is empty, the fragment is hidden, or it was shown
            // without addToBackStack.
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (isFragmentVisible(tag)) {
                return (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            }
        }
        return null;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        // The visible top fragment takes the key. Because PayBaseFragment.onBackPressedInFragment
        // is empty, a page that does not override it ignores the back key.
        if (getTopFragment() != null)
            getTopFragment().onBackPressedInFragment();
        else {
            goBack();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不恢复系统保存的 Fragment 状态
        if (savedInstanceState != null) {
            // Overwrites the saved fragment state under this key with null before super.onCreate
            // reads the bundle.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Sets the shared LogConfig2 disabled flag on every creation of this activity.
        LogConfig2.disabled = true;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so fragments torn down during it already see the activity as
        // destroyed.
        destroyed = true;
        super.onDestroy();
        dismissLoading();
    }

    public void showDefaultLoading() {
        // A custom loading gives way to the default one. If a default loading is already showing,
        // it stays and no second one is made.
        if (customLoadingDialog != null && customLoadingDialog.isShowing()) {
            customLoadingDialog.dismiss();
        }
        if (defaultLoadingDialog != null && defaultLoadingDialog.isShowing())
            return;
        defaultLoadingDialog = LoadingDialogFactory.create(this);
        defaultLoadingDialog.showDefault();
    }

    /**
     * Replaces the container's content with the fragment, tagged like "class com.x.Foo". With
     * addToBackStatck, the same string names the back-stack entry, which getTopFragment relies on.
     * If commit throws IllegalStateException because state is already saved, commitFragmentSafely
     * retries with commitAllowingStateLoss.
     */
    public void showFragmentInContainer(PayBaseFragment payBaseFragment, boolean addToBackStatck, int containerId) {
        if (payBaseFragment == null)
            return;
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, payBaseFragment, payBaseFragment.getClass().toString());
            if (addToBackStatck)
                transaction.addToBackStack(payBaseFragment.getClass().toString());

            transaction.commit();
        } catch (IllegalStateException e) {
            commitFragmentSafely(payBaseFragment, addToBackStatck, containerId);
            Log2.logException(e);
        }
    }

    public void showLoading(String title, int titleColor, String message, int messageColor) {
        dismissLoading();
        // Only a positive color picks the custom dialog. Zero, or any opaque ARGB color such as
        // 0xff000000 (which is negative as an int), goes to the default dialog.
        if (messageColor > 0) {
            customLoadingDialog = LoadingDialogFactory.create(this);
            customLoadingDialog.setMsg(title).setMsgColor(titleColor).setSubMsg(message).setSubMsgColor(messageColor).show();
        } else {
            defaultLoadingDialog = LoadingDialogFactory.create(this);
            defaultLoadingDialog.setMsg(title).setMsgColor(titleColor).setSubMsg(message).setSubMsgColor(messageColor).show();
        }
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
    }

    public void resetAmount() {
        // The amount stays null until setAmount is called again.
        mAmount = null;
    }
}
