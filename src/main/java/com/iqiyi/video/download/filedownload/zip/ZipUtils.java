/*
 * Extracts a .zip archive on disk into a directory beside it named after the archive. unzip
 * derives that directory from the path, and unzipFile opens the archive and passes each entry to
 * one of two extractors. One extractor flattens entries to their file names in that directory; the
 * other recreates their folder paths under the directory's parent and refuses paths that resolve
 * outside it. The extractors return 0 for a written file, -1 for a skipped directory entry and -2
 * for a failure, and only -2 makes the overall result false.
 */
package com.iqiyi.video.download.filedownload.zip;

import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.filedownload.agent.ErrorReporter;

public class ZipUtils {
    public ZipUtils() {
    }

    /**
     * 压缩包的后缀名
     */
    private static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * keepDir chooses the extractor; for "/sdcard/a/pkg.zip" the target is "/sdcard/a/pkg/". An
     * empty path returns false.
     */
    public static boolean unzip(String zipFilePath, boolean keepDir) {
        if (!StringUtils.isEmpty(zipFilePath)) {
            String rootTargetPath = getUnzipDirectory(zipFilePath);
            return unzipFile(zipFilePath, rootTargetPath,keepDir);
        }
        return false;
    }

    /**
     * 去掉压缩包后缀得到目录路径，zipSuffixFlag 为 true 时在末尾追加路径分隔符
     */
    private static String getDirectoryPath(String targetPath, boolean zipSuffixFlag) {
        // The last four characters are dropped without checking that they are ".zip". The trailing
        // separator lets extractEntry append entry names directly.
        String zipPath = zipSuffixFlag ? File.separator : "";
        String prefixPath = targetPath.substring(0, targetPath.length() - ZIP_FILE_SUFFIX.length());
        String result = StringUtils.toStr((Object) prefixPath, "");
        return result + zipPath;
    }

    /**
     * 获取解压目录路径
     */
    private static String getUnzipDirectory(String zipFilePath) {
        return getDirectoryPath(zipFilePath, true);
    }

    /**
     * 解压压缩文件
     *
     * @param zipFilePath 压缩文件路径
     * @param targetPath  目标文件根目录
     * @return 返回解压结果
     */
    private static boolean unzipFile(String zipFilePath, String targetPath,boolean keepPath) {
        if (StringUtils.isEmpty(zipFilePath) || StringUtils.isEmpty(targetPath)) {
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return false;
        }
        File targetFile = new File(targetPath);
        // 创建目录
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        ZipFile zip = null;
        // Starts true and can only turn false; a bad entry does not stop the loop, so the
        // remaining entries are still extracted.
        boolean result = true;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entrys = zip.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                int extractResult = 0;
                if(keepPath){
                    extractResult = extractEntryKeepingPath(zip,entry,targetPath);
                }else{
                    extractResult = extractEntry(zip, entry, targetPath);
                }

                // -1 marks a directory entry and does not count as a failure.
                if (extractResult < -1) {
                    // 条目为空或写入失败
                    result = false;
                }
            }
        } catch (IOException e) {
            result = false;
            ErrorReporter.report(e);
        } finally {
            // Closes the archive whether extraction finished or threw.
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(zip);
        }

        return result;
    }

    /**
     * 解压每个压缩文件
     *
     * @param zip        压缩文件
     * @param entry      压缩条目
     * @param targetPath 目标路径
     */
    private static int extractEntry(ZipFile zip, ZipEntry entry, String targetPath) {
        int result = 0;
        String entryName = null;
        if (null == entry) {
            return -2;
        }

        // "a/b/c.txt" gives "c.txt", written as "/sdcard/a/pkg/c.txt", so same-named files from
        // different folders overwrite each other; a directory entry "a/b/" gives an empty name.
        if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("/")) {
            //只取最后一个 / 之后的文件名
            entryName = StringUtils.toStr((Object) substringAtLast(entry.getName(), "/", false), "");
        } else {
            entryName = entry.getName();
        }
        if (StringUtils.isEmpty(entryName)) {
            //目录条目没有文件名，不处理
            return -1;
        }
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(zip.getInputStream(entry));
            // 创建文件文流，
            File file = new File(targetPath + entryName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos, 8192);
            int bytesRead;
            byte[] data = new byte[8192];
            while ((bytesRead = bis.read(data, 0, data.length)) != -1) {
                bos.write(data, 0, bytesRead);
            }
            bos.flush();
        } catch (IOException ex) {
            // A failed read or write returns -2; the partly written file is left in place.
            result = -2;
        } finally {
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(bos);
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(fos);
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(bis);
        }
        return result;
    }

    private static int extractEntryKeepingPath(ZipFile zip, ZipEntry entry, String targetPath){
        int result= 0;
        String entryName = null;
        if (null == entry) {
            return -2;
        }
        // For "/sdcard/a/pkg/" the parent is "/sdcard/a", so an entry "pkg/img/1.png" lands at
        // "/sdcard/a/pkg/img/1.png" with its full archive path kept.
        String targetRoot = new File(targetPath).getParent();

        if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("/")) {
            //只取最后一个 / 之后的文件名
            entryName = StringUtils.toStr((Object) substringAtLast(entry.getName(), "/", false), "");
        } else {
            entryName = entry.getName();
        }
        if (StringUtils.isEmpty(entryName)) {
            //目录条目没有文件名，只创建对应目录
            try {
                // The directory is created only if it stays inside targetRoot. Any exception,
                // including an IOException from resolving canonical paths, is printed, and the
                // entry still returns -1.
                File dir = new File(targetRoot + File.separator + entry.getName());
                if (isInsideDirectory(targetRoot + File.separator, dir)) {
                    dir.mkdirs();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return -1;
        }
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(zip.getInputStream(entry));
            // 创建文件文流，
            File file = new File(targetRoot + File.separator +entry.getName());
            // An entry such as "../x" resolves outside targetRoot and returns -2; because the
            // return is inside try, finally still closes the entry stream that was already opened.
            if (!isInsideDirectory(targetRoot + File.separator, file)) {
                return -2;
            }
            DebugLog.log("ZipTool",file.getAbsolutePath());
            // Parent folders are created here because a directory entry may be absent or may come
            // after its files.
            if(file.getParentFile() != null && !file.getParentFile().exists() ){
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos, 8192);
            int bytesRead;
            byte[] data = new byte[8192];
            while ((bytesRead = bis.read(data, 0, data.length)) != -1) {
                bos.write(data, 0, bytesRead);
            }
            bos.flush();
        } catch (IOException ex) {
            result = -2;
        } finally {
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(bos);
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(fos);
            org.velreren.basecore.io.FileUtils.silentlyCloseCloseable(bis);
        }
        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The root
     * prefix ends with a separator, so "/sdcard/ab" is not taken to be inside "/sdcard/a".
     * getCanonicalPath may throw IOException.
     */
    private static boolean isInsideDirectory(String rootPath, File file) throws IOException {
        String root = new File(rootPath).getCanonicalPath();
        String path = file.getCanonicalPath();
        String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
        return path.equals(root) || path.startsWith(rootPrefix);
    }

    private static String substringAtLast(String source, String subKey, boolean isNeedKey) {
        return substringAtLastIndex(source, subKey, isNeedKey, false);
    }

    /**
     * Returns null both when the key is absent and when it appears only as the first character.
     * With isSubBefore and isNeedKey false, the text after the key is returned: "a/b/c.txt" gives
     * "c.txt" and "a/b/" gives "".
     */
    private static String substringAtLastIndex(final String source, final String subKey, final boolean isNeedKey, final boolean isSubBefore) {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        int lastIndex = source.lastIndexOf(subKey);
        if (lastIndex < 1) {
            return null;
        }
        return isSubBefore ? source.substring(0, isNeedKey ? (lastIndex + 1) : lastIndex) : source.substring(isNeedKey ? lastIndex : (lastIndex + 1));
    }
}
