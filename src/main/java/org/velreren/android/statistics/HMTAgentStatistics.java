/*
 * Wraps the calls of the analytics class a behind a per-context switch from IResearchSwitchHelper,
 * so nothing reaches a when the switch is closed. init must succeed before the other calls;
 * onResume and onPause mark page visibility and onFragmentTrigger restarts timing. pushAllData is
 * rate-limited through a timestamp stored with SharedPreferencesFactory. Most calls catch
 * exceptions, log them and report them through b.a with code 15.
 */
package org.velreren.android.statistics;

import android.app.Activity;
import android.content.Context;

import com.jalsavan.analytics.a;
import com.jalsavan.analytics.a21Aux.b;
import com.velreren.baselib.net.NetworkInfoUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HMTAgentStatistics {
    private static final String TAG = "HMT_SDK";
    private static final String SHARED_KEY_HMT_PUSH_DATA_TIME = "HMT_PUSH_DATA_TIME";
    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private static final long THIRTY_MINUTES = 30 * 60 * 1000;

    /**
     * 初始化 HMT SDK
     *
     * @param context 应用的Context
     */
    public static void init(Context context) {
        DebugLog.log(TAG, "HMTAgentStatistics init");
        // Unlike the other entry points, a null context is not checked here before the switch
        // lookup.
        if(!IResearchSwitchHelper.isOpenForHMT(context)) {
            return;
        }

        try {
            a.f(context);

            // 如果 debug 模式 打印发送日志
            if (DebugLog.isDebug()) {
                // The listener is only installed in debug builds, and it only logs each URL and
                // the error type.
                a.a(new b() {
                    @Override
                    public void preSend(String url) {
                        DebugLog.log(TAG, "preSend ", url);
                    }

                    @Override
                    public void sendSuccess(String url) {
                        DebugLog.log(TAG, "sendSuccess ", url);
                    }

                    @Override
                    public void sendFail(String url, int errorType) {
                        DebugLog.log(TAG, "sendFail ", url, "=", errorType);
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "HMT init error ", e.getMessage());
            com.velreren.baselib.utils.b.a(e.toString(), 15);
        }
    }

    /**
     * fragment 显示时重新启动计时
     *
     * @param context Fragment的所在AppCompatActivity实例
     */
    public static void onFragmentTrigger(Context context) {
        if(context == null || !IResearchSwitchHelper.isOpenForHMT(context)) {
            return;
        }

        try {
            a.e(context);
        } catch (Exception e) {
            DebugLog.e(TAG, "HMT onFragmentTrigger error ", e.getMessage());
            com.velreren.baselib.utils.b.a(e.toString(), 15);
        }
    }

    /**
     * 推送数据
     */
    public static void pushAllData(Context context) {
        if(context == null || !IResearchSwitchHelper.isOpenForHMT(context)) {
            return;
        }

        // The default 0L makes the first call on a device pass the time check, because the
        // difference is then the whole current epoch time.
        long lastPushtime = SharedPreferencesFactory.get(context, SHARED_KEY_HMT_PUSH_DATA_TIME, 0L);
        // 三十分钟内最多推送一次，且需要网络可用
        if(Math.abs(System.currentTimeMillis() - lastPushtime) > THIRTY_MINUTES && NetworkInfoUtils.isNetAvailable(context)) {
            // The stamp is written before a.g runs, so a push that throws still blocks further
            // pushes for thirty minutes.
            SharedPreferencesFactory.set(context, SHARED_KEY_HMT_PUSH_DATA_TIME, System.currentTimeMillis());
            DebugLog.log(TAG, "pushAllData");
            try {
                a.g(context);
            } catch (Exception e) {
                DebugLog.e(TAG, "HMT pushAllData error ", e.getMessage());
                com.velreren.baselib.utils.b.a(e.toString(), 15);
            }
        }
    }

    /**
     * 记录Activity的展示页，在onresume里面调用
     *
     * @param activity 该页面所属Activity
     */
    public static void onResume(Activity activity) {
        if(activity == null || !IResearchSwitchHelper.isOpenForHMT(activity)) {
            return;
        }

        // There is no try/catch here or in onPause, so exceptions from a.d propagate to the
        // calling activity.
        a.d(activity);
    }

    /**
     * 记录用户在activity 暂停的时间
     *
     * @param activity 该页面所属Activity
     */
    public static void onPause(Activity activity) {
        if(activity == null || !IResearchSwitchHelper.isOpenForHMT(activity)) {
            return;
        }

        a.b(activity);
    }
}
