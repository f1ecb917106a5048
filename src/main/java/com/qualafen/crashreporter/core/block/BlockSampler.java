/*
 * Captures the stack of the given thread as text shaped like a thread dump. The text is wrapped
 * via `SamplerUtils.constructCommonLog` into a JSON log tagged with `btype` 1. The sampling
 * interval is handed to `AbstractSampler`, and the block directory is resolved once at
 * construction. Each `doSample` call replaces `mBlockJson` with the newest sample.
 */
package com.qualafen.crashreporter.core.block;

import android.content.Context;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.SamplerUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BlockSampler extends AbstractSampler {
    /**
     * Static, so one map is shared by every sampler instance in the process.
     */
    private static final LinkedHashMap<Long, String> sStackMap = new LinkedHashMap<>();
    private int mMaxEntryCount = 100;
    private Context mContext;
    private String mProcessName;
    private CrashReportParams mParams;
    private Thread mCurrentThread;
    private JSONObject mBlockJson;
    String blockPath;

    public BlockSampler(Context ctx, String processName, Thread currentThread, int maxEntryCount, long sampleIntervalMillis, CrashReportParams params, ISamplerStrategy samplerStrategy) {
        super(sampleIntervalMillis);
        this.mContext = ctx;
        this.mProcessName = processName;
        this.mCurrentThread = currentThread;
        this.mMaxEntryCount = maxEntryCount;
        this.mParams = params;
        this.mSamplerStrategy = samplerStrategy;
        blockPath = CommonUtils.getBlockDirectory(mContext);
    }

    public BlockSampler(Context ctx, String processName, Thread currentThread, CrashReportParams params, ISamplerStrategy samplerStrategy) {
        // Defaults to 100 entries and a 0 ms interval.
        this(ctx, processName, currentThread, 100, 0, params, samplerStrategy);
    }

    @Override
    protected void doSample() {
        // 格式化信息栈信息
        StringBuilder stackBuilder = new StringBuilder();
        stackBuilder.append("\nCmd line: " + mProcessName + "\n");
        // The thread is always labelled "main", whichever thread was passed; a header reads like
        // "\"main\" prio=5 tid=1 RUNNABLE".
        stackBuilder.append("\"main\" prio=");
        stackBuilder.append(mCurrentThread.getPriority());
        stackBuilder.append(" tid=");
        stackBuilder.append(mCurrentThread.getId());
        stackBuilder.append(" " + mCurrentThread.getState());
        stackBuilder.append("\n");

        // Snapshots the frames at the moment of the call while the thread keeps running; a
        // terminated thread gives an empty array, leaving only the header.
        StackTraceElement[] traces = mCurrentThread.getStackTrace();
        for (StackTraceElement traceElement : traces) {
            stackBuilder.append("at ");
            stackBuilder.append(traceElement.toString());
            stackBuilder.append("\n");
        }
        stackBuilder.append("\n");

        mBlockJson = SamplerUtils.constructCommonLog(mContext, stackBuilder.toString(), mProcessName, mParams, 5);
        try {
            // If the put fails, the error is printed and the sample is kept without `btype`.
            mBlockJson.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
