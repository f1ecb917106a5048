/*
 * Static helpers for managing downloadable native player libraries. They read network-download
 * preferences, unpack a zip archive into a directory named after the archive, and check a library
 * file against a signed md5.cfg digest list. They also turn library records into "~~"-joined
 * strings and back, and compare dotted version strings. Unpacking runs unzipToSelfPath, then
 * unzip, then unzipAndWriteOneFile for each entry. Verification runs verifySo, which checks the
 * signature through RSAUtils, loads md5.cfg with readPropertisFromFile, and compares digests
 * through checkOneFileOfDirmd5Value and checksumByMD5. No mutable fields are shared, so the
 * methods need no call order beyond the preconditions noted on each.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import org.velreren.basecore.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.utils.RSAUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class Tools extends UseConstants
{
    private static final int VALID_CORE_INFO_LENGTH = 5;

    public static boolean allowDownloadInMobileNetwork(Context context) {
        // Reads a string flag from the "qy_media_player_sp" store with an empty default, so the
        // result is true only when the stored value is exactly "1".
        return "1".equals(SharedPreferencesFactory.get(context, "com.velreren.video.MOBILE_NETWORK_DOWNLOAD", "", "qy_media_player_sp"));
    }

    /**
     * Puts the token after every element, including the last one: {"a","b"} with "," gives "a,b,".
     * An empty array gives "", and a null array throws from the enhanced for loop.
     */
    public static String arrayToString(String[] array, String tokenStr) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s).append(tokenStr);
        }
        return sb.toString();
    }

    public static boolean checkExistNativeLibsOfAPK(Context context, String[] requireLibsNameArr) {
        // The app's native library directory. The trailing separator is only used for logging
        // here.
        String soPath = context.getApplicationInfo().nativeLibraryDir + File.separator;
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "so path = ", soPath);
        // File.list returns null if the directory is missing or unreadable, and the empty-array
        // check below treats that like an empty directory.
        String[] apkFileArr = new File(soPath).list();
        if (StringUtils.isEmptyArray(apkFileArr)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", soPath, " no so files ");
            return false;
        }
        // Used as a set of file names for constant-time lookups. The "1" value is never read.
        Map<String, String> apkFileMap = new HashMap<>();
        for (String fileName : apkFileArr) {
            apkFileMap.put(fileName, "1");
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", " so = ", fileName);
        }
        // A null requirement list passes as soon as the directory holds any file at all.
        if (requireLibsNameArr != null) {
            for (String loadLibryName : requireLibsNameArr) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", " need so = ", loadLibryName);
                // Each required name X must exist as "libX.so", so "Cube" needs "libCube.so". The
                // one exemption is "Cube" while the strategy reports local full-so use. The first
                // missing name ends the check with false.
                if (!(PlayerStrategy.getInstance().isUseLocalFullSo() && "Cube".equals(loadLibryName)) && !apkFileMap.containsKey(new StringBuilder("lib").append(loadLibryName).append(".so").toString())) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " checkExistNativeLibsOfAPK fail  ", loadLibryName, " not found ");
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkOneFileOfDirmd5Value(Properties properties, File oneLibsFile) {
        // The properties key is the bare file name with no directory, so md5.cfg must list entries
        // such as "libfoo.so=...".
        String qualifyKey = oneLibsFile.getName();
        String itemValueFormDirMd5 = properties.getProperty(qualifyKey, "");
        if (StringUtils.isEmpty(itemValueFormDirMd5)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed item is empty,file =  ", oneLibsFile);
            return false;
        }
        // Only the first comma-separated field of the value is used as the expected digest. A
        // value of just "," splits to an empty array and is rejected below.
        String[] itemValueFormDirMd5Array = itemValueFormDirMd5.split(",");
        if (StringUtils.isEmptyArray(itemValueFormDirMd5Array)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed array is empty,file =  ", oneLibsFile);
            return false;
        }
        return checksumByMD5(oneLibsFile, itemValueFormDirMd5Array[0]);
    }

    static boolean checksumByMD5(File f, String md5Value) {
        // An empty expected digest always fails, so a blank entry can never match.
        if (StringUtils.isEmpty(md5Value)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " checksumByMD5 failed md5Value is empty,file =  ", f);
            return false;
        }
        String fileMD5 = Md5Utils.md5(f);
        // The comparison is case-sensitive, so the stored digest must use the same format and
        // letter case as Md5Utils.md5 output.
        boolean equals = fileMD5.equals(md5Value);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " checksumByMD5 file =  ", f, " md5Value = ", md5Value, " MD5Algorithm.md5(f) = ", fileMD5);
        return equals;
    }

    public static int compareVersion(String versionLeftStr, String versionRightStr) {
        // Two nulls or two equal strings compare as 0. After this, an empty or null side counts as
        // the smaller version.
        if (TextUtils.equals(versionLeftStr, versionRightStr)) {
            return 0;
        }
        if (TextUtils.isEmpty(versionLeftStr)) {
            return -1;
        }
        if (TextUtils.isEmpty(versionRightStr)) {
            return 1;
        }
        String[] versionLeftArr = versionLeftStr.split("\\.");
        String[] versionRightArr = versionRightStr.split("\\.");
        int i = Math.min(versionLeftArr.length, versionRightArr.length);
        // Compares segment by segment. "1.10" vs "1.9" gives 10 - 9 = 1, so numeric segments do
        // not compare like text.
        for (int index = 0; index < i; index++) {
            int result = 0;
            try {
                result = Integer.parseInt(versionLeftArr[index]) - Integer.parseInt(versionRightArr[index]);
            } catch (NumberFormatException e) {
                // A segment that is not a number, such as "1.a" vs "1.b", falls back to
                // lexicographic String.compareTo.
                result = versionLeftArr[index].compareTo(versionRightArr[index]);
            }
            if (result != 0) {
                return result;
            }
        }
        // When every shared segment is equal, the longer version is greater: "1.2" vs "1.2.0"
        // gives 2 - 3 = -1. Callers should test only the sign, because the magnitude varies.
        return versionLeftArr.length - versionRightArr.length;
    }

    static String cutStringOfLastIndex(String str, String splitStr, boolean isHaveSplitStr, boolean isLeft) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        // The +1 and +0 offsets below assume splitStr is one character long.
        int lastIndex = str.lastIndexOf(splitStr);
        // Returns null both when the separator is absent (-1) and when it is the first character
        // (0). So a root zip entry such as "libfoo.so", with no "/", gives null.
        if (lastIndex < 1) {
            return null;
        }
        // For "a/b/c.so" with "/": lastIndex is 3. Right side without the separator gives "c.so".
        // Left side with the separator gives "a/b/". A directory entry "dir/" gives "" on the
        // right.
        return isLeft ? str.substring(0, (lastIndex + (isHaveSplitStr ? 1 : 0))) : str.substring(((!isHaveSplitStr ? 1 : 0) + lastIndex));
    }

    /**
     * Deletes depth-first: children are removed before their parent, because File.delete fails on
     * a non-empty directory. Failures are only logged and never reported to the caller.
     */
    public static void deleteDirectory(File lastPathFileTmp) {
        if (lastPathFileTmp != null && lastPathFileTmp.exists()) {
            boolean deleteOneFileResult;
            if (lastPathFileTmp.isDirectory()) {
                // listFiles returns null on an I/O error. In that case, only the final delete of
                // the directory itself is attempted.
                File[] filePathList = lastPathFileTmp.listFiles();
                if (filePathList != null && filePathList.length > 0) {
                    for (File f : filePathList) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                deleteDirectory(f);
                            } else {
                                deleteOneFileResult = f.delete();
                                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", f.getAbsolutePath(), " , result = ", Boolean.valueOf(deleteOneFileResult));
                            }
                        }
                    }
                }
            }
            // Runs for plain files and for directories whose contents were just cleared.
            deleteOneFileResult = lastPathFileTmp.delete();
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", lastPathFileTmp.getAbsolutePath(), " , result = ", Boolean.valueOf(deleteOneFileResult));
        }
    }

    private static String getFromLastIndexToEnd(String str, String splitStr, boolean isHaveSplitStr) {
        return cutStringOfLastIndex(str, splitStr, isHaveSplitStr, false);
    }

    public static boolean isOnlyWifiAllow(@NonNull Context context) {
        // A missing int preference defaults to 0, which means Wi-Fi only. The stored value 1 lifts
        // the restriction, and so does the mobile-network flag checked next.
        boolean onlyWifiAllow = SharedPreferencesFactory.get(context, "network_download_bigcore", 0) != 1;
        if (onlyWifiAllow) {
            onlyWifiAllow = !allowDownloadInMobileNetwork(context);
        }
        return onlyWifiAllow;
    }

    /**
     * Writes eight fields in a fixed order, separated by "~~": kernelId, zipId, version, md5Value,
     * fileSize, hcdnVersion, validate, lastModified. str2libObject reads them back by position, so
     * the two orders must stay in step.
     */
    static String libObject2String(LibraryItem libObject) {
        if (libObject == null) {
            return null;
        }
        // Null string fields become "". The boolean and long fields always produce text such as
        // "false" or "0".
        return new StringBuffer().append(StringUtils.toStr(libObject.kernelId, "")).append("~~").append(StringUtils.toStr(libObject.zipId, "")).append("~~").append(StringUtils.toStr(libObject.version, "")).append("~~").append(StringUtils.toStr(libObject.md5Value, "")).append("~~").append(StringUtils.toStr(Long.valueOf(libObject.fileSize), "")).append("~~").append(StringUtils.toStr(libObject.hcdnVersion, "")).append("~~").append(StringUtils.toStr(Boolean.valueOf(libObject.validate), "")).append("~~").append(StringUtils.toStr(Long.valueOf(libObject.lastModified), "")).toString();
    }

    public static String libsPath2LoadFormat(String libsPath) {
        // Turns a file name into the form used for loading by removing the "lib" prefix and the
        // ".so" suffix. This undoes the "lib" + name + ".so" pattern in checkExistNativeLibsOfAPK.
        if (StringUtils.isEmpty(libsPath) || !libsPath.startsWith("lib") || !libsPath.endsWith(".so")) {
            return "";
        }
        // "libfoo.so" has length 9, so substring(3, 6) gives "foo". "lib.so" gives "".
        return libsPath.substring(3, libsPath.length() - 3);
    }

    /**
     * Returns null rather than an empty Properties when the file is missing or unreadable, so
     * callers must check for null.
     */
    public static Properties readPropertisFromFile(File f) {
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
            properties.load(fileInputStream);
            return properties;
        } catch (FileNotFoundException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
            return null;
        } catch (IOException e2) {
            if (PlayerLog.isDebug()) {
                e2.printStackTrace();
            }
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public static boolean rename(String oldPath, String saveDir) {
        File oldFile = new File(oldPath);
        File newFile = new File(saveDir);
        // Any existing target is removed first, recursively, so it cannot block renameTo. Its old
        // contents are gone even if the rename then fails.
        if (newFile.exists()) {
            deleteDirectory(newFile);
        }
        boolean renameResult = oldFile.renameTo(newFile);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " rename oldPath  = ", oldPath, " newPath = ", saveDir, " renameResult = ", Boolean.valueOf(renameResult));
        return renameResult;
    }

    static LibraryItem str2libObject(String serialized) {
        if (StringUtils.isEmpty(serialized)) {
            return null;
        }
        // String.split drops trailing empty parts, so the part count can drop below eight even for
        // a string made by libObject2String. That is why the later fields are read only when
        // present.
        String[] parts = serialized.split("~~");
        if (StringUtils.isEmptyArray(parts)) {
            return null;
        }
        int len = parts.length;
        // The first five fields, up to fileSize, are required. Fewer than five makes the whole
        // record unreadable.
        if (len < 5) {
            return null;
        }
        LibraryItem libraryItem = new LibraryItem();
        libraryItem.kernelId = StringUtils.toStr(parts[0], "");
        libraryItem.zipId = StringUtils.toStr(parts[1], "");
        libraryItem.version = StringUtils.toStr(parts[2], "");
        libraryItem.md5Value = StringUtils.toStr(parts[3], "");
        // A fileSize that is not a number becomes 0 rather than failing the parse.
        libraryItem.fileSize = StringUtils.toLong(parts[4], 0L);
        // Optional fields that are absent keep the values that LibraryItem's own constructor sets.
        if (len > 5) {
            libraryItem.hcdnVersion = StringUtils.toStr(parts[5], "");
        }
        if (len > 6) {
            libraryItem.validate = StringUtils.toBoolean(parts[6], false);
        }
        if (len > 7) {
            libraryItem.lastModified = StringUtils.toLong(parts[7], 0L);
        }
        return libraryItem;
    }

    public static boolean unzip(String zipFilePath, String zipDir) {
        if (StringUtils.isEmpty(zipFilePath) || StringUtils.isEmpty(zipDir)) {
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return false;
        }
        File zipDirFile = new File(zipDir);
        // mkdir creates one level only, so the parent of zipDir must already exist. Its result is
        // not checked, and a failure shows up later as a write error.
        if (!zipDirFile.exists()) {
            zipDirFile.mkdir();
        }
        ZipFile zFile = null;
        try {
            zFile = new ZipFile(zipFile);
            // Entries are written in archive order. The first failed entry stops the loop, and
            // files already written stay on disk.
            for (Enumeration<? extends ZipEntry> entries = zFile.entries(); entries.hasMoreElements(); ) {
                // -1 marks a skipped entry without a file name; only a write failure stops the unzip
                if (unzipAndWriteOneFile(zFile, entries.nextElement(), zipDir) < -1) {
                    try {
                        zFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
            try {
                zFile.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return true;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Writes one entry flat into zipDir using only the part of its name after the last "/".
     * Returns 0 when written, -1 when the entry is skipped, and -2 on failure. zipDir must end
     * with a separator, because the path is built by plain concatenation.
     */
    private static int unzipAndWriteOneFile(ZipFile zFile, ZipEntry entry, String zipDir) {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile unzipPath = " + zipDir + " Thread = " + Thread.currentThread().getName());
        if (entry == null) {
            // A null entry counts as a failure (-2), not a skip, so unzip stops.
            return -2;
        }
        // Subfolders inside the archive are flattened. Two entries with the same final name in
        // different folders end up in the same file, and the later one wins.
        String fileName = StringUtils.toStr(getFromLastIndexToEnd(entry.getName(), "/", false), "");
        if (StringUtils.isEmpty(fileName)) {
            return -1;
        }
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(zipDir + fileName);
            // An existing file with the same name is replaced rather than appended to.
            if (file.exists()) {
                file.delete();
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile Thread = ", Thread.currentThread().getName());
            bis = new BufferedInputStream(zFile.getInputStream(entry));
            byte[] buff = new byte[8192];
            fos = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fos, 8192);
            // Copies in 8192-byte chunks until read returns -1 at the end of the entry.
            while (true) {
                int readCount = bis.read(buff, 0, 8192);
                if (readCount == -1) {
                    break;
                }
                bufferedOutputStream.write(buff, 0, readCount);
            }
            // Flushes before closing so that buffered bytes reach the file. The streams are then
            // closed from the outer one inward.
            bufferedOutputStream.flush();
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (bis == null) {
                return 0;
            }
            try {
                bis.close();
                return 0;
            } catch (IOException e22) {
                e22.printStackTrace();
                return 0;
            }
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2222) {
                    e2222.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e22222) {
                    e22222.printStackTrace();
                }
            }
            return -2;
        } catch (IOException e4) {
            e4.printStackTrace();
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e222222) {
                    e222222.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2222222) {
                    e2222222.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e22222222) {
                    e22222222.printStackTrace();
                }
            }
            return -2;
        } catch (Throwable th) {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e222222222) {
                    e222222222.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2222222222) {
                    e2222222222.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e22222222222) {
                    e22222222222.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static boolean unzipToSelfPath(String zipFilePath, String zipDir) {
        // The target directory comes from zipDir by dropping its last four characters and adding a
        // separator. The archive itself is read from zipFilePath.
        if (StringUtils.isEmpty(zipDir)) {
            return false;
        }
        return unzip(zipFilePath, zipPath2ZipDir(zipDir));
    }

    /**
     * Returns the same path when the library passes verification and "" otherwise. Callers can
     * therefore treat an empty result as "do not load".
     */
    public static String verifySo(String keyTmp) {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", keyTmp);
        // In debug-so mode every path is accepted without any file or digest check.
        if (DefaultLibsVerifier.isDebugSo()) {
            return keyTmp;
        }
        if (!TextUtils.isEmpty(keyTmp)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", keyTmp);
            File soFile = new File(keyTmp);
            if (soFile.exists()) {
                File soDirTmp = soFile.getParentFile();
                if (soDirTmp == null) {
                    return "";
                }
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo dir = ", soDirTmp.getAbsolutePath());
                // md5.cfg and its signature file md5.cfg.sig must sit in the same directory as the
                // library.
                String md5cfgPath = (soDirTmp.getAbsolutePath() + File.separator) + "md5.cfg";
                File md5cfgFile = new File(md5cfgPath);
                if (!md5cfgFile.exists()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file doesn't exist");
                    return "";
                }
                String sigPath = (soDirTmp.getAbsolutePath() + File.separator) + "md5.cfg.sig";
                if (!new File(sigPath).exists()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg.sig file doesn't exist");
                    return "";
                } else if (RSAUtils.ismd5cfgFileUnmodified(md5cfgPath, sigPath)) {
                    Properties dirMd5 = readPropertisFromFile(md5cfgFile);
                    // A missing, unreadable or empty md5.cfg falls through to the final "" return,
                    // as does a digest mismatch.
                    if (dirMd5 == null || dirMd5.isEmpty()) {
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file Properties is null");
                    } else if (checkOneFileOfDirmd5Value(dirMd5, soFile)) {
                        return keyTmp;
                    }
                } else {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file md5cfgFileUnmodified");
                    return "";
                }
            }
        }
        return "";
    }

    public static String zipPath2ZipDir(String zipPath, boolean addSeparator) {
        // Removes the last four characters, assumed to be ".zip": "/data/core.zip" becomes
        // "/data/core/" when a separator is added. A path shorter than four characters throws
        // StringIndexOutOfBoundsException.
        return new StringBuilder().append(StringUtils.toStr(zipPath.substring(0, zipPath.length() - 4), "")).append(addSeparator ? File.separator : "").toString();
    }

    public static String zipPath2ZipDir(String zipPath) {
        // Adds the separator by default, because unzipAndWriteOneFile concatenates file names
        // straight onto the directory.
        return zipPath2ZipDir(zipPath, true);
    }
}
