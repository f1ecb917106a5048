/*
 * Keeps frozen-frame counters for a session and reports them as a JSON body to a URL built by
 * DeliverUtils. The constructor fixes the sampling decision once and makes sure a count file
 * exists in the block directory. backupFrameData writes a snapshot of the three counters to that
 * file on the JobManager thread when the app goes to the background. On a new foreground session,
 * postFrameData reports the live counters, or the saved snapshot if none were counted, and then
 * clears them. Both entry points do nothing unless sampling is on.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.FrozenFrameStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.FileUtils;
import com.qualafen.crashreporter.utils.JobManager;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class FrozenFrameProvider {
    private static final String TAG = "FrozenFrameProvider";
    private static final String FRAME_COUNT = "frame_count";

    /**
     * Always holds an application context, so the provider never keeps an Activity alive.
     */
    private Context mContext;
    private CrashReportParams mParams;
    private boolean mIsCountFrame = false;
    /**
     * The counters are volatile because JobManager runnables read them off the calling thread;
     * mBlockFrameCount also divides mTotalBlockFrame to give the average sent as aff.
     */
    private volatile long mBlockFrameCount = 0;

    private volatile long mTotalFrameCount = 0;
    private volatile long mTotalBlockFrame = 0;
    /**
     * Set only when initFile creates the file, so it stays false if the file already existed.
     */
    private volatile boolean isFileExist = false;
    private FrozenSampleStrategy frozenSampleStrategy;

    FrozenFrameProvider(Context context, String sampleRate, CrashReportParams crashReportParams) {
        logInfo("init FrozenFrameProvider");
        mParams = crashReportParams;

        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        initFile();
        // Any nonzero block switch turns sampling on, and the rate is read from the params.
        final boolean isSamplerOpen = crashReportParams.getBlockSwitch() != 0;
        frozenSampleStrategy = new FrozenSampleStrategy(isSamplerOpen, crashReportParams.getFrozenFrameSampleRate());
    }

    private void initFile() {
        logInfo("init frame report");
        String countFile = getFrameCountFile();
        if (!isFileExist && !FileUtils.isFileExist(countFile)) {
            FileUtils.createFile(countFile);
            isFileExist = true;
        }
    }

    void backupFrameData() {
        if (!isNeedSampler()) return;
        mIsCountFrame = false;
        logInfo("change to background，save frame data");
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // The snapshot format is block,total,average, e.g. "5,1200,10" for 50 blocked
                // frames over 5. Integer division truncates, and Math.max keeps a zero
                // mBlockFrameCount from dividing by zero. The counters are read when the job runs,
                // not when it is queued.
                String content = mBlockFrameCount + "," + mTotalFrameCount + "," + (mTotalBlockFrame / Math.max(1, mBlockFrameCount));
                FileUtils.writeFile(getFrameCountFile(), content);
            }
        });
    }

    void postFrameData(Boolean isNewStart) {
        if (!isNeedSampler()) return;
        logInfo("change to foreground, post frozen report if is new session");
        // Reporting and clearing happen only on a new session, so a resume of the same session
        // keeps adding to the counts.
        if (isNewStart) {
            postBlockFrameCount();
            // The live counters were already passed by value into the queued job, so clearing them
            // here does not change that report, and the saved file is left untouched.
            clearFrameCount();
        }
        mIsCountFrame = true;
    }

    boolean isNeedSampler() {
        return frozenSampleStrategy.isNeedSampler();
    }

    private void postBlockFrameCount() {
        // A zero total means nothing was counted in memory, so the snapshot saved in the file is
        // reported instead.
        if (mTotalFrameCount > 0) {
            logInfo("mBlockFrameCount, mTotalFrameCount, avg->"
                    + mBlockFrameCount + ", " + mTotalFrameCount + ", " + (mTotalBlockFrame / Math.max(1, mBlockFrameCount)));
            postBlockFrameCount(mBlockFrameCount, mTotalFrameCount, (mTotalBlockFrame / Math.max(1, mBlockFrameCount)));
        } else {
            postSavedFrameCount();
        }
    }

    private void postSavedFrameCount() {
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = FileUtils.readFile(getFrameCountFile(), "utf-8");

                String content = stringBuilder.toString();
                // An empty or comma-less snapshot means nothing is reported.
                if (TextUtils.isEmpty(content) || !content.contains(",")) return;

                String[] split = content.split(",");
                if (split.length < 3) return;

                // The fields are parsed in the order backupFrameData wrote them: block count,
                // total count, average.
                postBlockFrameCount(Long.parseLong(split[0]), Long.parseLong(split[1]), Long.parseLong(split[2]));
            }
        });
    }

    /**
     * Builds the body from the public params plus ffc (block count), tfc (total count) and aff
     * (average), then hands it on for sending.
     */
    private void postBlockFrameCount(final long blockFrameCount, final long totalFrameCount, final long aff) {
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                String patchVersion = CrashReporter.getInstance().getPatchVersion();
                String crpo = mParams.getCrpo();
                String crplg = mParams.getCrplg();
                FrozenFrameStatistics statistics = new FrozenFrameStatistics(crpo, crplg, "", patchVersion);
                String reportURL = DeliverUtils.constructUrl(mContext, statistics);
                DeliverUtils.addMirrorPublicParamsToBody(mContext, body, statistics);
                try {
                    body.put("ffc", blockFrameCount);
                    body.put("tfc", totalFrameCount);
                    body.put("aff", aff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postBlockFrameCount(body, reportURL);
            }
        });
    }

    private void postBlockFrameCount(final JSONObject body, final String reportURL) {
        if (mContext == null) {
            DebugLog.e(TAG, "BlockHandler not initialized");
            return;
        }
        // The body is sent only over Wi-Fi or Ethernet; otherwise this returns and the body is not
        // kept.
        if (!NetworkUtil.isWifiOrEthernetOn(mContext)) {
            DebugLog.log(TAG, "Send BlockFrameCount: not in wifi or ethernet status");
            return;
        }
        DeliverUtils.postWithMirror(body, reportURL);
    }

    private void clearFrameCount() {
        mBlockFrameCount = 0;
        mTotalFrameCount = 0;
        mTotalBlockFrame = 0;
    }

    private String getFrameCountFile() {
        return CommonUtils.getBlockDirectory(mContext) + File.separator + FRAME_COUNT;
    }

    private void logInfo(String msg) {
        DebugLog.log(TAG, TAG + ":" + msg);
    }
}
