/*
 * Base activity for pay screens that hosts PayBaseFragment pages in a container and manages their
 * back stack. showFragment replaces the container content, tags each fragment with its class's
 * toString, and can push that same name onto the back stack. getTopFragment and onBackPressed find
 * fragments again by that name, so custom back handling only reaches fragments pushed with
 * withBack. A back press goes first to the visible top fragment; otherwise it pops one entry, or
 * finishes the activity when one entry remains.
 */
package com.iqiyi.pay.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.basepay.loading.PayGlobalLoading;
import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

/**
 * Description: 基类activity
 *
 */

public class PayBaseActivity extends FragmentActivity {

    public String amount;

    //判断销毁标志位
    private boolean mIsDestroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //让重新启动的activity不恢复之前的fragment状态，这样就不会在界面上残留fragment的UI
        if (savedInstanceState != null) {
            // This must happen before super.onCreate, which is where the FragmentManager restores
            // saved fragments.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isActivityDestroyed already reports true during
        // teardown; fragments check it through isViewAlive.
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
        // The transition override comes right after finish, so it applies to this closing
        // activity.
        applyExitAnimation();
    }

    public void showFragment(PayBaseFragment fragment, boolean withBack) {
        showFragment(fragment, withBack, true);
    }

    /**
     * 显示Fragment，将Fragment放置带mainContainer中去。
     *
     * @param fragment
     * @param withBack
     */
    public void showFragment(PayBaseFragment fragment, boolean withBack, boolean hasAnimation) {
        showFragment(fragment, withBack, hasAnimation, R.id.mainContainer);
    }

    public void showFragment(PayBaseFragment fragment, boolean withBack, boolean hasAnimation, int containerId) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (hasAnimation) {
                transaction.setCustomAnimations(
                        R.anim.fragment_slide_enter_right_in,
                        R.anim.fragment_slide_exit_left_out,
                        R.anim.fragment_slide_enter_left_in,
                        R.anim.fragment_slide_exit_right_out);
            }
            // The tag is the class's toString, for example "class " followed by the full class
            // name, so two instances of one fragment class share a tag and findFragmentByTag
            // returns only one of them.
            transaction.replace(containerId, fragment, fragment.getClass().
                    toString());
            if (withBack) {
                // The back-stack entry name equals the tag, which getTopFragment relies on to look
                // the fragment up again.
                transaction.addToBackStack(fragment.getClass().
                        toString());
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            // A commit after state is saved throws. The retry commits allowing state loss, into
            // containerId, and without animation.
            showFragmentAllowingStateLoss(fragment, withBack, containerId);
            DbLog.e(e);
        }
    }


    private void showFragmentAllowingStateLoss(PayBaseFragment fragment, boolean withBack, int containerId) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, fragment.getClass().
                    toString());
            if (withBack) {
                transaction.addToBackStack(fragment.getClass().
                        toString());
            }
            // Failures here are only logged, so the fragment may not be shown at all.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * 根据Fragment的tag判断该Fragment是否可见
     *
     * @param fragmentTag
     * @return
     */
    public boolean isFragmentVisible(String fragmentTag) {
        if (BaseCoreUtil.isEmpty(fragmentTag)) {
            return false;
        }
        try {
            PayBaseFragment fragment = (PayBaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(fragmentTag);
            if (fragment != null) {
                return fragment.isVisible();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拿到当前显示的Fragment
     *
     * @return
     */
    public PayBaseFragment getTopFragment() {
        PayBaseFragment fragment;
        try {
            // Reads the name of the newest back-stack entry and returns that fragment only if it
            // is visible; returns null when the stack is empty, the fragment is hidden or any
            // lookup fails.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                String stackEntry = getSupportFragmentManager().getBackStackEntryAt(
                        getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                boolean isVisible = isFragmentVisible(stackEntry);
                if (isVisible) {
                    fragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(stackEntry);
                    return fragment;
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }

        return null;
    }

    /**
     * 推出所有的fragment
     */
    protected void popAllFragments() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int n = 0;
            // popBackStack is asynchronous, so the count does not drop inside the loop; n counts
            // up to the original count and queues one pop per entry. For example, three entries
            // queue three pops.
            while (n < fm.getBackStackEntryCount()) {
                fm.popBackStack();
                n++;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * Dismisses both loading singletons; onDestroy calls this so no indicator outlives the
     * activity.
     */
    public void dismissLoading() {
        PayLoadingHelper.getInstance().dismissLoading();
        PayGlobalLoading.getInstance().dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // When the top fragment returns true from handleBackPressed, its onCustomBack runs and
        // nothing is popped.
        if (getTopFragment() != null && getTopFragment().handleBackPressed()) {
            getTopFragment().onCustomBack();
        } else {
            popFragmentOrFinish();
        }
    }

    /**
     * 如果堆栈中的fragment只剩1个了，则finish activity
     */
    public void popFragmentOrFinish() {
        try {
            int number = getSupportFragmentManager().getBackStackEntryCount();
            // With exactly one entry the activity finishes rather than leaving an empty container.
            // With zero entries the pop branch runs but has nothing to pop.
            if (number == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // Any failure while reading or popping the stack finishes the activity.
            finish();
        }
    }

    /**
     * Apply exit animation
     */
    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.activity_slide_enter_left_in, R.anim.activity_slide_exit_right_out);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void clearAmount() {
        this.amount = null;
    }
}
