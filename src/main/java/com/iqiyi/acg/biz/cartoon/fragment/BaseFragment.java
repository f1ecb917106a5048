/*
 * Works out a fragment's real visibility from three signals: the user-visible hint, the hidden
 * flag and the resumed state. Each of the four lifecycle and visibility hooks re-checks them
 * through updateVisibility, which calls onVisibilityChanged only when the combined result flips.
 * The class also adds itself to an activity container and wraps PreferenceHelper reads and writes.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.api.PreferenceHelper;

/**
 * Base Fragment
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	private boolean isVisibleToUser = false;

    public void addToActivity(FragmentActivity activity, int containerId) {
        // A null argument falls back to the fragment's own activity; if that is also null, nothing
        // is added.
        if (activity == null) {
            if (getActivity() == null) {
                return;
            }
            activity = getActivity();
        }
        if (activity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, this);
        // The commit goes through even after state has been saved, so the add may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
	public void onClick(View v) {

	}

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

	/**
	 * 根据条件计算实际可见性，并进行反馈
	 */
	private void updateVisibility() {
		// All three must hold, so a fragment that resumes while hidden stays invisible.
		boolean visible = getUserVisibleHint() && !isHidden() && isResumed();
		// Only transitions are reported, so hooks that leave the result unchanged stay silent.
		if (visible != isVisibleToUser) {
			isVisibleToUser = visible;
			onVisibilityChanged(visible);
		}
	}

	/**
	 * 可见状态变化回调，子类继承后处理相关逻辑
	 *
	 * @param visible 是否可见
	 */
	protected void onVisibilityChanged(boolean visible) {

	}

	protected boolean getBooleanPref(String key, boolean defaultValue) {
		return getPrefs().getBooleanValue(key, defaultValue);
	}

	protected String getStringPref(String key, String defaultValue) {
		String value = getPrefs().getStringValue(key);
		// A null value falls back to defaultValue, whereas the boolean getter passes its default
		// to the helper instead.
		return value == null ? defaultValue : value;
	}

	protected void putStringPref(String key, String value) {
		getPrefs().putStringValue(key, value);
	}

	protected void putBooleanPref(String key, boolean value) {
		getPrefs().putBooleanValue(key, value);
	}

	private PreferenceHelper getPrefs() {
		// This uses the application context, so it does not depend on the fragment being attached.
		return PreferenceHelper.getInstance(ComicsApplication.applicationContext);
	}
}
