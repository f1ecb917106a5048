/*
 * Base host activity for payment screens: it swaps PayBaseFragment instances into a container,
 * routes the back key through the topmost fragment, follows the device dark mode and owns the
 * shared loading dialogs. On creation it registers itself with the PayStepManager singleton and
 * attaches listeners for steps 1 to 4, so goToStep calls from it or its fragments come back to its
 * own listeners, while onDestroy unregisters it. Each pushed fragment is tagged and put on the
 * back stack under its class name, and getTopFragment relies on that to find the visible top
 * fragment.
 */
package com.velreren.financesdk.forpay.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.callback.BankCardCallback;
import com.velreren.financesdk.forpay.bankcard.fragment.BankPayRiskSmsFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.FBindBankCardSetPwdFirstStepFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.WFingerprintPayRecommandState;
import com.velreren.financesdk.forpay.bankcard.presenters.BankPayRiskSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.FBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.FingerprintRecommandPresenter;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.util.DeviceInfo;

public class PayBaseActivity extends FragmentActivity {
	/**
	 * Last dark-mode state pushed to FDarkThemeAdapter; it is compared with the device on each
	 * configuration change so the callbacks fire only on an actual switch.
	 */
	private boolean darkTheme = false;
	/**
	 * Set in onDestroy before super runs; fragments read it through isPageDestroyed to decide
	 * whether they are still active.
	 */
	private boolean destroyed;
	protected LoadingDialog2 loadingDialog;
	/**
	 * Not assigned in this class; dismissLoading closes it alongside loadingDialog when a subclass
	 * has set it.
	 */
	protected LoadingDialog2 extraLoadingDialog;

	public boolean isPageDestroyed() {
		return destroyed;
	}

	@Override
	public void onBackPressed() {
		// A null result means there is no back-stack entry, or the top entry's fragment is
		// missing, not visible or not a PayBaseFragment; in each of those cases the default
		// pop-or-finish runs.
		final PayBaseFragment topFragment = getTopFragment();
		if (topFragment == null) {
			// 页面上并没有fragment
			popFragmentOrFinish();
		} else {
			// 存在fragment
			if (topFragment.interceptsBack()) {
				// 拦截物理按键
				getTopFragment().onBackIntercepted();
			} else {
				popFragmentOrFinish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Example: switching from light to dark flips darkTheme from false to true, updates the
		// shared adapter, then calls onDarkThemeChanged(true) once; a configuration change that
		// keeps the same mode calls nothing.
		final boolean darkMode = DeviceInfo.isDarkMode(this);
		if (darkTheme != darkMode) {
			darkTheme = darkMode;
			FDarkThemeAdapter.setDarkTheme(darkMode);
			onDarkThemeChanged(darkTheme);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Nulls the entry the support fragment library saves its fragment state under, before
			// super.onCreate reads the bundle.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
		// Adds this activity to the list that final steps finish; registerSteps then keys its step
		// listeners on this same instance.
		PayStepManager.getInstance().registerActivity(this);
		registerSteps();
		// Records the starting mode so onPostCreate and later configuration changes compare
		// against it.
		darkTheme = DeviceInfo.isDarkMode(this);
		FDarkThemeAdapter.setDarkTheme(darkTheme);
	}

	@Override protected void onDestroy() {
		// Drops this activity's step listeners and its list entry, so later dispatches for it find
		// nothing and final steps no longer finish it.
		PayStepManager.getInstance().unregisterActivity(this);
		destroyed = true;
		super.onDestroy();
		dismissLoading();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// After creation completes, subclasses get one onDarkThemeChanged call with the starting
		// mode even though nothing changed.
		super.onPostCreate(savedInstanceState);
		// 默认的主题色回调
		onDarkThemeChanged(darkTheme);
	}

	/**
	 * Returns false for an empty or null tag, and also when no fragment has that tag or it is not
	 * a PayBaseFragment, since the null dereference or failed cast lands in the catch.
	 */
	public boolean isFragmentVisible(String tag) {
		if (CommonUtils2.isEmptyOrNull(tag)) {
			return false;
		} else {
			try {
				final Fragment fraTagView = getSupportFragmentManager().findFragmentByTag(tag);
				return ((PayBaseFragment) fraTagView).isVisible();
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Only dialogs currently showing are dismissed; the references are kept.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (extraLoadingDialog != null && extraLoadingDialog.isShowing()) {
			extraLoadingDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Steps 9 and above go to the global listeners whatever the activity; lower steps reach only
	 * the listener this activity registered.
	 */
	public void goToStep(@PayStepManager.Step int step, Bundle bundle) {
		PayStepManager.getInstance().dispatchStep(this, step, bundle);
	}

	public void goToStepWithTag(@PayStepManager.Step int step, Bundle bundle, String triggerSource) {
		// The tag is stored on the singleton, with null turned into empty, and stays until set
		// again; the step 9 listener passes it on when finishing.
		PayStepManager.getInstance().setStepTag(triggerSource);
		PayStepManager.getInstance().dispatchStep(this, step, bundle);
	}

	public void popFragmentOrFinish() {
		try {
			// With one entry or none, popping would empty the screen or do nothing, so the
			// activity finishes; for example count 3 pops down to 2, count 1 finishes. Any
			// fragment manager failure also finishes.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} catch (Exception e) {
			finish();
		}
	}

	public void pushFragment(PayBaseFragment fragment, boolean addToBackStack) {
		pushFragmentAnimated(fragment, addToBackStack, true);
	}

	public PayBaseFragment getTopFragment() {
		PayBaseFragment topFragment = null;
		try {
			// Reads the name of the last back-stack entry, which pushes set to the fragment's
			// class name, and looks the fragment up by that same tag; only a visible one is
			// returned, and failures are logged and yield null.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				final String topTag = getSupportFragmentManager()
						.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
						.getName();
				if (isFragmentVisible(topTag)) {
					topFragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(topTag);
				}
			}
		} catch (Exception e) {
			LogFacade.logException(e);
		}
		return topFragment;
	}

	/**
	 * Any showing dialog is closed and a new one created on each call, so repeated calls leave
	 * only the newest on screen.
	 */
	public void showDefaultLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog2.create(this);
		loadingDialog.showLoading();
	}

	/**
	 * Hook called once after creation and on each real dark-mode switch; empty here, for
	 * subclasses to restyle.
	 */
	protected void onDarkThemeChanged(boolean darkTheme) {

	}

	/**
	 * Fallback for replaceFragmentInContainer: same replace and back-stack naming but without
	 * animation, committed allowing state loss so it still runs after state is saved; a null
	 * fragment is ignored and errors are logged.
	 */
	private void commitFragmentSafely(PayBaseFragment fragment, boolean addToBackStack, int containerId) {
		if (fragment == null) {
			return;
		}
		try {
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			transaction.replace(containerId, fragment, fragment.getClass().toString());

			if (addToBackStack) {
				transaction.addToBackStack(fragment.getClass().toString());
			}

			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			LogFacade.logException(e);
		}
	}

	public void pushFragmentAnimated(PayBaseFragment fragment, boolean addToBackStack, boolean animated) {
		replaceFragmentInContainer(fragment, addToBackStack, animated, R.id.mainContainer);
	}

	/**
	 * Replaces whatever is in containerId and tags the fragment with its class name, so two
	 * instances of the same class share one tag.
	 */
	public void replaceFragmentInContainer(PayBaseFragment fragment, boolean addToBackStack, boolean animated, int containerId) {
		try {
			if (fragment == null) {
				return;
			}
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (animated) {
				// The first two animations play on this transaction, the last two when it is
				// popped from the back stack.
				transaction.setCustomAnimations(
						R.anim.fragment_slide_enter_right_in,
						R.anim.fragment_slide_exit_left_out,
						R.anim.fragment_slide_enter_left_in,
						R.anim.fragment_slide_exit_right_out);
			}

			transaction.replace(containerId, fragment, fragment.getClass().toString());

			if (addToBackStack) {
				transaction.addToBackStack(fragment.getClass().toString());
			}
			// commit throws IllegalStateException once the activity state is saved; that case
			// retries through commitFragmentSafely and is logged, while other exceptions are not
			// caught here.
			transaction.commit();
		} catch (IllegalStateException illegalState) {
			commitFragmentSafely(fragment, addToBackStack, containerId);
			LogFacade.logException(illegalState);
		}
	}

	private void registerBankCardRequestStep() {
		// Step 4 checks the fingerprint status before deciding where to go.
		PayStepManager.getInstance().addStepListener(this, 4,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						verifyBankCardThenNext(bundle);
					}
				});
	}

	private void registerBankCardStep() {
		// Step 2 hands the bundle to BankCardNavigator with this activity.
		PayStepManager.getInstance().addStepListener(this, 2,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						BankCardNavigator.navigate(PayBaseActivity.this, bundle);
					}
				});
	}

	private void registerRiskSmsStep() {
		// Step 1 shows the risk SMS screen without a back-stack entry, so back from it pops the
		// previous entry or finishes.
		PayStepManager.getInstance().addStepListener(this, 1,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						BankPayRiskSmsFragment riskSmsFragment = new BankPayRiskSmsFragment();
						riskSmsFragment.setArguments(bundle);
						final BankPayRiskSmsPresenter bankPayRiskSmsPresenter = new BankPayRiskSmsPresenter(riskSmsFragment);
						pushFragmentAnimated(riskSmsFragment, false, true);
					}
				});
	}

	/**
	 * Presenter and fragment are wired both ways before the push, and the screen is added to the
	 * back stack.
	 */
	private void showFingerprintRecommend(Bundle bundle) {
		final WFingerprintPayRecommandState fingerprintRecommandFragment
				= new WFingerprintPayRecommandState();
		final FingerprintRecommandPresenter fingerprintRecommandPresenter
				= new FingerprintRecommandPresenter(this, fingerprintRecommandFragment);
		fingerprintRecommandFragment.setPresenter(fingerprintRecommandPresenter);
		fingerprintRecommandFragment.setArguments(bundle);
		pushFragmentAnimated(fingerprintRecommandFragment, true, true);
	}

	private void registerSetPasswordStep() {
		// Step 3 shows the first password-setting screen with its presenter and the step bundle,
		// on the back stack.
		PayStepManager.getInstance().addStepListener(this, 3,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						FBindBankCardSetPwdFirstStepFragment setPwdFragment
								= new FBindBankCardSetPwdFirstStepFragment();
						setPwdFragment.setPresenter(new FBindBankCardPwdPresenter(setPwdFragment));
						setPwdFragment.setArguments(bundle);
						pushFragmentAnimated(setPwdFragment, true, true);
					}
				});
	}

	private void verifyBankCardThenNext(final Bundle bundle) {
		// Result code 0 shows the fingerprint recommendation with the original bundle; any other
		// code, or onResult(false), dispatches step 9, which finishes every registered activity.
		// onResult(true) does nothing here.
		WBankCardRequestBuilder.checkFingerprintStatus(new BankCardCallback() {
			@Override
			public void onResult(boolean success) {
				if (!success) {
					PayStepManager.getInstance().dispatchStep(PayBaseActivity.this, 9, null);
				}
			}

			@Override
			public void onCodeResult(int code) {
				if (code == 0) {
					showFingerprintRecommend(bundle);
				} else {
					PayStepManager.getInstance().dispatchStep(PayBaseActivity.this, 9, null);
				}
			}
		});
	}

	/**
	 * All four step numbers are distinct; because addStepListener keeps the first listener per
	 * step, a subclass that registers one of these steps before this runs keeps its own.
	 */
	private void registerSteps() {
		registerRiskSmsStep();
		registerBankCardStep();
		registerSetPasswordStep();
		registerBankCardRequestStep();
	}
}
