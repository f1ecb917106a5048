/*
 * Extends Tinker's default patch reporter to remember why a patch merge failed and to pass one
 * result per patch run to PatchManager.onPatchReport. Failure callbacks store a numeric code and a
 * text message built from their arguments in two instance fields. onPatchResult then reports 0 on
 * success or the stored code on failure, and saves a non-empty message through TinkerDebug when
 * the run failed. Because the state lives in plain fields, the failure callbacks and onPatchResult
 * must run on the same instance, with the failure callbacks first.
 */
package com.velreren.qyhotfix.tinker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.qyhotfix.debug.TinkerDebug;
import com.velreren.qyhotfix.manager.PatchManager;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class PatchReporterEx extends DefaultPatchReporter {
    /**
     * 1 is reported for a failure with no callback here that sets a code, such as
     * onPatchException. The overrides set 2, 4, 5, 6 and 7. Both fields are reset after each report.
     */
    private int mErrorCode = 1;
    /**
     * An empty string means no failure callback built a message, so onPatchResult skips the
     * TinkerDebug call.
     */
    private String mErrMsg = "";

    public PatchReporterEx(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
    }

    @Override
    public void onPatchResult(File patch, boolean success, long cost) {
        super.onPatchResult(patch, success, cost);
        // Called for every result, successful or not, before the error code is worked out.
        UpgradePatchRetry.getInstance(context).onPatchServiceResult();

        int errCode = mErrorCode;
        // Success replaces any code a failure callback stored during the same run, but mErrMsg is
        // still passed to onPatchReport unchanged.
        if (success) {
            errCode = 0;
        } else {
            if (!TextUtils.isEmpty(mErrMsg)) {
                TinkerDebug.putTinkerMergeErrorMsg(context, mErrMsg);
            }
        }
        // For example, after onPatchPackageCheckFail with returnCode -2, a failed result reports
        // errCode 5 with a message holding the method name, the patch file name and errorCode:-2.
        PatchManager.onPatchReport(patch, errCode, cost, mErrMsg);
        mErrorCode = 1;
        mErrMsg = "";
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        mErrorCode = 2;

        String methodName = "onPatchDexOptFail";
        String patchFileInfo = "patchFile:" + patchFile.getName() + "\n";
        // dexFiles is written through List.toString, so every dex path appears on one line in
        // brackets.
        String dexName = "dexName:" + dexFiles + "\n";
        // The full stack trace is appended last, after the file and dex lines.
        String stackTrace = "stacktrace:" + getErrorTrace(t);
        mErrMsg = "methodName:" + methodName + patchFileInfo + dexName + stackTrace;
    }

    @Override
    public void onPatchException(File file, Throwable t) {
        super.onPatchException(file, t);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        mErrorCode = 4;

        String methodName = "onPatchInfoCorrupted";
        String patchFileInfo = "patchFile:" + patchFile.getName() + "\n";
        String oldVersionInfo = "oldVersion:" + oldVersion + "\n";
        String newVersionInfo = "newVersion:" + newVersion + "\n";
        mErrMsg = "methodName:" + methodName + "\n" + patchFileInfo + oldVersionInfo + newVersionInfo;
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int returnCode) {
        super.onPatchPackageCheckFail(patchFile, returnCode);
        mErrorCode = 5;

        String methodName = "onPatchPackageCheckFail";
        String patchFileInfo = "patchFile:" + patchFile.getName() + "\n";
        String errorCode = "errorCode:" + returnCode + "\n";
        mErrMsg = "methodName:" + methodName + "\n" + patchFileInfo + errorCode;
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        mErrorCode = 6;

        String methodName = "onPatchTypeExtractFail";
        String patchFileInfo = "patchFile:" + patchFile.getName() + "\n";
        String extractTofileInfo = "extractTo:" + extractTo.getName() + "\n";
        String filenameInfo = "fileName:" + filename + "\n";
        String fileTypeInfo = "fileType:" + fileType + "\n";
        mErrMsg = "methodName:" + methodName + "\n" + patchFileInfo + extractTofileInfo + filenameInfo + fileTypeInfo;
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        mErrorCode = 7;

        String methodName = "onPatchVersionCheckFail";
        String patchFileInfo = "patchFile:" + patchFile.getName() + "\n";
        String patchFileVersionInfo = "patchVersion:" + patchFileVersion + "\n";
        mErrMsg = "methodName:" + methodName + "\n" + patchFileInfo + patchFileVersionInfo;
    }

    /**
     * Writes the full stack trace, including any causes, into a String through a PrintWriter over
     * a StringWriter.
     */
    private String getErrorTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

}
