/*
 * Records app launch and exit times in shared preferences and, when a visit ends, sends a pingback
 * with its length in seconds. The public methods only post a message carrying the context to one
 * background HandlerThread, so all reads and writes happen there in the order the calls were made.
 * The application-create call stores the process id and start time, the first-activity and
 * final-activity calls stamp their times, and the activity-stop call decides whether to report.
 */
package com.iqiyi.acg.biz.cartoon.pingback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理漫画启动时长
 */
public class LaunchPingbackManager {
    private static final String KEY_APP_LAUNCH_START_TIME = "app_launch_start_time";//app启动到第一个Activity onStart 的时间
    private static final String KEY_APP_LAUNCH_DESTROY_TIME = "app_launch_destroy_time";//app退出时间
    private static final String KEY_APP_LAUNCH_START = "app_launch_start";//app启动时间（Application中）
    private static final String KEY_APP_LAUNCH_PID = "app_launch_pid";//app启动时的进程号

    /**
     * These are the message codes the handler switches on; each public method posts exactly one of
     * them.
     */
    private static final int MSG_TYPE_APPLICATION_ON_CREATE = 1000;
    private static final int MSG_TYPE_ACTIVITY_ON_STOP = 1001;
    private static final int MSG_TYPE_FIRST_ACTIVITY_ON_START = 1002;
    private static final int MSG_TYPE_FINAL_ACTIVITY_ON_DESTROY = 1003;

    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static LaunchPingbackManager sInstance;

    private Handler mHandler;

    /**
     * Starts a dedicated thread and binds MyHandler to its looper, so handling never runs on the
     * caller's thread.
     */
    private LaunchPingbackManager() {
        HandlerThread thread = new HandlerThread("pingback_thread");
        thread.start();
        mHandler = new MyHandler(thread.getLooper());
    }

    public static LaunchPingbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchPingbackManager();
        }
        return sInstance;
    }

    /**
     * Posting is asynchronous; the context rides in msg.obj until the handler runs.
     */
    public void initLaunchTimeParamsIfNeed(Context context) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_TYPE_APPLICATION_ON_CREATE;
            message.obj = context;
            mHandler.sendMessage(message);
        }
    }

    public void sendLaunchTimePinkback(Context context) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_TYPE_ACTIVITY_ON_STOP;
            message.obj = context;
            mHandler.sendMessage(message);
        }
    }

    public void addActivityStartTime(Context context) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_TYPE_FIRST_ACTIVITY_ON_START;
            message.obj = context;
            mHandler.sendMessage(message);
        }
    }

    public void addActivityStopTime(Context context) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_TYPE_FINAL_ACTIVITY_ON_DESTROY;
            message.obj = context;
            mHandler.sendMessage(message);
        }
    }


    private static class MyHandler extends Handler {

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = (Context) msg.obj;
            SharedPreferencesHelper sharedPreference = SharedPreferencesHelper.getInstance(context);

            switch (msg.what) {
                case MSG_TYPE_APPLICATION_ON_CREATE:
                    // Both values are written only when absent, so an unreported earlier session
                    // keeps its start and pid until sendPb overwrites them.
                    if (!sharedPreference.contains(KEY_APP_LAUNCH_PID)) {
                        sharedPreference.putIntValue(KEY_APP_LAUNCH_PID, android.os.Process.myPid());
                    }
                    if (!sharedPreference.contains(KEY_APP_LAUNCH_START)) {
                        sharedPreference.putLongValue(KEY_APP_LAUNCH_START, System.currentTimeMillis());
                    }
                    break;
                // These two cases overwrite their timestamp on every call.
                case MSG_TYPE_FIRST_ACTIVITY_ON_START:
                    sharedPreference.putLongValue(KEY_APP_LAUNCH_START_TIME,
                            System.currentTimeMillis());
                    break;
                case MSG_TYPE_FINAL_ACTIVITY_ON_DESTROY:
                    sharedPreference.putLongValue(KEY_APP_LAUNCH_DESTROY_TIME,
                            System.currentTimeMillis());
                    break;
                case MSG_TYPE_ACTIVITY_ON_STOP:
                    long appLaunchStart = sharedPreference.getLongValue(KEY_APP_LAUNCH_START);
                    long appLaunchStartTime = sharedPreference.getLongValue(KEY_APP_LAUNCH_START_TIME);
                    long appLaunchDestroyTime = sharedPreference.getLongValue(KEY_APP_LAUNCH_DESTROY_TIME);

                    boolean isNewProcess = true;
                    // The visit counts as a new process unless the stored pid matches the current
                    // one.
                    if (sharedPreference.contains(KEY_APP_LAUNCH_PID) &&
                            (sharedPreference.getIntValue(KEY_APP_LAUNCH_PID) == android.os.Process.myPid())) {
                        isNewProcess = false;
                    }

                    //启动到退到后台关闭 前后相隔不到30s认为是一次，不再记录下次session的时间
                    boolean less30Seconds = (Math.abs(appLaunchDestroyTime - appLaunchStartTime) / 1000 > 30)
                            ? true : isNewProcess;
                    // less30Seconds is true when first-activity start and exit are more than 30 s
                    // apart (in integer seconds, so 30,999 ms gives 30 and fails); otherwise it
                    // equals isNewProcess. The exit must also come after the stored start.
                    // Example: start at 1,000,000 ms, activity start at 1,002,000 and exit at
                    // 1,062,000 give a 60 s gap, so 62 is sent.
                    if (less30Seconds && appLaunchDestroyTime > appLaunchStart) {
                        long applength = (appLaunchDestroyTime - appLaunchStart) / 1000;
                        sendPb(context, applength);
                    }
                    break;
            }
        }
    }

    /**
     * Sends zdy=applength with mtm set to the seconds, then resets the stored pid and start time
     * to now, so the next report measures from this moment.
     */
    private static void sendPb(Context context, long applength) {
        Map<String, String> customizedParams = new HashMap<>();
        customizedParams.put("zdy", "applength");
        customizedParams.put("mtm", String.valueOf(applength));

        PingbackModule pingbackModule = new PingbackModule();
        pingbackModule.sendCustomizedPingback(customizedParams);

        SharedPreferencesHelper sharedPreference = SharedPreferencesHelper.getInstance(context);
        sharedPreference.putIntValue(KEY_APP_LAUNCH_PID, android.os.Process.myPid());
        sharedPreference.putLongValue(KEY_APP_LAUNCH_START, System.currentTimeMillis());

    }


}
