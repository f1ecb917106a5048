/*
 * Package-private helpers that turn the load callbacks forwarded by PatchLoadReporterEx into
 * formatted lines on TinkerConsole. Each method only logs, and switch statements map numeric codes
 * to readable text. Codes that have no case write nothing. onLoaded also looks up the loaded patch
 * version through QYTinkerManager when the load succeeded.
 */
package com.velreren.qyhotfix.tinker;

import android.content.Context;

import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.debug.TinkerConsole;

 class TinkerReporter {

    /**
     * errorCode 0 means success. The first line puts OK! or failed! in the first placeholder and
     * costTime in the second. A second line then shows the loaded version on success, or the raw
     * code on failure.
     */
    static void onLoaded(Context context, int errorCode, long costTime) {
        TinkerConsole.putLog("Load patch %s, cost %d mil-s ", errorCode == 0 ? "OK!" : "failed!", costTime);

        if (errorCode != 0) {
            TinkerConsole.putLog("Error code value equal %d, read ShareConstants.java to see details!", errorCode);
        } else {
            TinkerConsole.putLog("Watch me!!!Loaded tinker patch version :%s.", QYTinkerManager.getLoadedPatchVersion(context));
        }
    }

    static void onTryApplyFail(int errorCode) {
        TinkerConsole.putLog("onLoadPatchListenerReceiveFail, error code %d.", errorCode);
    }

    /**
     * fileType values 1 to 6 each log the missing kind named in their message; any other value
     * logs nothing.
     */
    static void onLoadFileNotFound(int fileType) {
        switch (fileType) {
            case 1:
                TinkerConsole.putLog("onLoadFileNotFound, missing patch file.");
                break;
            case 2:
                TinkerConsole.putLog("onLoadFileNotFound, missing patch info file.");
                break;
            case 3:
                TinkerConsole.putLog("onLoadFileNotFound, missing dex file.");
                break;
            case 4:
                TinkerConsole.putLog("onLoadFileNotFound, missing dex opt file.");
                break;
            case 5:
                TinkerConsole.putLog("onLoadFileNotFound, missing lib file.");
                break;
            case 6:
                TinkerConsole.putLog("onLoadFileNotFound, missing resource file.");
                break;
            default:
                break;

        }
    }

    static void onLoadException(Throwable e, int errorCode) {
        TinkerConsole.putLog("onLoadException, error code : %d, error message : %s !", errorCode, e.getMessage());
    }

    /**
     * Only types 3, 5 and 6 are reported; a mismatch of any other type writes nothing.
     */
    static void onLoadFileMisMatch(int fileType) {
        switch (fileType) {
            case 3:
                TinkerConsole.putLog("onLoadFileMd5Mismatch, file type : dex.");
                break;
            case 5:
                TinkerConsole.putLog("onLoadFileMd5Mismatch, file type : library.");
                break;
            case 6:
                TinkerConsole.putLog("onLoadFileMd5Mismatch, file type : resource.");
                break;
            default:
                break;
        }
    }

    static void onLoadPackageCheckFail(int errorCode) {
        // The code is joined into the string directly rather than passed as a placeholder
        // argument.
        TinkerConsole.putLog("onLoadPackageCheckFail, error code : " + errorCode);
    }

    /**
     * Only types 0, 1 and 2 are reported; with no default, any other type logs nothing, and e is
     * never logged.
     */
    static void onLoadInterpretReport(int type, Throwable e) {
        switch (type) {
            case 2:
                TinkerConsole.putLog("onLoadInterpret, command line to interpret return error.");
                break;
            case 1:
                TinkerConsole.putLog("onLoadInterpret, can get instruction set from existed oat file.");
                break;
            case 0:
                TinkerConsole.putLog("onLoadInterpret, ok!");
                break;

        }
    }

    static void onLoadInfoCorrupted() {
        TinkerConsole.putLog("onLoadPatchInfoCorrupted, patch info file is corrupted.");
    }

    /**
     * Called from the background retry thread in PatchLoadReporterEx, so putLog may be reached off
     * the main thread.
     */
    static void onReportRetryPatch() {
        TinkerConsole.putLog("onPatchRetryLoad.");
    }
}
