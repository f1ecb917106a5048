/*
 * Finds a downloaded skin zip in the app's external "skin" files directory, using the last URL
 * path segment as the file name, and checks it against the skin info's MD5. Separately decides
 * whether skin info applies to this install from the app version, the skin version and, for type 2
 * skins, a push time window. The current skin info, as JSON, and a manual-switch flag are kept in
 * shared preferences under "sp_key_skin" and "sp_key_manual".
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.VersionUtils;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;

import java.io.File;

public class SkinDownloadUtils {
    private static final String TAG = SkinDownloadUtils.class.getSimpleName();

    /**
     * 判断皮肤(zip文件)是否已经存在本地，且md5值相同
     */
    public static boolean skinExists(Context context, SkinInfoBean skinInfoBean) {
        // URL, size and MD5 must all be non-empty before the file system is touched.
        if (!isSkinInfoBeanValid(skinInfoBean)) {
            return false;
        }

        // For example a URL ending in "/skins/abc.zip" gives "abc.zip"; a URL with no slash gives
        // null and a URL ending in "/" gives an empty name, and both return false here.
        String localFileName = SkinDownloadUtils.getLocalFileName(skinInfoBean.getSkinPackageUrl());
        if (TextUtils.isEmpty(localFileName)) {
            return false;
        }

        // 存在的情况
        String localFullPath = getLocalFullPath(context, localFileName);

        // The path is null when external storage is not emulated or the "skin" directory is
        // unavailable.
        if (TextUtils.isEmpty(localFullPath)) {
            return false;
        } else {
            File file = new File(localFullPath);
            // The whole file is hashed through Md5Utils on every call and compared ignoring case,
            // so a partial or altered download returns false even though the file exists.
            if (file.exists() && null != skinInfoBean.getSkinPackageMd5() &&
                    skinInfoBean.getSkinPackageMd5().equalsIgnoreCase(Md5Utils.fileMd5(file))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Resolves against the application context in AppConstants and returns "" rather than null on
     * any failure, so callers always get a non-null string.
     */
    public static String getLocalPullPath(String url) {
        String localFileName = SkinDownloadUtils.getLocalFileName(url);
        if (TextUtils.isEmpty(localFileName)) {
            return "";
        }
        // 存在的情况
        String localFullPath = getLocalFullPath(AppConstants.mAppContext, localFileName);

        if (TextUtils.isEmpty(localFullPath)) {
            return "";
        } else {
            return localFullPath;
        }
    }

    /**
     * Takes everything after the last '/'; stays null when the URL has no slash.
     */
    public static String getLocalFileName(String fileUrl) {
        String localFileName = null;

        int i = fileUrl.lastIndexOf("/");
        if (i != -1) {
            localFileName = fileUrl.substring(i + 1);
        }
        return localFileName;
    }

    public static String getLocalFullPath(Context context, String localFileName) {
        String localFullPath = null;
        File externalFileDir;
        // Both conditions are required: the assignment inside the condition only happens when
        // storage is emulated, and a null directory leaves the path null.
        if (Environment.isExternalStorageEmulated() &&
                null != (externalFileDir = context.getExternalFilesDir("skin"))) {
            localFullPath = externalFileDir.getAbsolutePath() + File.separator + localFileName;
        }

        Log.v(TAG, "the local full path is: " + localFullPath);
        return localFullPath;
    }

    /**
     * Size is only checked for presence, never parsed or compared with the file.
     */
    public static boolean isSkinInfoBeanValid(SkinInfoBean skinInfoBean) {
        return null != skinInfoBean && !TextUtils.isEmpty(skinInfoBean.getSkinPackageUrl()) &&
                !TextUtils.isEmpty(skinInfoBean.getSkinPackageSize()) &&
                !TextUtils.isEmpty(skinInfoBean.getSkinPackageMd5());
    }

    public static boolean isSkinValid(SkinInfoBean skinInfoBean) {
        return isSkinValid(skinInfoBean, false);
    }

    /**
     * Type 2 skins are limited to a time window; a manual switch skips that window and checks only
     * versions, while other types never check time.
     */
    public static boolean isSkinValid(SkinInfoBean skinInfoBean, boolean isManual) {
        if (skinInfoBean == null) {
            return false;
        }

        if (skinInfoBean.getType() == 2) {
            if (isManual) { // 手动切换时不需要判断时间戳
                return isVersionValid(skinInfoBean);
            } else {
                return isVersionValid(skinInfoBean) && isTimeValid(skinInfoBean);
            }
        } else {
            return isVersionValid(skinInfoBean);
        }
    }

    private static boolean isVersionValid(SkinInfoBean skinInfoBean) {
        // Valid when compareVersion of the running app version against the skin's minimum is zero
        // or positive and the skin version is at least 1.
        return (VersionUtils.compareVersion(ComicUtilsModule.getAppVersion(), skinInfoBean.getAppVersionMin()) >= 0
                && skinInfoBean.getSkinVersion() >= 1);// 皮肤版本大于等于1.
    }

    private static boolean isTimeValid(SkinInfoBean skinInfoBean) {
        // Both bounds are inclusive, and the verify timestamp is read twice, once per bound.
        return skinInfoBean.getType() == 2
                && ComicUtilsModule.getVerifyTimeStamp() >= skinInfoBean.getPushStart()
                && ComicUtilsModule.getVerifyTimeStamp() <= skinInfoBean.getPushEnd();
    }

    /**
     * Overwrites any previous entry with the whole bean serialized as JSON; getCurrentSkinInfo
     * returns that raw string and resetSkinInfo deletes it.
     */
    public static void cacheSkinInfo(Context context, SkinInfoBean skinInfoBean) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        helper.putStringValue("sp_key_skin", JsonUtils.toJson(skinInfoBean));
    }

    public static void resetSkinInfo(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        helper.remove("sp_key_skin");
    }

    public static String getCurrentSkinInfo(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        return helper.getStringValue("sp_key_skin");
    }

    public static void updateManualTag(Context context, boolean isManual) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        helper.putBooleanValue("sp_key_manual", isManual);
    }

    public static boolean isManual(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        // Reads false when the flag was never written.
        return helper.getBooleanValue("sp_key_manual", false);
    }
}
