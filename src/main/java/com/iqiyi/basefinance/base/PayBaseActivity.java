/*
 * Hosts PayBaseFragment pages in a container, keeps them on the fragment back stack and routes the
 * back key through the top page. Pages are added with replace, and the fragment class string
 * serves as both tag and back stack name, which lets getTopFragment map the top entry back to its
 * fragment. A back press first lets the visible top page intercept it. Otherwise the stack is
 * popped, or the activity finishes when one entry or fewer remain. The activity also owns the
 * loading and pending dialogs and closes them on destroy.
 */
package com.iqiyi.basefinance.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.basefinance.R;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;

public class PayBaseActivity extends FragmentActivity {

    protected PayDialog loadingDialog;

    protected PayDialog pendingDialog;

    private boolean mIsDestroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the saved fragment state stored under the fragment activity's key before
        // super.onCreate reads it, so fragments from a previous instance are not restored.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that canUpdateView in pages treats the activity as
        // destroyed from here on; the dialogs are closed afterwards.
        mIsDestroyed = true;
        super.onDestroy();
        dismissLoading();
    }

    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set right after finish, which is when overridePendingTransition
        // applies to it.
        applyExitAnimation();
    }

    public void showFragment(PayBaseFragment fragment, boolean addToBackStack, boolean needAnim) {
        showFragmentInContainer(fragment, addToBackStack, needAnim, R.id.mainContainer);
    }

    public void showFragmentInContainer(PayBaseFragment fragment, boolean addToBackStack, boolean needAnim, int container) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (needAnim) {
                    transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in, R.anim.fragment_slide_exit_left_out,
                            R.anim.fragment_slide_enter_left_in, R.anim.fragment_slide_exit_right_out);
                }
                // The tag is the class's toString, such as "class a.b.PageFragment", and the back
                // stack entry gets the same name, which getTopFragment relies on.
                transaction.replace(container, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commit();
            } catch (IllegalStateException e) {
                showFragmentFallback(fragment, addToBackStack, container);
                DbLog.e(e);
            }
        }
    }

    private void showFragmentFallback(PayBaseFragment fragment, boolean addToBackStack, int container) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(container, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
    }

    public boolean isFragmentVisible(String tag) {
        boolean isVisible = false;
        // An empty tag, no fragment for the tag (the null result throws) or a fragment of another
        // type all yield false.
        if (!CommonUtils2.isEmpty(tag)) {
            try {
                Fragment fm = getSupportFragmentManager().findFragmentByTag(tag);
                isVisible = ((PayBaseFragment) fm).isVisible();
            } catch (Exception e) {
                // 找不到或不是PayBaseFragment时视为不可见
            }
        }
        return isVisible;
    }

    public PayBaseFragment getTopFragment() {
        try {
            // Only pages added with addToBackStack can be returned; an empty back stack or a top
            // page that is not visible gives null.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backStackTop = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
                String tag = backStackTop.getName();
                if (isFragmentVisible(tag)) {
                    return (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                }
            }

        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // A page that returns true from interceptBackPressed handles the key in onBackIntercepted,
        // and nothing is popped.
        if (null != getTopFragment()
                && getTopFragment().interceptBackPressed()) {
            getTopFragment().onBackIntercepted();
        } else {
            doBackPressed();
        }
    }

    public void doBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Count 1 finishes instead of popping to an empty container, and count 3 pops to 2;
            // any failure also finishes.
            if (fm.getBackStackEntryCount() <= 1) {// fragment数量不超过1，就finish
                finish();
            } else {// 否则，就pop fragment
                fm.popBackStack();
            }
        } catch (Exception e) {
            finish();
        }
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.activity_slide_enter_left_in, R.anim.activity_slide_exit_right_out);
    }

    /**
     * 关闭之前弹出的loading dialog，并弹出新的loading dialog
     */
    public void showLoading() {
        // Only one loading dialog is kept: a showing one is closed before a new instance replaces
        // it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        loadingDialog = PayDialog.newInstance(this);
        loadingDialog.showDefaultLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }
}
