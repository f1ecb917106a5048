/*
 * Compares dot-separated version strings part by part. The first two parts compare as plain
 * integers. The third part is decided by compareVersionCodes, which ranks by category before
 * value. The method returns at the third part, so any parts after it are never read. Empty input
 * or any non-numeric part compared gives 0.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

public class VersionUtils2 {
    /**
     * 比较两个版本大小
     * @return >0 curVersion > targetVersion
     *         =0 curVersion = targetVersion
     *         <0 curVersion < targetVersion
     */
    public static int compareVersions(String curVersion, String targetVersion) {
        if (TextUtils.isEmpty(curVersion) || TextUtils.isEmpty(targetVersion)) {
            return 0;
        }
        String[] arrCurVersion = curVersion.split("\\.");
        String[] arrTargetVersion = targetVersion.split("\\.");
        try {
            int i = 0;
            while (i < arrCurVersion.length && i < arrTargetVersion.length) {
                // Example: "1.2.5" against "1.2.95" reaches i = 2. Category 1 ranks above category
                // 2, so the result is 1.
                if (i >= 2) {
                    return compareVersionCodes(Integer.parseInt(arrCurVersion[i]),
                            Integer.parseInt(arrTargetVersion[i]));
                }
                int curVer = Integer.parseInt(arrCurVersion[i]);
                int targetVer = Integer.parseInt(arrTargetVersion[i]);
                if (curVer < targetVer) {
                    return -1;
                } else if (curVer > targetVer) {
                    return 1;
                } else {
                    i++;
                }
            }
            if (arrCurVersion.length == arrTargetVersion.length) {
                return 0;
            } else {
                // When the shorter version matches the other's leading parts, the longer wins.
                // Example: "1.2" against "1.2.3" gives -1.
                return arrCurVersion.length > arrTargetVersion.length ? 1 : -1;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 第三段版本号比较
     * 先按分类比较，优先级依次为：5-9，90-99，0-4，其他
     * 同一分类内按数值大小比较
     *
     * @return >0 curVersion > targetVersion
     *         =0 curVersion = targetVersion
     *         <0 curVersion < targetVersion
     */
    private static int compareVersionCodes(int curVersion, int targetVersion) {
        int curType = getVersionCategory(curVersion);
        int targetType = getVersionCategory(targetVersion);
        // A lower category number ranks higher. Example: 3 (category 3) against 12 (category 4)
        // gives 1, though 3 < 12.
        if (curType < targetType) {
            return 1;
        } else if (curType > targetType){
            return -1;
        } else {
            if (curVersion == targetVersion) {
                return 0;
            } else {
                return curVersion < targetVersion ? -1 : 1;
            }
        }
    }

    private static int getVersionCategory(int version) {
        if (5 <= version && version <= 9) {
            return 1;
        } else if (version / 10 == 9) {
            return 2;
        } else if (0 <= version && version <= 4) {
            return 3;
        } else {
            return 4;
        }
    }

}
