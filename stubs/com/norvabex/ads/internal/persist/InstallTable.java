/* Stand-in for the ad SDK's install-record table (not rebuilt): its columns and the record its install monitor keeps. */
package com.norvabex.ads.internal.persist;

import android.text.TextUtils;

public final class InstallTable {
    static final String TABLE = "app_install";
    static final String COL_ID = "_id";
    static final String COL_APK_NAME = "apk_name";
    static final String COL_REPORTED = "reported";
    static final String COL_TYPE = "type";
    static final String COL_REPORT_DATA = "report_data";

    private InstallTable() {
    }

    public static class InstallRecord {
        public String apkName;
        public boolean reported;
        public int type;
        public String reportData;

        public boolean isValid() {
            return !TextUtils.isEmpty(apkName) && !TextUtils.isEmpty(reportData);
        }

        @Override
        public String toString() {
            return "InstallRecord{apkName=" + apkName + ", reported=" + reported + ", type=" + type
                    + ", reportData=" + reportData + "}";
        }
    }
}
