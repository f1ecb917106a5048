/*
 * Detects whether another app's activity sits on top of the current task while a payment page is
 * shown. The sync path checks right away on the caller's thread. The async path wraps the
 * activity, callback and white-list filter in an ActivityHijackCheck and posts it to CheckHandler
 * on the main looper, which checks again that the activity is alive and then answers through the
 * callback. A check compares the package of the top running task with this process's name, which
 * is cached in mProcessName after the first successful lookup, and treats a mismatch as hijacking
 * unless the filter white-lists that package. Detection runs only below Lollipop; on newer
 * versions every check reports no hijack.
 */
package org.velreren.android.video.basepay.hijack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * TITLE：支付VIP 防劫持全局处理类
 * <p>
 * classpath: org.velreren.android.video.basepay.hijack.ActivityAntiHijackHandler
 * </p>
 */

@SuppressWarnings("unused")
public class ActivityAntiHijackHandler {

    /**
     * The singleton is created in the static block and only exists to own the main-looper handler.
     */
    private static final ActivityAntiHijackHandler sInstance;

    static {
        sInstance = new ActivityAntiHijackHandler();
    }

    private Handler mUIHandler;

    /**
     * The cached name of this process is shared by every check. It is looked up on first use and
     * looked up again on each check while it is still empty.
     */
    private static String mProcessName;

    private ActivityAntiHijackHandler() {
        // Bound to the main looper, so async checks run on the UI thread whichever thread posted
        // them.
        mUIHandler = new CheckHandler(Looper.getMainLooper());
    }

    /**
     * <p>
     * 支付页防劫持:同步方式
     * </p>
     * @param activity 当前支付页面
     * @return {@code true} 劫持，{@code false} 反之
     *
     */
    public static boolean activityHijackCheckSync(Activity activity) {
        // An empty white list still builds a filter, so any foreign top package counts as
        // hijacking.
        return activityHijackCheckSync(activity, Collections.<String>emptyList());
    }

    public static boolean activityHijackCheckSync(Activity activity, List<String> whiteList) {
        return activityHijackCheckSync(activity, new ActivityHijackFilter(whiteList));
    }

    public static boolean activityHijackCheckSync(Activity activity, ActivityHijackFilter filter) {
        // With a null activity, or on Lollipop and later, the result is false without any lookup.
        if (activity == null || !CheckHandler.doseWork()) {
            return false;
        }

        return CheckHandler.isHijacked(activity, filter);
    }

    public static void activityHijackCheckAsync(
            Activity activity,
            IActivityHijackCallback callback) {
        activityHijackCheckAsync(activity, callback, Collections.<String>emptyList());
    }

    public static void activityHijackCheckAsync(
            Activity activity,
            IActivityHijackCallback callback,
            List<String> whiteList) {
        activityHijackCheckAsync(activity, callback, new ActivityHijackFilter(whiteList));
    }

    public static void activityHijackCheckAsync(
            Activity activity,
            IActivityHijackCallback callback,
            ActivityHijackFilter filter) {
        // Without a callback no result could be delivered, so nothing is posted.
        if (callback == null) {
            return ;
        }

        // In these early exits the callback fires synchronously on the caller's thread with false
        // and a null reason.
        if (activity == null || !CheckHandler.doseWork()) {
            callback.isHijacked(activity, false, null);
            return ;
        }

        if (sInstance == null || sInstance.mUIHandler == null) {
            callback.isHijacked(activity, false, null);
            return ;
        }

        // The check holds the activity and callback only weakly, so the pending message doesn't
        // keep them alive; if either is collected before the handler runs, no callback fires.
        ActivityHijackCheck check = new ActivityHijackCheck(activity, callback, filter);
        check(check);
    }

    private static void check(ActivityHijackCheck check) {
        // Takes a pooled message from the handler and tags it with MSG_CHECK_HIJACK so
        // handleMessage can recognise it.
        Message msg = sInstance.mUIHandler.obtainMessage();
        msg.what = MSG_CHECK_HIJACK;
        msg.obj = check;
        sInstance.mUIHandler.sendMessage(msg);
    }

    private final static class CheckHandler extends Handler {

        public CheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code or payload are ignored.
            if (msg.what == MSG_CHECK_HIJACK
                    && (msg.obj instanceof ActivityHijackCheck)) {
                check((ActivityHijackCheck) msg.obj);
            }
        }


        public static void check(ActivityHijackCheck check) {
            if (check == null) {
                return ;
            }

            Activity activity = check.getActivity();
            // A collected activity, or one reported as destroyed on Lollipop and later, ends the
            // check without calling the callback.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && activity.isDestroyed())) {
                return ;
            }

            IActivityHijackCallback callback = check.getCallback();
            if (callback == null) {
                return ;
            }

            ActivityHijackFilter filter = check.getFilter();
            boolean isHijacked = isHijacked(activity, filter);
            String reason = null;
            if (isHijacked) {
                // The top package is read a second time here, so the reason reflects this moment
                // and can be null if that lookup fails.
                reason = getTopProcess(activity);
            }

            callback.isHijacked(activity, isHijacked, reason);
        }

        public static boolean isHijacked(Activity activity, ActivityHijackFilter filter) {
            if (TextUtils.isEmpty(mProcessName)) {
                mProcessName = obtainMyProcess(activity);
            }

            // If this process's name can't be found there is nothing to compare, so no hijack is
            // reported.
            if (TextUtils.isEmpty(mProcessName)) {
                return false;
            }

            String topProcess = getTopProcess(activity);
            if (TextUtils.isEmpty(topProcess)) {
                return false;
            }

            // For example, with own name "app.one" and top package "app.two", the result is false
            // if the filter lists "app.two" and true otherwise; a null filter never reports a
            // hijack.
            if (!sameProcess(mProcessName, topProcess)) {
                return (filter == null) ? false : (filter.isHijacked(topProcess));
            }

            return false;
        }

        public static boolean doseWork() {
            // True only below API 21; every caller treats false as detection being unavailable.
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
        }

        @SuppressWarnings("deprecation")
        private static String getTopProcess(Activity activity) {
            if (!doseWork()) {
                return null;
            }

            try {
                ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    // Asks for at most one task, the most recent, and takes the package of its top
                    // activity as the foreground app.
                    List<ActivityManager.RunningTaskInfo> taskLists = manager.getRunningTasks(1);
                    if (taskLists != null && taskLists.size() > 0) {
                        ActivityManager.RunningTaskInfo info = taskLists.get(0);
                        if (info != null && info.topActivity != null) {
                            return info.topActivity.getPackageName();
                        }
                    }
                }
            } catch (Exception e) {
                // Debug builds rethrow so that lookup failures surface; otherwise the failure is
                // swallowed and null is returned.
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }

            return null;
        }

        private static boolean sameProcess(String myProcess, String topProcess) {
            // An empty own name counts as a match, so it can never produce a hijack.
            return TextUtils.isEmpty(myProcess) ? true : TextUtils.equals(myProcess, topProcess);
        }

        private static String obtainMyProcess(Activity activity) {
            // Scans the running app processes for the entry whose pid equals this process's pid
            // and returns that entry's name, or null if none matches.
            final int myPid = android.os.Process.myPid();
            try {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> taskLists = am.getRunningAppProcesses();
                    if (taskLists != null && taskLists.size() > 0) {
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = taskLists.iterator();
                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo info = iterator.next();
                            if (info.pid == myPid) {
                                return info.processName;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }

            return null;
        }
    }

    /**
     * The what-code of posted checks; handleMessage acts only on this value.
     */
    private static final int MSG_CHECK_HIJACK = 10001010;
}
