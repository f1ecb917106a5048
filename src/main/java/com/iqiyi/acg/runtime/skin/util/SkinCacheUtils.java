/*
 * Static helpers that decide whether a described skin package is usable and already stored
 * locally, and that persist its description in plugin settings. A package counts as downloaded
 * when its info is complete, its URL yields a file name, the matching file under the app's
 * external "skin" files directory exists, and its MD5 matches the recorded one. Whether a skin may
 * be used depends on its type, the app and skin versions, and, for type 2, a server-time push
 * window. Skin info is stored as JSON under one settings key, next to a boolean flag for manual
 * skin choice.
 */
package com.iqiyi.acg.runtime.skin.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.VersionUtils2;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;

import java.io.File;

public class SkinCacheUtils {
    private static final String LOG_TAG = "c";

    public static String getFileName(String fullPath) {
        String fileName = null;
        // Splits on the last '/': "a/b/c.zip" gives "c.zip", a path ending in '/' gives "", and a
        // string with no '/' gives null; fullPath must not be null.
        int index = fullPath.lastIndexOf("/");
        if(index!=-1) {
            fileName = fullPath.substring(index+1);
        }
        return fileName;
    }

    public static boolean isManualSkin(Context context){
        return PluginSettings.getInstance(context).getBoolean(SettingsSP.SP_KEY_MANUAL, false);
    }

    public static boolean isSkinDownloaded(Context context, SkinInfoBean skinInfoBean) {
        if (!isSkinInfoComplete(skinInfoBean)) {
            return false;
        }
        String skinFileName = getFileName(skinInfoBean.getSkinPackageUrl());
        if (TextUtils.isEmpty(skinFileName)) {
            return false;
        }
        String skinPath = getLocalSkinPath(context, skinFileName);
        if (TextUtils.isEmpty(skinPath)) {
            return false;
        }

        File file = new File(skinPath);
        if (file.exists() && skinInfoBean.getSkinPackageMd5() != null
                && skinInfoBean.getSkinPackageMd5().equalsIgnoreCase(Md5Utils.fileMd5(file))) {    //判断是否有同名的文件存在
            return true;
        }
        return false;
    }

    private static boolean isPushInRange(SkinInfoBean skinInfoBean) {
        // Both bounds are inclusive, and the server time is read separately for each bound.
        return skinInfoBean.getType() == 2 &&
                DeviceInfo.getServerTime() >= skinInfoBean.getPushStart() && DeviceInfo.getServerTime() <=skinInfoBean.getPushEnd() ;
    }

    private static boolean isVersionSupported(SkinInfoBean skinInfoBean) {
        // Requires the running app version to be at least the minimum and the skin format version
        // to be 2 or higher.
        return VersionUtils2.compareVersions(DeviceInfo.getAppVersion(), skinInfoBean.getAppVersionMin()) >= 0 &&
                skinInfoBean.getSkinVersion() >= 2;
    }

    public static String getLocalSkinPath(Context context, String skinName) {
        String localSkinPath = null;
        // Returns null when external storage is not emulated or the external files directory is
        // unavailable; callers check for empty.
        if (Environment.isExternalStorageEmulated()) {
            File downloadDir = context.getExternalFilesDir("skin");
            if(downloadDir!=null) {
                localSkinPath = downloadDir.getAbsolutePath() + File.separator + skinName;
            }
        }
        AcgLog2.debug(LOG_TAG, "the local full path is: " + localSkinPath);
        return localSkinPath;
    }

    public static void clearSkinCache(Context context) {
        // This is the same key as SettingsSP.SP_KEY_SKIN and the one saveSkinInfo writes.
        final String SP_KEY_SKIN = "sp_key_skin";
        PluginSettings.getInstance(context).remove2(SP_KEY_SKIN);
    }

    public static boolean isSkinInfoComplete(SkinInfoBean skinInfoBean) {
        return skinInfoBean != null && !TextUtils.isEmpty(skinInfoBean.getSkinPackageUrl()) &&
                !TextUtils.isEmpty(skinInfoBean.getSkinPackageSize()) &&
                !TextUtils.isEmpty(skinInfoBean.getSkinPackageMd5());
    }


    public static boolean shouldUseSkin(SkinInfoBean skinInfoBean, boolean allowSelect) {
        if (skinInfoBean == null) {
            return false;
        }
        // Type 2 skins need a supported version, plus a current push window unless allowSelect is
        // set; other types need only a supported version. For example, a type 2 skin outside its
        // window passes with allowSelect true and fails with false.
        return skinInfoBean.getType() == 2
                ? (allowSelect
                ? isVersionSupported(skinInfoBean)
                : isVersionSupported(skinInfoBean) && isPushInRange(skinInfoBean))
                : isVersionSupported(skinInfoBean);
    }

    /**
     * Maps a URL or path to the local file with the same base name, using the application context;
     * any failure gives "" instead of null.
     */
    public static String getMappedSkinName(String oriName) {
        String fileName = SkinCacheUtils.getFileName(oriName);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        String skinName = SkinCacheUtils.getLocalSkinPath(AppGlobals.appContext, fileName);
        if (TextUtils.isEmpty(skinName)) {
            return "";
        }
        return skinName;
    }

    public static void saveSkinInfo(Context context, SkinInfoBean skinInfoBean) {
        PluginSettings.getInstance(context).putString2("sp_key_skin", JsonUtils.toJson(skinInfoBean));
    }

    public static String loadSkinInfo(Context context){
        // Returns the raw JSON string written by saveSkinInfo; parsing is left to the caller.
        return PluginSettings.getInstance(context).getString(SettingsSP.SP_KEY_SKIN);
    }

    public static boolean isSkinEnabled(SkinInfoBean skinInfoBean) {
        return shouldUseSkin(skinInfoBean, false);
    }

    public static void setManualSkin(Context context,boolean isManualSkin){
        PluginSettings.getInstance(context).putBoolean2(SettingsSP.SP_KEY_MANUAL,isManualSkin);
    }

    private static class SettingsSP{
        private static final String SP_KEY_SKIN = "sp_key_skin";
        private static final String SP_KEY_MANUAL = "sp_key_manual";
    }
}
