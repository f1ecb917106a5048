/*
 * Sends pingback logging to DebugLog. In debug mode, the first Throwable logged with a tag
 * starting "EE." also opens an activity that shows the tag, message and stack trace.
 */
package org.velreren.android.pingback.baseline.logger;

import android.content.Intent;
import android.util.Log;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * Pingback 使用的日志实现
 */
public class BaselinePingbackLogger implements IPingbackLogger {
    /**
     * Set when the first warning activity starts; later EE. errors on this instance, and all EE.
     * errors outside debug mode, only print their stack trace.
     */
    boolean showed = false;

    /**
     * Does nothing; debug state always comes from DebugLog.isDebug.
     */
    @Override
    public void setDebug(boolean isDebug) {
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void v(String tag, Object... args) {
        DebugLog.v(tag, args);
    }

    @Override
    public void d(String tag, Object... args) {
        DebugLog.d(tag, args);
    }

    @Override
    public void i(String tag, Object... args) {
        DebugLog.i(tag, args);
    }

    @Override
    public void e(String tag, Throwable tr) {
        if (tag != null && tag.startsWith("EE.")) {
            if (!showed && DebugLog.isDebug()) {
                showed = true;
                String msg = tr.getMessage();
                String stack = Log.getStackTraceString(tr);
                Intent intent = new Intent();
                intent.setClassName(QyContext.getAppContext().getPackageName(), "org.velreren.android.cleanstrg.CleanStrgActivity");
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ACTION", "WARN");
                intent.putExtra("MSG", tag + "\n\n" + msg + "\n\n" + stack);
                QyContext.getAppContext().startActivity(intent);
            } else {
                ExceptionUtils.printStackTrace(tr);
            }
        }
        // Every error, whether or not its tag starts with EE., also reaches DebugLog.
        DebugLog.e(tag, tr);
    }

    @Override
    public void e(String tag, Object... args) {
        DebugLog.e(tag, args);
    }

    @Override
    public void w(String tag, Throwable tr) {
        DebugLog.w(tag, tr);
    }

    @Override
    public void w(String tag, Object... args) {
        DebugLog.w(tag, args);
    }
}
