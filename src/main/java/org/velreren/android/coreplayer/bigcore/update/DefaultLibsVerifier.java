/*
 * Checks downloaded library zips and their unpacked directories before the libraries are used.
 * unzipAndVerfy compares the zip's MD5 with the item, unpacks the zip into a temporary directory
 * and validates that directory with checkLibraryNameAndMD5. Only then does it rename the directory
 * to its final name and record its lastModified in the item. verify later revalidates an existing
 * directory and can skip the work when lastModified has not changed. A failed directory check
 * resets the download path and deletes the directory, so a bad copy is fetched again.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.utils.RSAUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 默认的库版本验证
 */
public class DefaultLibsVerifier implements IDLFileVerifier {


    private static final String TAG = "IDLFileVerifier";

    /**
     * Appended to the target path so unpacking happens beside the final directory, and the final
     * name appears only after validation.
     */
    public static final String UNZIP_TEMP_SUFFIX = "_com_velreren_video_core_update_temp";

    public DefaultLibsVerifier() {

    }

    /**
     * Returns false for an empty path or a null item without touching the disk.
     */
    @Override
    public boolean verify(String zipFilePath, LibraryItem libObj) {
        //不能为空
        if (!TextUtils.isEmpty(zipFilePath) && libObj != null) {
            final File f = new File(Tools.zipPath2ZipDir(zipFilePath));
            // 先判断目录的lastModified是否更改，如果没有更改，则跳过耗时的校验
            if (FeatureConfigHolder.isAnimationEnabled()) {
                long cachedLastModified = libObj.lastModified;
                long lastModified = f.lastModified();
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify dir = ", f, " cachedLastModified = ", cachedLastModified, " lastModified = ", lastModified);
                if (cachedLastModified == lastModified && cachedLastModified != 0) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " lastModified not change return true ");
                    return true;
                }
            }
            boolean isSuc = checkLibraryNameAndMD5(f, libObj.zipId);
            final String zipDir = f.getAbsolutePath();
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item isDebugSo: ", isDebugSo(), ", zipId:", libObj.zipId, "，zipFilePath:", zipFilePath, "，zipDir:", zipDir, "，flag:", isSuc);
            if (isSuc) {
                return true;
            } else {
                // On failure the download path is reset and the directory removed, so the next
                // update starts over.
                LibsVerManager.resetPathForDownload(PlayerGlobals.appContext);
                // 处理完之后，如果发现该目录存在则删除该目录
                if (f.exists()) {
                    Tools.deleteDirectory(f);
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " delete dir:", zipDir);
                }
            }
        }
        return false;
    }

    /**
     * Checks, in order: zipId is set; the directory exists and is a directory; the mapping lists
     * libraries for zipId; the directory is not empty; md5.cfg and md5.cfg.sig exist and the
     * signature check passes; md5.cfg parses to at least one property. Then it checks each listed
     * library. The first failing step logs and returns false.
     */
    static boolean checkLibraryNameAndMD5(File f, String zipId) {
        if (StringUtils.isEmpty(zipId)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed emptyZipId dir, = ", f);
            return false;
        }
        if (!f.exists()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed dirNotExists dir, = ", f);
            return false;
        }
        if (!f.isDirectory()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed dirNotDirectory, dir = ", f);
            return false;
        }
        /* 获取该zipId下的所有lib库名称*/
        String[] array = PlayKernelLibrarysMapping.getLibsArrayByZipId(zipId);
        if (BaseCollectionUtils.isEmpty(array)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed array is empty, dir = ", f);
            return false;
        }

        /*获取对应目录下的文件信息*/
        File arrayF[] = f.listFiles();
        if (arrayF == null || arrayF.length < 1) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed arrayF is null or length < 1, dir = ", f);
            return false;
        }
        /*获取对应目录下的md5.cfg文件，没有则失败 。 存在，则解析Properties, 如果是空，则失败*/
        final String md5_cfg_path = f.getAbsolutePath() + File.separator + "md5.cfg";
        final File cfgF = new File(md5_cfg_path);
        if (!cfgF.exists()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed cfgF not exists, dir = ", f);
            return false;
        } else {
            final String md5_cfg_sig_path = f.getAbsolutePath() + File.separator + "md5.cfg.sig";
            final File cfgSigF = new File(md5_cfg_sig_path);
            if (!cfgSigF.exists()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed the md5.sig file doesn't exist, dir = ", f);
                return false;
            }
            // 这里是有效的，开始验证签名
            boolean issafe = RSAUtils.ismd5cfgFileUnmodified(md5_cfg_path, md5_cfg_sig_path);
            if (!issafe) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed !RSAUtils.ismd5cfgFileUnmodified, dir = ", f);
                return false;
            }
        }
        final Properties p = Tools.readPropertisFromFile(cfgF);
        if (p == null || p.isEmpty()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed p.isEmpty, dir = ", f);
            return false;
        }

        //结构转化
        Map<String, File> fileMap = new HashMap<>();
        // Indexes the directory entries by name for the per-library lookups below.
        for (File tf : arrayF) {
            fileMap.put(tf.getName(), tf);
        }
        for (String item : array) {
            String libName = item;
            // The lookup trims the mapped name, so " libA.so" matches a file named libA.so.
            File file = fileMap.get(item.trim());
            if (file != null) {
                // With debug_native_so set to 1, files that are present are accepted without an
                // MD5 check.
                if (isDebugSo()) {
                    continue;
                }
                boolean isValidate = Tools.checkOneFileOfDirmd5Value(p, file);
                if (!isValidate) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed !Tools.checkOneFileOfDirmd5Value, dir = ", f);
                    return false;
                }
            } else if (!PlayKernelLibrarysMapping.LIBS_TP_PLAYKERNEL.contains(libName) &&
                    !(libName != null && "libCube.so".equals(libName))) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed doesn't exists : " + libName);
                return false;
            }
        }
        return true;
    }


    /**
     * Runs after a download and returns true only when all of these hold: the zip exists; its MD5
     * matches item.md5Value, a check skipped in debug mode; it unpacks to the temporary location;
     * the unpacked directory passes checkLibraryNameAndMD5; and the rename to the final directory
     * succeeds.
     */
    @Override
    public boolean unzipAndVerfy(String zipFilePath, LibraryItem item) {
        //验证zip包的完整性，zip文件的md5与配置文件中描述的md5一致.debug_native_so等于1时,返回ture
        //不能为空
        if (!TextUtils.isEmpty(zipFilePath) && item != null) {
            File f = new File(zipFilePath);
            if (!f.exists()) {
                return false;
            }
            boolean flag = isDebugSo() ? true : Tools.checksumByMD5(f, item.md5Value);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy zip  isDebugSo: ", isDebugSo(), ", zipId:", item.zipId, "，zipFilePath:", zipFilePath, "，flag:", flag);
            if (flag) {
                // 解压到临时目录
                final String zipTempFileStr = Tools.zipPath2ZipDir(zipFilePath, false) + UNZIP_TEMP_SUFFIX
                        + ".zip";
                boolean flag1 = Tools.unzipToSelfPath(zipFilePath, zipTempFileStr);
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy unzipToSelfPath ", "zipId:", item.zipId, "，zipFilePath:", zipTempFileStr, "，flag: ", flag1);
                if (flag1) {
                    File f1 = new File(Tools.zipPath2ZipDir(zipTempFileStr));
                    boolean flag2 = checkLibraryNameAndMD5(f1, item.zipId);

                    final String zipDir = f1.getAbsolutePath();
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy item ", "zipId:", item.zipId, "，zipFilePath:", zipTempFileStr, "，zipDir:", zipDir, "，flag:", flag2);
                    // 验证成功后 重命名临时目录
                    if (flag2) {
                        final String zipFileStr = Tools.zipPath2ZipDir(zipFilePath, false);
                        // The rename makes the validated directory visible under its final name;
                        // if it fails, false is returned and the zip is kept.
                        boolean isSuc = Tools.rename(Tools.zipPath2ZipDir(zipTempFileStr, false), zipFileStr);
                        if (isSuc) {
                            // 删除zip，返回ture
                            Tools.deleteDirectory(f);
                            File renameSuccessDir = new File(zipFileStr);
                            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " unzipAndVerfy renameSuccessDir = ", renameSuccessDir, " set lastModified =  ", ""+(item.lastModified = renameSuccessDir.lastModified()));
                        }
                        return isSuc;
                    } else {
                        // When the unpacked copy fails its check, the download path is reset and
                        // the temporary directory removed.
                        LibsVerManager.resetPathForDownload(PlayerGlobals.appContext);
                        // 处理完之后，如果发现该目录存在则删除该目录
                        if (f1.exists()) {
                            Tools.deleteDirectory(f1);
                            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " delete dir:", zipDir);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the debug_native_so preference with a default of 0 on every call; only the value 1
     * turns on the MD5 skips.
     */
    static boolean isDebugSo() {
        return SharedPreferencesFactory.get(PlayerGlobals.appContext, "debug_native_so", 0) == 1;
    }
}
