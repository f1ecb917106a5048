/*
 * Builds key-point log lines and passes each one, with a tag and an upload flag, to the
 * IKeyPointLog that setKeyPointLog installed on the single shared instance. Overloads that take a
 * message and arguments prefix the text with a local timestamp and the process and thread ids,
 * while the Throwable overloads append a stack trace instead. Overloads without a tag use
 * "unknown", and only the boolean overload can request upload.
 */
package org.velreren.android.corejar.debug.keypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.iqiyi.pushsdk.log.DebugLog;

public class KeyPointLogManager {
    private IKeyPointLog keyPointLog;

    private KeyPointLogManager() {
    }

    public static KeyPointLogManager getInstance() {
        return KeyPointLogManager.SingletonHolder.INSTANCE;
    }

    public void setKeyPointLog(IKeyPointLog keyPointLog) {
        this.keyPointLog = keyPointLog;
    }

    public void keyPointLog(String message, Object... msgObjects) {
        keyPointLog(false, "unknown", getDetailLogMessage(message, msgObjects));
    }

    public void keyPointLog(String tag, String message, Object... msgObjects) {
        keyPointLog(false, tag, getDetailLogMessage(message, msgObjects));
    }

    public void keyPointLog(boolean upload, String tag, String message, Object... msgObjects) {
        keyPointLog(upload, tag, getDetailLogMessage(message, msgObjects));
    }

    public void keyPointLog(String tag, String msg, Throwable ex) {
        keyPointLog(false, tag, msg + " " + DebugLog.getStackTraceString(ex));
    }

    public void keyPointLog(String msg, Throwable ex) {
        keyPointLog(false, "unknown", msg + " " + DebugLog.getStackTraceString(ex));
    }

    /**
     * Before setKeyPointLog is called, or after it is given null, the call below throws a
     * NullPointerException; it is caught and printed like any other failure of the sink, so such
     * failures do not reach the caller.
     */
    private void keyPointLog(boolean upload, String tag, String err) {
        try {
            keyPointLog.keyPointLog(tag, err, upload);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For message "load" and arguments ("a", 3, null) the result ends with "load: a3null", because
     * arguments are joined with no separator; the trailing space in the time pattern leaves two
     * spaces before the ids.
     */
    private String getDetailLogMessage(String message, Object[] msgObjects) {
        String timeStr = this.getFormateTimeStr(System.currentTimeMillis());
        String processId = android.os.Process.myPid() + " " + android.os.Process.myTid();
        return timeStr + " " + processId + " " + message + ": " + this.getMsg(msgObjects);
    }

    private String getFormateTimeStr(long time) {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between logging threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(time));
    }

    private String getMsg(Object... msgObjects) {
        StringBuffer buffer = new StringBuffer();
        if (msgObjects != null) {
            Object[] objects = msgObjects;
            int length = msgObjects.length;

            for (int i = 0; i < length; ++i) {
                Object msgObj = objects[i];
                buffer.append(msgObj);
            }
        }

        return buffer.toString();
    }

    private static class SingletonHolder {
        private static final KeyPointLogManager INSTANCE = new KeyPointLogManager();
    }
}
