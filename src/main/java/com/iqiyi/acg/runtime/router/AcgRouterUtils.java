/*
 * Sends a behavior trigger to the task component through a March request and passes the outcome to
 * a page's callback. Callbacks are held weakly in a map keyed "pageSource:behavior". They are
 * registered when a trigger is sent and looked up again when the response arrives, so the caller
 * must keep its callback strongly reachable. Because the enum has one constant, that map is shared
 * by every caller in the process.
 */
package com.iqiyi.acg.runtime.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.march.March;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public enum AcgRouterUtils {

    INSTANCE;

    private static final String TRIGGER_TASK_DIVIDER = ":";

    public interface TaskTriggerCallback {
        /**
         * @param triggerPageSource 触发页面来源
         * @param triggerBehavior 触发行为
         * @param onLine 触发结果为2时为true
         * @param isReward 触发结果为1时为true
         */
        void onTriggerResult(String triggerPageSource, String triggerBehavior, boolean onLine, boolean isReward);
    }

    /**
     * Weak values mean registering never keeps a page alive; a collected callback only means its
     * result is dropped. An entry stays after it fires, until it is released or overwritten.
     */
    private ConcurrentHashMap<String, WeakReference<TaskTriggerCallback>> mTriggerTaskCallbackMap = new ConcurrentHashMap<>();

    public void triggerTaskComponentByBehavior(Context context, @NonNull String triggerPageSource, @NonNull String triggerBehavior, @Nullable TaskTriggerCallback callback) {
        triggerTaskComponentByBehavior(context, triggerPageSource, triggerBehavior, null, callback);
    }

    public void triggerTaskComponentByBehavior(Context context, @NonNull String triggerPageSource, @NonNull String triggerBehavior, @Nullable Bundle bundle,
                                               @Nullable TaskTriggerCallback callback) {
        // A null callback registers nothing, but a callback stored earlier under the same key
        // still receives this result.
        if (callback != null) {
            if (mTriggerTaskCallbackMap == null) {
                mTriggerTaskCallbackMap = new ConcurrentHashMap<>();
            }
            // Source "home" and behavior "sign" give the key "home:sign", so a second trigger with
            // the same pair replaces the earlier callback.
            mTriggerTaskCallbackMap.put(triggerPageSource + TRIGGER_TASK_DIVIDER + triggerBehavior, new WeakReference<>(callback));
        }

        March.newRequest("ACG_TASK_COMPONENT", context, "ACTION_TRIGGER_BY_BEHAVIOR")
                .setParams(bundle)
                .extra("KEY_TRIGGER_BEHAVIOR", triggerBehavior)
                .extra("KEY_PAGE_SOURCE", triggerPageSource)
                .build()
                .execute(response -> {
                    boolean isOnline = false;
                    boolean isRewarded = false;

                    int triggerResult = 0;
                    // A null response, a null result or a non-Integer result is treated as 0.
                    if (response != null && response.getResult() != null && response.getResult() instanceof Integer) {
                        triggerResult = (int) response.getResult();
                    }

                    // 2 sets online and 1 sets rewarded; any other value, such as 0, leaves both
                    // false.
                    if (triggerResult == 2) {
                        isOnline = true;
                    } else if (triggerResult == 1) {
                        isRewarded = true;
                    }

                    if (mTriggerTaskCallbackMap != null && mTriggerTaskCallbackMap.size() > 0) {
                        // The callback is looked up here rather than captured, so it is whichever
                        // one is registered for the key when the response arrives.
                        WeakReference<TaskTriggerCallback> callbackReference = mTriggerTaskCallbackMap.get(triggerPageSource + TRIGGER_TASK_DIVIDER + triggerBehavior);
                        if (callbackReference != null && callbackReference.get() != null) {
                            callbackReference.get().onTriggerResult(triggerPageSource, triggerBehavior, isOnline, isRewarded);
                        }
                    }
                });
    }

    /**
     * Drops the callbacks a page registered (its page source, any behavior), so that a result
     * which comes after the page is gone reaches none of them.
     */
    public void releaseTriggerTaskDisposable(String triggerPageSource) {
        if (mTriggerTaskCallbackMap != null && triggerPageSource != null) {
            mTriggerTaskCallbackMap.keySet().removeIf(key -> key.startsWith(triggerPageSource + TRIGGER_TASK_DIVIDER));
        }
    }

    public static int jumpType = -1;

}
