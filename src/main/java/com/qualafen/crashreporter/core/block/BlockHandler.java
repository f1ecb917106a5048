/*
 * Singleton whose `init` builds the block and frozen-frame providers. When given the Application
 * context, `init` also registers this object with `AppSessionMonitor`. Frame data is then backed
 * up on each move to background and posted on each return, along with the new-session flag. `init`
 * must run first, since both transition callbacks use `frozenFrameProvider`. With any other
 * context, the providers are built but no transitions arrive.
 */
package com.qualafen.crashreporter.core.block;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.iqiyi.pushsdk.log.DebugLog;

public class BlockHandler implements BlockListener, FrozenMonitorProvider.FrozenListener, IAppSessionListener {

    @SuppressLint("StaticFieldLeak")
    private static BlockHandler sInstance;

    private BlockProvider blockProvider;
    private FrozenFrameProvider frozenFrameProvider;

    private BlockHandler() {
    }

    public static BlockHandler getInstance() {
        if (null == sInstance) {
            sInstance = new BlockHandler();
        }
        return sInstance;
    }

    public void init(final Context ctx, final String processName, CrashReportParams params) {
        blockProvider = new BlockProvider(ctx, processName, params);
        frozenFrameProvider = new FrozenFrameProvider(ctx, processName, params);
        if (ctx instanceof Application) {
            AppSessionMonitor.getInstance().attach((Application) ctx);
            AppSessionMonitor.getInstance().setAppSessionListener(this);
        } else {
            DebugLog.e("BlockHandler", "context is not application");
        }
    }

    @Override
    public void onForegroundToBackground(Activity activity) {
        logInfo("onForegroundToBackground");

        // 备份卡顿数据
        frozenFrameProvider.backupFrameData();
    }

    @Override
    public void onBackgroundToForeground(Activity activity, Boolean isNewSession) {
        logInfo("onBackgroundToForeground");

        // 上报卡顿数据
        frozenFrameProvider.postFrameData(isNewSession);
    }

    private void logInfo(String msg) {
        DebugLog.log("BlockHandler", "BlockHandler:" + msg);
    }
}
