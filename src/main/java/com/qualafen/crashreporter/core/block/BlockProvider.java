/*
 * Builds a `BlockSampler` for the main thread, configured from the report params. Its sampling
 * strategy is opened when the block switch is non-zero and uses the params' sample-rate string. A
 * non-Application context is replaced by its application context before being stored.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.iqiyi.pushsdk.log.DebugLog;

final class BlockProvider {
    private Context mContext;
    private BlockSampler mBlockSampler;
    private CrashReportParams mParams;
    private long mBlockThresholdMillis = 500;   // default 500ms

    BlockProvider(Context ctx, final String processName, CrashReportParams params) {
        logInfo("init BlockProvider");

        mParams = params;
        if (ctx instanceof Application) {
            mContext = ctx;
        } else {
            mContext = ctx.getApplicationContext();
        }

        // Any non-zero value turns sampling on, e.g. both 1 and 2.
        boolean blockSwitchOn = params.getBlockSwitch() != 0;
        mBlockThresholdMillis = params.getBlockThresholdMills();
        ISamplerStrategy blockSamplerStrategy = new BlockSamplerStrategy(blockSwitchOn, params.getBlockSamplerRate());
        mBlockSampler = new BlockSampler(ctx, processName, Looper.getMainLooper().getThread(), params, blockSamplerStrategy);
    }

    private void logInfo(String msg) {
        DebugLog.log("BlockProvider", "BlockProvider:" + msg);
    }
}
