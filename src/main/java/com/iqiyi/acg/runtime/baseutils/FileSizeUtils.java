/*
 * Measures a file, or a folder and everything under it, in bytes, and turns a byte count into a
 * unit value or a formatted string. getFileSizeInUnit sends a directory to getDirectorySize, which
 * recurses and adds each file's getFileSizeBytes, and then convertFileSize scales the total. An
 * empty path, a missing path, an unreadable folder or an unreadable file each count as 0 rather
 * than raising.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {

    /** Same as {@link #getFileSizeInUnit(String, int)}: a file's or a folder's size. */
    public static double getFileOrDirSize(String path, int unit) {
        return getFileSizeInUnit(path, unit);
    }

    /***
     *   计算指定文件或指定文件夹的大小
     * @param path 文件路径
     * @param unit 需要的大小单位（1 B 2 KB 3 MB 4 GB）
     */
    public static double getFileSizeInUnit(String path, int unit) {
        // 获取文件大小
        if (TextUtils.isEmpty(path)){
              // Empty or null paths count as size 0.
              return 0;
        }

        File file = new File(path);
        if (!file.exists()){
            return 0;
        }
        long size;
        if (file.isDirectory()) {
            size = getDirectorySize(file);
        } else {
            size = getFileSizeBytes(file);
        }
        return convertFileSize(size, unit);
    }

    /***
     * 指定目录的大小
     */
    private static long getDirectorySize(File directory) {
        // listFiles returns null for an unreadable folder, which then counts as 0.
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += getDirectorySize(files[i]);
            } else {
                size += getFileSizeBytes(files[i]);
            }
        }
        return size;
    }

    /**
     * 指定文件大小
     */
    private static long getFileSizeBytes(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The size is what the stream reports as available. An IOException is logged and
                // leaves 0.
                size = fis.available();
            } catch (IOException e) {
                AcgLog2.logThrowable(e);
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        AcgLog2.logThrowable(e);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取指定文件的大小，并判断该大小是否在可接受范围内
     * @param f 需要计算的文件
     * @param threshold 可接收的阈值
     * @return true：可接受范围内 false：不接受
     */
    public static boolean isFileSizeWithin(File f, long threshold) {
        // A null, missing or unreadable file counts as 0 bytes, so it passes any threshold of 0 or
        // more.
        long contentSize = getFileSizeBytes(f);
        return contentSize <= threshold;
    }

    /** Same as {@link #formatFileSize(long, String)}. */
    public static String formatSize(long fileS, String formatPattern) {
        return formatFileSize(fileS, formatPattern);
    }

    /***
     * 转换文件大小，目前支持输出B、KB、M和G这四种
     * 例：formatFileSize(1024, "#.00")
     * @param fileS         转换长度
     * @param formatPattern 输出格式，为空时返回"0B"
     */
    public static String formatFileSize(long fileS, String formatPattern) {
        // Zero bytes or an empty pattern short-circuit to "0B". Negative sizes fall into the B
        // branch.
        if (fileS == 0 || TextUtils.isEmpty(formatPattern))
            return "0B";
        DecimalFormat df = new DecimalFormat(formatPattern);
        String fileSizeString = "";
        // The limits are 1024, 1024² and 1024³. Example: 1536 with "#.00" gives 1.5, so "1.50KB".
        // The pattern uses the default locale's symbols.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     * unit : 1 B 2 KB 3 MB 4 GB
     */
    private static double convertFileSize(long fileSize, int unit) {
        // The US symbols keep '.' as the decimal separator, so Double.valueOf can parse the
        // formatted text. The net effect rounds to two decimals.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double result = 0;
        switch (unit) {
            case 1:
                result = Double.valueOf(df.format((double) fileSize));
                break;
            case 2:
                result = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case 3:
                // Example: 1536000 bytes gives 1.4648…, which becomes "1.46" and then 1.46 MB.
                result = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case 4:
                result = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
        }
        return result;
    }
}
