package org.velreren.android.plugin.patch;

/**
 * The binary patcher of the "pluginpatch" native library (PluginPatchHelper loads it): builds a
 * plugin's new apk from the installed one and a downloaded patch. Without the library the patch
 * switch is off and full packages are downloaded instead.
 */
public final class PatchUtils {

    private PatchUtils() {
    }

    /**
     * Writes newApkPath from oldApkPath and the patch at patchPath; 0 on success.
     */
    public static native int mergePatch(String oldApkPath, String newApkPath, String patchPath);
}
