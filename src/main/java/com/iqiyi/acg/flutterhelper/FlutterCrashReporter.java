/*
 * Forwards Flutter error reports to CrashReporter and keeps a short history of recent crashes to
 * decide whether to switch off the crash check. onFlutterException first attaches module, message
 * and stack trace as custom data, then recordCrash appends a timestamped entry to the queue under
 * moduleKey and trimOldCrashes prunes it. When three or more entries from the last minute remain,
 * disableCrashCheck clears SessionStore.launchFlag. The single instance created by the lazy holder
 * owns the queue map, and clearCrashes empties it.
 */
package com.iqiyi.acg.flutterhelper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.acg.monitor.report.crash.CrashReporter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.config.SessionStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class FlutterCrashReporter {
    /**
     * Queue key for every recorded crash; the module sent by Flutter only reaches the custom data
     * key, not this map.
     */
    private String moduleKey = "reader";
    /**
     * Maps a key to its crash queue, with the oldest entry at the head; the code here uses only
     * moduleKey as a key.
     */
    private Map<String, Queue<FlutterCrashData>> crashQueues = new HashMap<>();

    private FlutterCrashReporter() {

    }

    public static FlutterCrashReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 处理Flutter错误信息
     */
    public void onFlutterException(Map params) {
        if (params == null) {
            return;
        }
        String module = (String) params.get("module");
        Map<String, Object> exception = (Map<String, Object>) params.get("flutterException");
        // Stays empty when the exception map or its message is missing, which later makes
        // recordCrash skip the entry.
        String errorMsg = "";
        if (exception != null && exception.get("message") != null) {
            errorMsg = (String) exception.get("message");
        }

        String stackTrace = (String) params.get("stackTrace");
        // Dio network errors are not reported
        if (errorMsg.contains("DioErrorType")) {
            return ;
        }

        // Custom data is set even for an empty message, giving a key such as "reader-" for module
        // "reader"; only the recording step is skipped for it.
        CrashReporter.getInstance()
                .setCustomData(module + "-" + errorMsg, stackTrace);
        recordCrash(errorMsg, stackTrace);
    }

    private void recordCrash(String errorMsg, String stackTrace) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        if (crashQueues.containsKey(moduleKey)) {
            crashQueues.get(moduleKey).add(createCrashData(errorMsg, stackTrace));
        } else {
            // The queue is created lazily on the first crash recorded for the key.
            Queue<FlutterCrashData> crashQueue = new LinkedBlockingQueue<>();
            crashQueues.put(moduleKey, crashQueue);
            crashQueue.add(createCrashData(errorMsg, stackTrace));
        }

        trimOldCrashes();
    }

    private FlutterCrashData createCrashData(String errorMsg, String stackTrace) {
        return new FlutterCrashData(
                SystemClock.elapsedRealtime(), errorMsg, stackTrace);
    }

    private void trimOldCrashes() {
        if (!CollectionUtils.isNullOrEmpty(crashQueues)) {
            if (crashQueues.containsKey(moduleKey) && !CollectionUtils.isNullOrEmpty(crashQueues.get(moduleKey))) {
                Queue<FlutterCrashData> flutterCrashQueue = crashQueues.get(moduleKey);
                // Caps the history at the newest three: with four entries, the oldest one is
                // polled.
                while (flutterCrashQueue.size() > 3) {
                    flutterCrashQueue.poll(); // Remove the head of queue
                }
                // Remove crashes reported three minutes or more ago
                Iterator<FlutterCrashData> iterator = flutterCrashQueue.iterator();
                long now = SystemClock.elapsedRealtime();
                while (iterator.hasNext()) {
                    FlutterCrashData crashData = iterator.next();
                    // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                    // changes, so ages only grow; an entry stamped at 0 is dropped once now
                    // reaches 180000 ms.
                    if (now - crashData.getCurrentCrashReportTime() >= 180000L) {
                        // LinkedBlockingQueue iterators are weakly consistent, so removing through
                        // the queue during iteration does not throw
                        // ConcurrentModificationException.
                        flutterCrashQueue.remove(crashData);
                    }
                }
                // Three crashes within one minute turn the crash check off
                if (flutterCrashQueue.size() >= 3 &&
                        (now - flutterCrashQueue.peek().getCurrentCrashReportTime() <= 60000L)) {
                    disableCrashCheck();
                }

            }
        }

    }

    private void disableCrashCheck() {
        // Only clears the flag; this class never sets it back, and the queue keeps its entries.
        SessionStore.launchFlag = false;
    }

    public void clearCrashes(){
        // Drops every queue, so the next crash starts a fresh history and the three-crash count
        // restarts.
        crashQueues.clear();
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this class, and class-initialization
     * locking makes that happen once.
     */
    private static class InstanceHolder {
        private static final FlutterCrashReporter INSTANCE = new FlutterCrashReporter();
    }
}
