package com.iqiyi.video.download.filedownload.zip;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import java.io.File;

/**
 * Checks a downloaded file against the value its download config carries. The ways the app uses
 * (1 for bundles, patches and offline packages, 3 for the player's libraries) all hand in the
 * file's MD5, compared without regard to case. A missing file or an empty value fails.
 */
public class FileVerifier {

    private FileVerifier() {
    }

    public static boolean verify(int verifyWay, String filePath, String verifySign) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(verifySign)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        String md5 = Md5Utils.fileMd5(file);
        return md5 != null && md5.equalsIgnoreCase(verifySign.trim());
    }
}
