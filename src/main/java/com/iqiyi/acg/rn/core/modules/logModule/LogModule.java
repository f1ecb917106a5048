/*
 * A native module registered as "HRNLog" that gives JavaScript info, debug and error logging
 * through HrnLog and lets it append network log lines through AcgLog2. commonLog reads the network
 * log back by mapping each emission of AcgLog2's observable to the JavaScript callback through
 * LogCallbackMapper. acgLogReport forwards report fields to FeedbackManager and answers its
 * callback with true or false plus an empty string.
 */
package com.iqiyi.acg.rn.core.modules.logModule;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iqiyi.acg.rn.biz.Log.HrnLog;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.dataloader.feedback.FeedbackManager;

public class LogModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;

    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "HRNLog";
    }

    @ReactMethod
    public void info(String infoMsg) {
        HrnLog.getInstance().i(infoMsg);
    }

    @ReactMethod
    public void debug(String debugMsg) {
        HrnLog.getInstance().d(debugMsg);
    }

    @ReactMethod
    public void error(String errMsg) {
        HrnLog.getInstance().e(errMsg);
    }

    @ReactMethod
    public void logNetMsg(String msg) {
        AcgLog2.logNetLine(msg);
    }

    private void readLogsFromFile(Callback resultCallback) {
        LogFormatter.printLog(Log.DEBUG, "LogModule", "readLogsFromFile invoked");
        // The subscribe call takes no consumer because the map step itself delivers each emitted
        // string to the callback; subscribing is what starts the observable.
        AcgLog2.getNetLogObservable().map(new LogCallbackMapper(resultCallback)).subscribe();
    }

    @ReactMethod
    public void commonLog(Callback resultCallback) {
        readLogsFromFile(resultCallback);
    }

    @ReactMethod
    public void acgLogReport(String title, String content, String conList, String uid, final Callback performCallback) {
        LogFormatter.printLog(Log.DEBUG, "LogModule", "acgLogReport invoked");
        // FeedbackManager takes the arguments in a different order from this method: conList, uid,
        // content, title.
        FeedbackManager.getInstance().submitFeedback(conList, uid, content, title, new FeedbackManager.FeedbackCallback() {
            @Override
            public void onSuccess() {
                // The first callback argument is the success flag, and the second is always an
                // empty string.
                performCallback.invoke(true,"");
            }

            @Override
            public void onFailed() {
                performCallback.invoke(false,"");
            }
        });
    }
}
