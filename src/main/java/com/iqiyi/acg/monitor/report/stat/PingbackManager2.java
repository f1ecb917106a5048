package com.iqiyi.acg.monitor.report.stat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks launch timing in persisted settings. Every settings read and write runs on one background
 * handler thread, so the steps for one message never interleave with another's.
 */
public class PingbackManager2 {
    private Handler handler;

    /**
     * Posts a foreground check. The Context travels in msg.obj and is read back on the pingback
     * thread.
     */
    public void reportLaunchDuration(Context context) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_APP_IN_FOREGROUND;
            message.obj = context;
            handler.sendMessage(message);
        }
    }

    /**
     * The first call creates the instance and starts the pingback thread.
     */
    public static PingbackManager2 getInstance() {
        if (instance == null)
            instance = new PingbackManager2();
        return instance;
    }

    /**
     * Records this process's entry. Keys already present are kept, so repeated calls leave the
     * first pid and start time.
     */
    public void recordLaunch(Context context) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_APP_ENTERED;
            message.obj = context;
            handler.sendMessage(message);
        }
    }

    private static final int MSG_APP_ENTERED = 1000;
    private static final int MSG_APP_IN_FOREGROUND = 1001;
    private static final int MSG_APP_ON_STOP = 1002;
    private static final int MSG_APP_ON_DESTROY = 1003;
    // seconds
    private static final long LAUNCH_MOST_TIME = 30;
    private static PingbackManager2 instance;

    static void sendLaunchEvent(Context context, long l) {
        sendLaunchStats(context, l);
    }

    private PingbackManager2() {
        // The thread must be started before getLooper(), which waits until the looper exists.
        HandlerThread handlerThread = new HandlerThread("pingback_thread");
        handlerThread.start();
        handler = new LaunchHandler(handlerThread.getLooper());
    }

    private static class LaunchHandler extends Handler {
        LaunchHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            Context context = (Context) msg.obj;
            PluginSettings preference = PluginSettings.getInstance(context);
            switch (msg.what) {
                case MSG_APP_ENTERED:
                    // Only missing keys are written. The stored pid and start time stay until
                    // sendLaunchStats overwrites them.
                    if (!preference.contains("app_launch_pid"))
                        preference.putInt2("app_launch_pid", android.os.Process.myPid());

                    if (!preference.contains("app_launch_start"))
                        preference.putLong2("app_launch_start", System.currentTimeMillis());
                    break;
                case MSG_APP_IN_FOREGROUND:
                    long startTime = preference.getLong("app_launch_start");
                    long destroyTime = preference.getLong("app_launch_start_time");
                    long destroy = preference.getLong("app_launch_destroy_time");
                    boolean hasEntered = false;
                    // A stored pid equal to the current pid means this process already recorded
                    // its entry.
                    if (preference.contains("app_launch_pid") && preference.getInt("app_launch_pid") == android.os.Process.myPid()) {
                        hasEntered = true;
                    }

                    // Reports when the pid differs or when the stop and destroy stamps are more
                    // than 30 s apart. For example, 95 000 ms and 20 000 ms give 75 s. Integer
                    // division truncates, so 30 999 ms counts as 30 s and is not over.
                    if (!hasEntered || (Math.abs(destroy - destroyTime) / 1000) > LAUNCH_MOST_TIME) {
                        // Only a destroy stamp later than the start stamp is sent, in whole
                        // seconds. Start 1 000 000 and destroy 1 125 500 give 125.
                        if (destroy > startTime) {
                            PingbackManager2.sendLaunchEvent(context, (destroy - startTime) / 1000);
                        }
                    }

                    break;
                case MSG_APP_ON_STOP:
                    preference.putLong2("app_launch_start_time", System.currentTimeMillis());
                    break;
                case MSG_APP_ON_DESTROY:
                    preference.putLong2("app_launch_destroy_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * After sending, resets the pid and start time to now, so the next report measures from this
     * point.
     */
    private static void sendLaunchStats(Context context, long l) {
        Map<String, String> map = new HashMap<>();
        map.put("zdy", "applength");
        map.put("mtm", String.valueOf(l));
        new PingbackSender().sendSearchPingback(map);
        PluginSettings preferenceUtils = PluginSettings.getInstance(context);
        preferenceUtils.putInt2("app_launch_pid", android.os.Process.myPid());
        preferenceUtils.putLong2("app_launch_start", System.currentTimeMillis());
    }
}
