/*
 * Looks up the version code, version name and installed state of a package through PrivacyApi,
 * returning 0, an empty string or false when no package info comes back. Values for the app's own
 * package are kept in one static VersionCache, so after the first successful lookup those reads
 * skip the query. Other packages are queried every time.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;

public final class PackageVersions {

    private static VersionCache versionCache = new VersionCache();

    public static int getVersionCode(@NonNull Context context, String packageName) {
        if (isCurrentPackage(context, packageName)) {
            int cacheVersionCode = versionCache.getVersionCode();
            // 0 means nothing is cached yet. For example, a first lookup giving 1200 is stored,
            // and later calls for this package return 1200 directly.
            if (cacheVersionCode != 0) {
                return cacheVersionCode;
            }
        }

        PackageInfo info = PrivacyApi.getPhPkgInfo(context, packageName, 0);
        if (info != null) {
            if (isCurrentPackage(context, packageName)) {
                // setVersionCode ignores 0, so a lookup that reports no code leaves the cache
                // empty and the next call queries again.
                versionCache.setVersionCode(info.versionCode);
            }
            return info.versionCode;
        }

        return 0;
    }

    public static int getVersionCode(@NonNull Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(@NonNull Context context, String packageName) {
        if (isCurrentPackage(context, packageName)) {
            String cacheVersionName = versionCache.getVersionName();
            if (!TextUtils.isEmpty(cacheVersionName)) {
                return cacheVersionName;
            }
        }

        PackageInfo info = PrivacyApi.getPhPkgInfo(context, packageName, 0);
        if (info != null) {
            if (isCurrentPackage(context, packageName)) {
                versionCache.setVersionName(info.versionName);
            }
            return info.versionName;
        }
        return "";
    }

    public static String getVersionName(@NonNull Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static boolean isInstalled(@NonNull Context context, String packageName) {
        PackageInfo info = PrivacyApi.getPhPkgInfo(context, packageName, 0);
        return info != null;
    }

    public static boolean isCurrentPackage(Context context, String packageName) {
        // With a null context the held application is used instead, so it must be set by then.
        if (context == null) {
            context = ApplicationHolder.getApplication();
        }
        return TextUtils.equals(context.getPackageName(), packageName);
    }

    /**
     * Keeps the last non-empty name and the last non-zero code; neither setter can clear a stored
     * value.
     */
    private static class VersionCache {
        private int versionCode;
        private String versionName;

        public void setVersionName(String newName) {
            if (!TextUtils.isEmpty(newName)) {
                versionName = newName;
            }
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int newCode) {
            if (newCode != 0) {
                versionCode = newCode;
            }
        }
    }
}
