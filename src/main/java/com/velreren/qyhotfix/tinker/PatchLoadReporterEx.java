/*
 * Extends Tinker's default load reporter so that each callback runs the default handling first,
 * and most then forward a summary to TinkerReporter for the debug console. After every load result
 * it starts a background thread that asks UpgradePatchRetry to retry a failed upgrade, and on load
 * code 0 it also calls PatchManager.getLastPatchVersion. When the load listener rejects a patch
 * with code -3, the same patch file is submitted again one minute later on the main thread.
 */
package com.velreren.qyhotfix.tinker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyhotfix.manager.PatchManager;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.io.File;

public class PatchLoadReporterEx extends DefaultLoadReporter {

    /**
     * Bound to the main looper, so the delayed resubmission runs on the main thread whatever
     * thread reported the failure.
     */
    private Handler handler;

    public PatchLoadReporterEx(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
    }

    @SuppressLint("NewThreadDirectly")
    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        if (loadCode == 0){
            PatchManager.getLastPatchVersion();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * retry upgrade the failed patch
                 */
                if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                    // Runs on the background thread, so this console line can arrive after the
                    // onLoaded lines.
                    TinkerReporter.onReportRetryPatch();
                }
            }
        }).start();
        TinkerReporter.onLoaded(context, loadCode, (cost));
    }

    @Override
    public void onLoadPatchListenerReceiveFail(final File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        // Only code -3 schedules a resubmission, after 60 * 1000 ms, which is one minute. The
        // captured File is the one passed in, so its path must still hold the patch when the
        // Runnable runs.
        if (errorCode == -3){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                }
            }, 60*1000L);
        }
        TinkerReporter.onTryApplyFail(errorCode);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        TinkerReporter.onLoadException(e, errorCode);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        TinkerReporter.onLoadFileMisMatch(fileType);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        TinkerReporter.onLoadFileNotFound(fileType);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        TinkerReporter.onLoadPackageCheckFail(errorCode);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        TinkerReporter.onLoadInfoCorrupted();
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        TinkerReporter.onLoadInterpretReport(type, e);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String name) {
        // Only the default handling runs; nothing is sent to TinkerReporter for a version change.
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, name);
    }
}
