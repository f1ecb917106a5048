/*
 * Process-wide singleton that routes numbered steps to handlers. Each PayBaseActivity registers
 * itself plus a map of its own step listeners; dispatchStep sends steps 9 and above to global
 * listeners that finish every registered activity, sends lower steps to the listener of the
 * calling activity, and ignores steps with no listener. It also keeps a trigger tag that step 9
 * passes on when finishing.
 */
package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayStepManager {

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PayStepManager instance;
	/**
	 * Kept in registration order; finishAllActivities walks it backwards, newest first.
	 */
	private List<Activity> activities;
	/**
	 * Created lazily by the first addStepListener, so other methods null-check it; keyed by
	 * activity instance.
	 */
	private Map<Activity, Map<Integer, StepListener>> activityStepListeners;
	private Map<Integer, StepListener> globalStepListeners;
	//也就是跳转场景标识
	private String stepTag = "";

	private PayStepManager() {
		globalStepListeners = new HashMap<>();
		activities = new ArrayList<>();
		// Both fill globalStepListeners: step 9 here and step 10 in registerGlobalSteps.
		registerDefaultSteps();
		registerGlobalSteps();
	}

	public static PayStepManager getInstance() {
		if (instance == null) {
			synchronized (PayStepManager.class) {
				if (instance == null) {
					instance = new PayStepManager();
				}
			}
		}
		return instance;
	}

	private void registerGlobalSteps() {
		// 结束掉所有页面
		globalStepListeners.put(
				10,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						// Step 10 finishes everything with code -199 and an empty tag, ignoring
						// the bundle.
						finishWithResult(-199, "");
					}
				});
	}

	private void registerDefaultSteps() {
		globalStepListeners.put(
				9,
				new StepListener() {
					@Override
					public void onStep(Bundle bundle) {
						// Step 9 finishes everything with code 1 and the current trigger tag.
						finishWithResult(1, PayStepManager.getInstance().getStepTag());
					}
				});
	}

	public void unregisterActivity(Activity activity) {
		// Clears the activity's map before removing it; removal from the list also keeps final
		// steps from finishing it.
		if (activities.contains(activity) && activityStepListeners != null) {
			Map<Integer, StepListener> map = activityStepListeners.get(activity);
			if (map != null) {
				map.clear();
			}
		}
		if (activityStepListeners != null) {
			activityStepListeners.remove(activity);
		}
		activities.remove(activity);
	}

	public void registerActivity(Activity activity) {
		// Duplicates are not checked; each unregisterActivity call removes one occurrence.
		activities.add(activity);
	}

	public void addStepListener(Activity activity, @Step int stepName, StepListener stepListener) {
		if (activityStepListeners == null) {
			activityStepListeners = new HashMap<>();
		}
		if (activityStepListeners.get(activity) == null) {
			activityStepListeners.put(activity, new HashMap<Integer, StepListener>());
		}
		final Map<Integer, StepListener> map = activityStepListeners.get(activity);
		// The first listener registered for a step wins; later ones for the same step and activity
		// are ignored.
		if (!map.containsKey(stepName)) {
			map.put(stepName, stepListener);
		}
	}

	private void finishAllActivities() {
		// Finished activities call unregisterActivity from their onDestroy later; by then the list
		// is already empty and only their listener maps remain to be removed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).finish();
		}
		activities.clear();
	}


	public void dispatchStep(Activity activity, @Step int step, Bundle bundle) {
		/*
		 * dispatchStep 的逻辑：
		 * 1. 结束类步骤（>= 9）只交给全局监听器处理
		 * 2. 其余步骤查找当前 Activity 注册的监听器
		 * 3. 如未查找到，不处理跳转逻辑
		 */
		if (isFinalStep(step)) {
			// Example: step 9 from any activity reaches the global listener even if that activity
			// registered no listeners.
			dispatchGlobalStep(step, bundle);
			return;
		}
		if (activityStepListeners == null) {
			return;
		}
		final Map<Integer, StepListener> mapListener = activityStepListeners.get(activity);
		if (mapListener == null) {
			return;
		}
		StepListener stepListener = mapListener.get(step);
		if (stepListener == null) {
			return;
		}
		stepListener.onStep(bundle);
	}

	private void dispatchGlobalStep(@Step int step, Bundle bundle) {
		final StepListener stepListener = globalStepListeners.get(step);
		if (stepListener == null) {
			return;
		}
		stepListener.onStep(bundle);
	}

	/**
	 * 获取跳转场景标识
	 */
	public String getStepTag() {
		return stepTag;
	}

	public void setStepTag(String tag) {
		// Null becomes empty, so getStepTag never returns null.
		this.stepTag = CommonUtils2.nullToEmpty(tag);
	}

	private void finishWithResult(int code, String from) {
		// Order: close the custom keyboard, report the code and tag to BankCardNavigator, then
		// finish all registered activities.
		WCustomKeyBoardUtils.dismissKeyBoard();
		BankCardNavigator.navigate(code, from);
		finishAllActivities();
	}

	// 9 及以上为结束类的全局步骤
	private boolean isFinalStep(@Step int step) {
		// Step 9 and step 10 return true, step 4 returns false.
		return step >= 9;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Step {
	}
}
