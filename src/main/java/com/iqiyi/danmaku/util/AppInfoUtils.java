/*
 * Reads device and app facts from the global app context: the device id from QyContext, that id's
 * last character, and the app's version name.
 */
package com.iqiyi.danmaku.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.velreren.context.QyContext;

public class AppInfoUtils {

    /**
     * True only when the id's last character equals one entry of idArray, for example an id ending
     * in 7 checked against {"3","7"}. A null or empty array, or no usable last character, gives
     * false.
     */
    public static boolean isQiyiIdInList(String[] idArray) {
        if (idArray == null || idArray.length == 0) {
            return false;
        }
        String qidTail = getQiyiIdTail();
        if (qidTail == null || qidTail.length() == 0) {
            return false;
        }
        for (String s : idArray) {
            if (qidTail.equals(s)) return true;
        }
        return false;
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    /**
     * Returns null for an empty id and an empty string when there is no app context;
     * isQiyiIdInList treats both as no match.
     */
    public static String getQiyiIdTail() {
        if (QyContext.getAppContext() != null) {
            String qyid = QyContext.getQiyiId(QyContext.getAppContext());

            DanmakuLog.info("[danmaku]", " qyid is " + qyid);
            if (TextUtils.isEmpty(qyid)) {
                return null;
            } else {
                int startIndex = qyid.length() - 1;
                startIndex = startIndex >= 0 ? startIndex : 0;
                return qyid.substring(startIndex);
            }
        }

        return "";
    }

    public static String getAppVersionName() {
        if (QyContext.getAppContext() == null) {
            return "";
        }

        PackageManager packageManager = QyContext.getAppContext().getPackageManager();

        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(QyContext.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
