/*
 * Decides whether a plugin can be upgraded with a diff patch, and merges that patch into a new
 * APK. The static initialiser reads a switch from SharedPreferences and loads the native
 * "pluginpatch" library. If loading fails, it reports through PluginPatchDeliverHelper and turns
 * patching off for the rest of the process. useDiffUpgrade uses getPatchInfo to pick a patch that
 * matches the installed version, and writes its URL, MD5 and version into the instance. mergePatch
 * later runs the native merge in a posted job, checks the result file, reports through
 * PatchMergeCallback, and removes the patch file.
 */
package org.velreren.android.plugin.patch;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.utils.PluginFileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginPatchHelper {

    private static final String PLUGIN_PATCH_URL = "plugin_patch_url";
    private static final String PLUGIN_PATCH_MD5 = "plugin_patch_md5";
    private static final String PLUGIN_PATCH_VER = "plugin_patch_version";

    private static final String PATCH_URL = "patch_url";
    private static final String PATCH_MD5 = "md5";
    private static final String PATCH_VER = "version";
    private static final String TAG = "PluginPatchHelper";

    private static final String SP_PLUGIN_PATCH_SWITCH = "SP_PLUGIN_PATCH_SWITCH";
    /**
     * 合并成功后进行校验，再回调结果
     */
    public interface PatchMergeCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    private static boolean USE_PLUGIN_PATCH = false;
    static {
        // The default value is 1, so patching is on unless the stored switch holds another value.
        USE_PLUGIN_PATCH = 1 == SharedPreferencesFactory.get(QyContext.sAppContext, SP_PLUGIN_PATCH_SWITCH, 1);
        try {
            System.loadLibrary("pluginpatch");
        } catch (UnsatisfiedLinkError e) {
            PluginPatchDeliverHelper.deliverPatchSoLoadFailed();
            e.printStackTrace();
            USE_PLUGIN_PATCH = false;
        } catch (Exception e){
            PluginPatchDeliverHelper.deliverPatchSoLoadFailed();
            e.printStackTrace();
            USE_PLUGIN_PATCH = false;
        }
    }
    /**
     * No work happens in the caller here. mergePatchInternal is posted as a Runnable tagged
     * "mergePatchInternal", so the callback fires from wherever that job runs.
     */
    public void mergePatch(final OnLineInstance ins, final PatchMergeCallback callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                mergePatchInternal(ins, callback);
            }
        }, "mergePatchInternal");
    }

    private void mergePatchInternal(OnLineInstance ins, PatchMergeCallback callback) {
        // An instance that is null or has no package name returns without calling either callback
        // method, so callers get no result in that case.
        if(ins == null || TextUtils.isEmpty(ins.packageName)){
            PluginDebugLog.downloadLog(TAG,"plugin name is null");
            return;
        }

        String pkg_name = ins.packageName;
        String oldPath = PluginConfig.getInstalledPluginPath(pkg_name);
        String diffPath = PluginConfig.getPluginPatchPath(pkg_name);

        File oldFile = new File(oldPath);
        File patchFile = new File(diffPath);
        String newApkPath = PluginConfig.getFullSavePluginPath(pkg_name);

        // The patch file is deleted in finally whether the merge succeeds, fails or throws. If it
        // throws, the stack trace is printed and onFailed is called.
        if (patchFile.exists() && oldFile.exists()) {
            PluginDebugLog.downloadFormatLog(TAG,"base apk and patch are both exists : %s", pkg_name);
            try {
                // A return value of 0 from the native merge means success. Any other value is
                // treated as a failed merge.
                if (PatchUtils.mergePatch(oldPath, newApkPath, diffPath) == 0) {
                    PluginDebugLog.downloadFormatLog(TAG,"mergePatch success: %s", pkg_name);
                    // An empty or null result from validatePluginFile counts as passing, and any
                    // other text fails. Signature checking is asked for only when mShouldCheckSign
                    // equals 1.
                    if(TextUtils.isEmpty(PluginFileUtils.validatePluginFile(ins.packageName
                            ,ins.pluginTotalSize
                            ,ins.md5
                            ,ins.patch_md5
                            ,ins.mShouldCheckSign == 1))) {
                        PluginDebugLog.downloadFormatLog(TAG,"mergePatch success and validate pass: %s", pkg_name);
                        callback.onSuccess();
                    } else {
                        PluginDebugLog.downloadFormatLog(TAG,"mergePatch success but not pass verify: %s", pkg_name);
                        callback.onFailed("merge success but md5 not pass validate");
                    }
                } else {
                    PluginDebugLog.downloadFormatLog(TAG,"mergePatch failed : %s", pkg_name);
                    callback.onFailed("merge failed due to io exception");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed("merge failed due to exception: " + e.getMessage());
            } finally {
                patchFile.delete();
            }
        } else {
            // When only the patch exists it is deleted so it cannot be reused, but a lone base APK
            // is left alone.
            if(patchFile.exists()) {
                PluginDebugLog.downloadFormatLog(TAG,"patch is exist but base apk is missing : %s", pkg_name);
                callback.onFailed("base apk not exist");
                patchFile.delete();
            } else {
                PluginDebugLog.downloadFormatLog(TAG,"patch is missing but base apk is missing : %s", pkg_name);
                callback.onFailed("patch file not exist");
            }
        }
    }



    public static boolean useDiffUpgrade(OnLineInstance ins) {
        boolean hasPatch = false;
        // When the native library failed to load or the switch is off, this returns false without
        // reading the patch list or changing ins.
        if(USE_PLUGIN_PATCH) {
            JSONObject patchObject = getPatchInfo(ins);
            if (null != patchObject) {
                hasPatch = true;
            }

            if (hasPatch) {
                String plugin_patch_url = patchObject
                        .optString(PLUGIN_PATCH_URL);
                String plugin_patch_md5 = patchObject.optString(PLUGIN_PATCH_MD5);
                String plugin_patch_version = patchObject
                        .optString(PLUGIN_PATCH_VER);
                // These fields are written on the caller's instance. The chosen patch version goes
                // into mergeFailedVer, which getPatchInfo reads on later calls.
                ins.patch_url = plugin_patch_url;
                ins.patch_md5 = plugin_patch_md5;
                ins.mergeFailedVer = plugin_patch_version;
            }
            PluginDebugLog.downloadLog(TAG, ins.packageName + ", hasPatch : " + hasPatch);
        }
        return hasPatch;
    }

    /**
     * Returns null unless patches is non-empty, an installed instance exists, the old APK is on
     * disk, and mergeFailedVer is not one of the two failure markers. Otherwise it picks the first
     * array entry that matches. For example, if the installed version is "1.0" and patches is
     * [{"version":"1.0","patch_url":"u","md5":"m"}], the result holds plugin_patch_url "u",
     * plugin_patch_md5 "m" and plugin_patch_version "1.0".
     */
    private static JSONObject getPatchInfo(OnLineInstance ins) {
        boolean hasPatch = false;
        JSONObject patchObject = null;
        if (null == ins || TextUtils.isEmpty(ins.patches)) {
            PluginDebugLog.downloadLog(TAG, "Has no patches from backend");
            return null;
        }

        OnLineInstance oldOnLineInstance = PluginController.getInstance().getInstalledInstance(ins.packageName);
        if (null == oldOnLineInstance) {
            PluginDebugLog.downloadLog(TAG, "Has not installed any old version, just download entire apk : " + ins.packageName);
            return null;
        }

        if (!PluginFileUtils.isOldApkExist(oldOnLineInstance.packageName)) {
                PluginDebugLog.downloadLog(TAG, "Old apk for merge not exist, just download entire apk");
                return null;
        }

        // Either failure marker makes the plugin fall back to a full download, so a failed patch
        // is not tried again.
        if ("plugin_patch_merge_failed".equals(ins.mergeFailedVer)) {
            PluginDebugLog.downloadLog(TAG, "Plugin has merged failed or download error, try to download entire apk, " + ins.mergeFailedVer);
            return null;
        }

        if ("plugin_patch_download_failed".equals(ins.mergeFailedVer)) {
            PluginDebugLog.downloadLog(TAG, "Plugin has merged failed or download error, try to download entire apk, " + ins.mergeFailedVer);
            return null;
        }

        try {
            JSONArray array = new JSONArray(ins.patches);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) array.get(i);
                String mVersion = item.optString(PATCH_VER);
                if (TextUtils.isEmpty(mVersion)) {
                    continue;
                }

                // A patch is valid only for the exact installed version, because the merge uses
                // the installed APK as its base.
                if (!mVersion.equals(oldOnLineInstance.plugin_ver)) {
                    continue;
                }

                // A version equal to mergeFailedVer is skipped, so an entry that was already
                // recorded there is not picked again.
                if (mVersion.equals(ins.mergeFailedVer)) {
                    continue;
                }

                String plugin_patch_url = item.optString(PATCH_URL);
                String plugin_patch_md5 = item.optString(PATCH_MD5);
                // An entry without a URL or an MD5 is passed over, and the loop goes on to later
                // entries.
                if (!TextUtils.isEmpty(plugin_patch_url)
                        && !TextUtils.isEmpty(plugin_patch_md5)) {
                    hasPatch = true;
                    patchObject = new JSONObject();
                    patchObject.put(PLUGIN_PATCH_URL, plugin_patch_url);
                    patchObject.put(PLUGIN_PATCH_MD5, plugin_patch_md5);
                    patchObject.put(PLUGIN_PATCH_VER, mVersion);
                    break;
                }
            }
        } catch (JSONException e) {
            // A JSONException is printed and the method goes on. patchObject is set only just
            // before the break, so it is still null at this point.
            e.printStackTrace();
        }
        if(hasPatch) {
            PluginDebugLog.downloadLog(TAG,"Has patch : " + ins.packageName);
        }
        return patchObject;
    }

    /**
     * This checks only that both files exist. It does not look at versions or MD5, which the merge
     * validation handles later.
     */
    public static boolean isPatchReady(String pkgName) {
        File oldFile = new File(PluginConfig.getInstalledPluginPath(pkgName));
        File patchFile = new File(PluginConfig.getPluginPatchPath(pkgName));
        return oldFile.exists() && patchFile.exists();
    }
}
