/*
 * Compares dotted version strings part by part. The first two parts compare as plain integers. The
 * third part decides the result through a priority table, so parts after the third are never
 * compared, and any unparsable or empty input counts as equal.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

/**
 * 介绍   版本号比较
 */
public class VersionUtils {

    /**
     * 比较2个版本的大小
     *
     * @param version1 版本1
     * @param version2 版本2
     * @return -1 小于， 0 相等  ， 1 大于
     */
    public static int compareVersion(String version1, String version2) {

        // Null or empty on either side returns 0, the same as equal versions.
        if (TextUtils.isEmpty(version1)
                || TextUtils.isEmpty(version2)) {

            return 0;
        }

        //分别取出2个字符串中的'.'并将中间的数字放入数组
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        // A non-numeric part such as "1.a" throws NumberFormatException, which the catch turns
        // into 0.
        try {

            //分别取出2个版本字符串中数字的一位一位进行对比 ,  如 2.1.2 中的2 对比 3.1.2 中的3
            for (int i = 0; i < version1Array.length && i < version2Array.length; ++i) {

                if (i >= 2) {

                    return compareThirdV(Integer.parseInt(version1Array[i]), Integer.parseInt(version2Array[i]));
                }

                int first = Integer.parseInt(version1Array[i]);
                int second = Integer.parseInt(version2Array[i]);
                if (first < second) {
                    return -1;
                } else if (first > second) {
                    return 1;
                }
            }
            // Reached only when a version has fewer than three parts and the shared parts are
            // equal; "1.2" against "1.2.0" gives -1.
            if (version1Array.length == version2Array.length) {
                //相等
                return 0;
            } else {

                //段数较多的版本较大
                return version1Array.length > version2Array.length ? 1 : -1;
            }
        } catch (NumberFormatException e) {
            //解析失败
            return 0;
        }
    }

    /**
     * 比较第三位数字 【如1.2.3】的时候需要入口，其他的调  compareVersion
     *
     * @param versionFirst  版本号1
     * @param versionSecond 版本号2
     * @return -1 小于， 0 相等  ， 1 大于
     */
    private static int compareThirdV(int versionFirst, int versionSecond) {

        int firstPriority = calPriority(versionFirst);
        int secondPriority = calPriority(versionSecond);

        // A lower priority number means a greater version. For example, third parts 5 and 3 have
        // priorities 1 and 3, so "1.2.5" compared with "1.2.3" gives 1. Parts 3 and 92 have
        // priorities 3 and 2, so "1.2.3" compared with "1.2.92" gives -1.
        if (firstPriority < secondPriority) {

            //前一个小于后一个 , 返回1
            return 1;

        } else if (firstPriority > secondPriority) {

            //前一个大于后一个 , 返回-1
            return -1;

        } else {

            //如果值相等直接返回
            if (versionFirst == versionSecond) {
                return 0;
            }

            // With equal priority the parts compare numerically; 6 against 8 gives -1.
            return versionFirst < versionSecond ? -1 : 1;
        }
    }

    /**
     * 计算第三位数字的优先级 【如1.2.3】的时候需要入口，其他的调  compareVersion
     *
     * @param versionForPriority 需要参与计算优先级的版本值
     * @return 优先级值
     */
    private static int calPriority(int versionForPriority) {

        // The checks run in order: 5 to 9 maps to 1, 90 to 99 maps to 2, 0 to 4 maps to 3, and
        // everything else (10 to 89, 100 and up, negatives) maps to 4.
        if (versionForPriority >= 5 && versionForPriority <= 9) {

            return 1;

        } else if ((versionForPriority / 10) == 9) {

            return 2;

        } else if (versionForPriority >= 0 && versionForPriority <= 4) {

            return 3;

        } else {

            return 4;
        }
    }

}
