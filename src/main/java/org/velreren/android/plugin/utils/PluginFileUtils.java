/*
 * Checks whether a downloaded plugin APK or patch file on disk is acceptable, and offers a CRC
 * check over the head of any file. validatePluginFile gets the full-file, patch and installed
 * paths for a plugin id from PluginConfig. A full file must pass an MD5 check and then a signature
 * comparison with the host app. A patch is checked only by MD5, and only when an installed copy
 * exists. The result is null on success and an error-code string otherwise, and the class keeps no
 * mutable state.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.CRC32;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginFileUtils {
    private static final String TAG = "PluginFileUtils";
    /**
     * This is both the upper bound and the read length for verifySCRC: only the first 1024 bytes
     * of a file enter the CRC, and getBytesBySize refuses any larger size.
     */
    private final static int BUFFER_SIZE_CRC = 1024 * 1;

    private PluginFileUtils() {
        // Throwing here means even reflective construction fails.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * 对插件进行MD5校验
     *
     * @param filePath
     * @param expectMd5
     */
    private static boolean verifyMd5(String filePath,
                                     String expectMd5) {
        // An empty expected MD5 passes without reading the file. Otherwise an empty path fails,
        // and the file's MD5 must equal the expected value ignoring case, so an upper-case
        // expected value matches a lower-case computed one.
        boolean enableVerify = false;
        if (TextUtils.isEmpty(expectMd5)) {
            enableVerify = true;
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                String fileMd5 = Md5Utils.md5(new File(filePath));
                PluginDebugLog.log(TAG, "插件：" + filePath + ", 后端吐的md5值："
                        + expectMd5 + ", 本地计算的md5值：" + fileMd5);
                // md5值为空或者md5值相同
                if (((TextUtils.isEmpty(expectMd5)) || expectMd5.equalsIgnoreCase(fileMd5))) {
                    enableVerify = true;
                }
            }
        }
        return enableVerify;
    }

    /**
     * Returns exactly what validatePluginFile returns; only the log message differs.
     */
    public static String validateExistPluginFile(String id, long size, String md5,
                                                 String patchMd5, boolean verifySign) {
        PluginDebugLog.downloadLog(TAG, "validatePluginFile: check if the existing file is valid before download");
        return validatePluginFile(id, size, md5, patchMd5, verifySign);
    }

    /**
     * 校验下载到的APK文件
     *
     * @param id
     * @param size
     * @param md5
     * @param patchMd5
     * @return
     */
    public static String validatePluginFile(String id,
                                            long size, String md5, String patchMd5,
                                            boolean verifySign) {
        // id为空或者size小于0，判定校验不通过
        if (TextUtils.isEmpty(id) || (size < 0)) {
            // size takes part only in this sign check: 0 passes, and the file's length is never
            // compared with it.
            return "downloaded_plugin_file_not_pass_validate";
        }
        try {
            // Both File objects are built up front, but the patch path is examined only when the
            // full file is absent.
            File file = new File(PluginConfig.getFullSavePluginPath(id));
            File patchFile = new File(PluginConfig.getPluginPatchPath(id));
            // md5和签名都符合要求，才返回null
            if (file.exists()) {
                String filePath = file.getAbsolutePath();
                boolean needValidateSign = true;
                // For an existing full file, an MD5 failure falls through to the generic not-pass
                // code at the end. MD5 and signature both passing returns null, and MD5 passing
                // with a failed signature returns the sign code. needValidateSign starts true so
                // that an MD5 failure is never reported as a signature failure.
                if (verifyMd5(filePath, md5)) {
                    needValidateSign = verifyCert(verifySign, QyContext.sAppContext, filePath);
                    if (needValidateSign) {
                        return null;
                    }
                }
                if (!needValidateSign) {
                    PluginDebugLog.downloadLog(TAG, "validatePluginFile: plugin downloaded file signVerified fail");
                    return "downloaded_plugin_sign_not_pass_validate";
                }
            } else {
                // With no full file, a patch is accepted only when an installed copy exists to
                // apply it to; the patch's own MD5 then decides the result.
                if (patchFile.exists()) {
                    if (isOldApkExist(id)) {
                        return validatePluginPatchFile(patchFile.getAbsolutePath(), patchMd5);
                    } else {
                        PluginDebugLog.downloadLog(TAG, "validatePluginFile: patch file exist, plugin file not exist");
                        return "downloaded_plugin_old_file_not_pass_validate";
                    }
                } else {
                    // When there is neither a full file nor a patch, the installed file's presence
                    // is only logged, and the generic not-pass code is returned.
                    File installedFile = new File(PluginConfig.getInstalledPluginPath(id));
                    PluginDebugLog.downloadLog(TAG, "validatePluginFile: download dl and patch file not found , Apk file : " + installedFile.exists());
                }
            }
        } catch (Exception e) {
            // Any exception in these checks also ends in the generic not-pass code rather than
            // reaching the caller.
            ExceptionUtils.printStackTrace(e);
        }
        return "downloaded_plugin_file_not_pass_validate";
    }

    private static String validatePluginPatchFile(String filePath, String md5) {
        // An empty path or an empty expected MD5 returns this code without hashing, so unlike
        // verifyMd5, an empty expected value fails here. A hashing exception also leaves this
        // code, while a mismatch returns the sign code.
        String errCode = "downloaded_plugin_patch_file_not_pass_validate";
        if ((!TextUtils.isEmpty(filePath)) && (!TextUtils.isEmpty(md5))) {
            try {
                String fileMd5 = Md5Utils.md5(new File(filePath));
                if (md5.equalsIgnoreCase(fileMd5)) {
                    errCode = null;
                } else {
                    PluginDebugLog.downloadLog(TAG, "validatePluginPatchFile: patch MD5 failure");
                    errCode = "downloaded_plugin_patch_sign_not_pass_validate";
                }

            } catch (Exception e) {
                PluginDebugLog.downloadLog(TAG, "validatePluginPatchFile: exception");
                ExceptionUtils.printStackTrace(e);
            }
        }
        return errCode;
    }

    private static boolean verifyCert(boolean verifySign, Context context,
                                      String filePath) {
        // Returns true without checking when verifySign is false or in a debug build. Otherwise
        // the host's own signatures are compared with the archive's. A null package info for
        // either side, or any result other than SIGNATURE_MATCH, gives false.
        boolean connected = true;
        if (verifySign) {
            if (!PluginDebugLog.isDebug()) {
                try {
                    PackageInfo localPi = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(),
                                    PackageManager.GET_SIGNATURES);
                    PackageInfo pi = context.getPackageManager()
                            .getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
                    if ((pi == null) || (localPi == null)
                            || (compareSignatures(localPi.signatures,
                            pi.signatures) != PackageManager.SIGNATURE_MATCH)) {
                        connected = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                    connected = false;
                }
            }
        }
        return connected;
    }

    /**
     * Hashes at most the first 1024 bytes and compares the upper-case hex CRC32 with serverSCRC
     * exactly. Long.toHexString drops leading zeros, so a CRC of 0x0ABC is compared as "ABC", and
     * the server value must use that same form. An empty argument or an unreadable file gives
     * false.
     */
    public static boolean verifySCRC(String filePath, String serverSCRC) {
        boolean res = false;
        if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(serverSCRC)) {
            byte[] bytes = getBytesBySize(new File(filePath), BUFFER_SIZE_CRC);
            if (bytes != null) {
                CRC32 sCrc32 = new CRC32();
                sCrc32.update(bytes);
                long crc32 = sCrc32.getValue();
                res = StringUtils.toStr(Long.toHexString(crc32).toUpperCase(), "").equals(serverSCRC);
            }

        }
        return res;
    }

    /**
     * validatePluginFile uses this to decide whether a patch can be applied.
     */
    public static boolean isOldApkExist(String id) {
        return new File(PluginConfig.getInstalledPluginPath(id)).exists();
    }

    private static byte[] getBytesBySize(File file, int size) {
        byte[] res = null;
        // A size above BUFFER_SIZE_CRC, a missing file or an unreadable file all yield null.
        if (file != null && file.exists() && file.canRead() && size <= BUFFER_SIZE_CRC) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                res = new byte[size];
                // A single read may return fewer bytes than asked, so the array is trimmed to the
                // count read. A 300-byte file yields 300 bytes, and an empty file yields null.
                int read = is.read(res);
                if (read <= 0) {
                    res = null;
                } else if (read < size) {
                    res = Arrays.copyOf(res, read);
                }

            } catch (IOException e) {
                res = null;
                ExceptionUtils.printStackTrace(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns -1, 0 or 1 as apkSize is smaller than, equal to or larger than rSize.
     */
    private static int sizeCompare(long apkSize, long rSize) {
        if (apkSize < rSize) {
            return -1;
        }

        if (apkSize == rSize) {
            return 0;
        }

        return 1;
    }

    /**
     * Returns a PackageManager signature constant. A null array counts as unsigned, arrays of
     * different lengths never match, and a single signature is compared directly. Longer arrays
     * are compared as sets, so order is ignored: {A, B} against {B, A} matches, but {A, A} against
     * {A, B} does not.
     */
    private static int compareSignatures(Signature[] s1, Signature[] s2) {
        if (s1 == null) {
            return s2 == null ? PackageManager.SIGNATURE_NEITHER_SIGNED
                    : PackageManager.SIGNATURE_FIRST_NOT_SIGNED;
        }
        if (s2 == null) {
            return PackageManager.SIGNATURE_SECOND_NOT_SIGNED;
        }

        if (s1.length != s2.length) {
            return PackageManager.SIGNATURE_NO_MATCH;
        }

        // Since both signature sets are of size 1, we can compare the next tests.
        if (s1.length == 1) {
            return s1[0].equals(s2[0]) ? PackageManager.SIGNATURE_MATCH
                    : PackageManager.SIGNATURE_NO_MATCH;
        }

        HashSet<Signature> set1 = new HashSet<>();
        for (Signature sig : s1) {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : s2) {
            set2.add(sig);
        }
        //noinspection SimplifiableIfStatement
        if (set1.equals(set2)) {
            return PackageManager.SIGNATURE_MATCH;
        }
        return PackageManager.SIGNATURE_NO_MATCH;
    }
}
