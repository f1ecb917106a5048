package com.velreren.qyhotfix;

import android.content.Context;

import com.velreren.qyhotfix.general.Patch;
import com.velreren.qyhotfix.manager.PatchManager;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;

/**
 * The hotfix's entry for the app: patch updates go through PatchManager; the loaded version is
 * Tinker's own.
 */
public class QYTinkerManager {

    /**
     * Receives a verified patch (on the patch thread) when the caller installs it itself.
     */
    public interface PatchCallback {
        void onPatch(Patch patch);
    }

    /**
     * The outcome of a dynamic SDK update.
     */
    public interface UpdateCallback {
        void onSucess();

        void onFail();
    }

    public static void updatePatch(boolean mainProcess, String patchTimestamp) {
        PatchManager.updatePatch(mainProcess, patchTimestamp);
    }

    /**
     * @return the version of the patch Tinker loaded in this process, or "" when none is loaded
     */
    public static String getLoadedPatchVersion(Context context) {
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerLoaded()) {
            return "";
        }
        TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
        if (loadResult == null || loadResult.currentVersion == null) {
            return "";
        }
        return loadResult.currentVersion;
    }
}
