/*
 * Base fragment for screens hosted by PayBaseActivity: it captures the host on attach and forwards
 * navigation, loading, back handling and step dispatch to it, doing nothing when the host is
 * another kind of activity. It finds title, back and right-text views in its own view by id,
 * follows the device dark mode the same way the activity does, and records how long it stayed
 * started. Subclasses override interceptsBack and onBackIntercepted to take over the back key, and
 * onDarkThemeChanged to restyle.
 */
package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.util.DeviceInfo;

public abstract class PayBaseFragment extends Fragment {

	/**
	 * Set for any host, while parentActivity is set only when the host is a PayBaseActivity.
	 */
	protected Activity hostActivity;

	protected LoadingDialog2 loadingDialog;
	/**
	 * Milliseconds between the latest onStart and onStop; for example start at 1000 and stop at
	 * 4500 gives 3500. It stays 0 until the first stop.
	 */
	protected long stayDuration = 0;
	protected long startTime = 0;

	protected PayBaseActivity parentActivity;

	private View emptyView;
	protected boolean darkTheme = false;

	/**
	 * Acts only on a view found by an earlier showEmptyView and only while the fragment is active;
	 * exceptions are logged.
	 */
	protected void hideEmptyView() {
		try {
			if (emptyView != null && isFragmentActive()) {
				emptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogFacade.logException(e);
		}
	}

	/**
	 * Searches this fragment's own view, so the result is null before the view exists or after it
	 * is gone, as well as when there is no PayBaseActivity host.
	 */
	protected View getTopBackView() {
		if (parentActivity != null) {
			return findViewByIdSafe(R.id.phoneTopBack);
		} else {
			return null;
		}
	}

	@Nullable
	public TextView getRightTextView() {
		if (parentActivity != null) {
			return findViewByIdSafe(R.id.phoneRightTxt);
		}
		return null;
	}

	public void pushFragment(PayBaseFragment targetFragment, boolean addToBack) {
		pushFragmentAnimated(targetFragment, addToBack, true);
	}

	/**
	 * Closes this fragment's own dialog and then both of the host's dialogs.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (parentActivity != null) {
			parentActivity.dismissLoading();
		}
	}

	public void doback() {
		if (parentActivity != null) {
			parentActivity.popFragmentOrFinish();
		}
	}

	protected boolean isFragmentActive() {
		if (parentActivity == null) {
			return false;
		} else {
			// Active means added and the host neither finishing nor past its onDestroy.
			return isAdded() && !parentActivity.isFinishing() && !parentActivity.isPageDestroyed();
		}
	}

	/**
	 * The generic type is cast at the call site; null when the fragment has no view yet.
	 */
	protected <V extends View> V findViewByIdSafe(@IdRes int id) {
		if (getView() != null) {
			return getView().findViewById(id);
		}
		return null;
	}

	/**
	 * Re-applies the theme to this fragment's dialog; any exception is swallowed.
	 */
	protected void onDarkThemeChanged(boolean darkTheme) {
		try {
			if (loadingDialog != null) {
				loadingDialog.applyTheme();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置Fragment的Title
	 */
	public void setTitle(String title) {
		if (parentActivity != null) {
			final TextView titleView = findViewByIdSafe(R.id.phoneTitle);
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that is not a PayBaseActivity leaves parentActivity null, which turns most
		// forwarding methods into no-ops.
		if (activity instanceof PayBaseActivity) {
			parentActivity = (PayBaseActivity) activity;
		}
		hostActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same switch detection as the activity, done per fragment so each one gets its own
		// callback.
		final boolean darkMode = DeviceInfo.isDarkMode(getContext());
		if (darkTheme != darkMode) {
			darkTheme = darkMode;
			FDarkThemeAdapter.setDarkTheme(darkMode);
			onDarkThemeChanged(darkTheme);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting mode, used by onViewCreated for the first callback and by later configuration
		// changes.
		darkTheme = DeviceInfo.isDarkMode(getContext());
		FDarkThemeAdapter.setDarkTheme(darkTheme);
	}

	public void onPageShow() {

	}

	@Override
	public void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
		// Null installs the default back handler on every start, so a custom listener must be set
		// again after super.onStart.
		setBackClickListener(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		stayDuration = System.currentTimeMillis() - startTime;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Once the view exists, subclasses get one onDarkThemeChanged call with the starting mode.
		super.onViewCreated(view, savedInstanceState);
		// 默认的主题色回调
		onDarkThemeChanged(darkTheme);
	}

	/**
	 * Uses the host's dialog, not this fragment's loadingDialog.
	 */
	public void showDefaultLoading() {
		if (parentActivity != null) {
			parentActivity.showDefaultLoading();
		}
	}

	/**
	 * Consulted by the host's onBackPressed only when this fragment is the visible top back-stack
	 * entry.
	 */
	public boolean interceptsBack() {
		return false;
	}

	public void onBackIntercepted() {
		// 如果需要拦截按键，则重载此方法，在此方法中处理按键的逻辑
	}

	public void pushFragmentAnimated(PayBaseFragment fragment, boolean addToBackStack, boolean animated) {
		if (fragment == null) {
			return;
		}
		if (parentActivity != null) {
			parentActivity.pushFragmentAnimated(fragment, addToBackStack, animated);
		}
	}

	/**
	 * containerId is looked up in the whole activity, not this fragment's view; the message
	 * depends on network availability, the view becomes visible and clickable only when it holds
	 * the text view, and exceptions are ignored.
	 */
	protected void showEmptyView(int containerId, View.OnClickListener listener) {
		if (getActivity() != null) {
			emptyView = getActivity().findViewById(containerId);
			if (emptyView != null) {
				try {
					final TextView emptyTextView = emptyView.findViewById(R.id.phoneEmptyText);
					final ImageView emptyImageView = emptyView.findViewById(R.id.phone_empty_img);

					if (emptyImageView != null) {
						emptyImageView.setTag("http://images.example/app/wallet/no_wifi@2x.png");
						ImageLoader2.loadImage(emptyImageView);
					}

					if (emptyTextView != null) {
						if (!CommonUtils2.isNetworkAvailable(getActivity())) {
							emptyTextView.setText(getString(R.string.p_loading_data_not_network));
						} else {
							emptyTextView.setText(getString(R.string.p_loading_data_fail));
						}
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setOnClickListener(listener);
					}
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}

	/**
	 * A null listener makes the top back view pop the back stack or finish through doback.
	 */
	protected void setBackClickListener(@Nullable View.OnClickListener listener) {
		if (parentActivity != null) {
			View topView = findViewByIdSafe(R.id.phoneTopBack);
			if (topView != null) {
				if (listener != null) {
					topView.setOnClickListener(listener);
				} else {
					// 如果外面没有传进来，直接默认开启返回键功能
					topView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doback();
						}
					});
				}
			}
		}
	}

	public void goToStep(@PayStepManager.Step int step, Bundle bundle) {
		// Uses getActivity rather than parentActivity, so nothing happens once the fragment is
		// detached.
		if (getActivity() instanceof PayBaseActivity) {
			((PayBaseActivity) getActivity()).goToStep(step, bundle);
		}
	}

	public void goToStepWithTag(@PayStepManager.Step int step, Bundle bundle, String triggerSource) {
		if (getActivity() instanceof PayBaseActivity) {
			((PayBaseActivity) getActivity()).goToStepWithTag(step, bundle, triggerSource);
		}
	}
}
