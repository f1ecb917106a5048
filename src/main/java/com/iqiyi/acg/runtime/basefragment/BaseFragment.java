/*
 * Adds two helpers to the presenter base fragment: adding itself to a container view of an
 * activity, and tracking whether it is really visible. Four callbacks feed updateVisibility, and
 * it calls onVisibilityChanged only when the combined state flips.
 */
package com.iqiyi.acg.runtime.basefragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.iqiyi.acg.mvp.BaseAcgViewFragment;
import com.iqiyi.acg.mvp.Presenter;

public abstract class BaseFragment<T extends Presenter> extends BaseAcgViewFragment<T> implements View.OnClickListener {

    public void addToContainer(@Nullable FragmentActivity activity, int vp) {
        // A null activity falls back to the fragment's own host, and with neither one nothing is
        // added.
        if (activity == null) {
            if (getActivity() == null) {
                return;
            } else {
                activity = getActivity();
            }
        }
        if (!activity.isFinishing()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(vp, this);
            // State loss is allowed so the add does not throw after the host has saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
    }


    public abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    private boolean visible = false;

    /**
     * 可见状态发生变化时通知子类
     */
    private void updateVisibility() {
        // The fragment counts as visible only when all three hold; for example, a fragment that is
        // resumed but hidden counts as not visible.
        boolean visibleNow = getUserVisibleHint() && !isHidden() && isResumed();
        // Only a change fires the callback, so repeated calls with the same state do nothing.
        if (visibleNow != visible) {
            visible = visibleNow;
            onVisibilityChanged(visible);
        }
    }

    protected void onVisibilityChanged(boolean visible) {

    }
}
