/*
 * Reads a file's byte count to compare it with a threshold, and formats byte counts with
 * 1024-based units using a caller-supplied DecimalFormat pattern.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtil {
    private static long getFileSize(File file) {
        long size = 0;
        // A null or missing file counts as size 0, so isUnderSize returns true for it whenever the
        // limit is not negative.
        if (file == null || !file.exists()) {
            return size;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Size comes from available() on a freshly opened stream; an IOException leaves it at
            // 0.
            size = fis.available();
        } catch (IOException e) {
            L.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    L.e(e);
                }
            }
        }
        return size;
    }

    /**
     * 判断视频文件是否不大于指定值
     */
    public static boolean isUnderSize(File file, long fileMinSize){
        long size = getFileSize(file);
        return size <= fileMinSize;
    }

    /**
     * @param size 视频文件大小,如果大小为零或者格式为空返回0B
     * @return 视频文件的大小 单位(B,KB,M,G)
     * @param fmt 视频文件输出的格式
     */
    public static String FormatVideoSize(long size, String fmt) {
        if(size==0||TextUtils.isEmpty(fmt))return "0B";
        String result;

        DecimalFormat df = new DecimalFormat(fmt);


        // Each unit is 1024 times the last; e.g. 1,536 with pattern "0.0" gives "1.5KB".
        if (size < 1024) {
            result = df.format((double) size) +"B";
        } else if (size < 1024 * 1024) {
            result = df.format(size / 1024D)+"KB";
        } else if (size < 1024 * 1024 * 1024) {
            result = df.format(size / (1024D * 1024D)) + "M";
        } else {
            result = df.format(size/(1024D * 1024D * 1024D)) + "G";
        }
        return result;
    }
}
