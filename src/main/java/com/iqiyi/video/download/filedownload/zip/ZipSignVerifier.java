package com.iqiyi.video.download.filedownload.zip;

/**
 * Checks an offline package's zip against the signature value its server list gives, the same value
 * its download was verified with (verify way 1, FileVerifier).
 */
public class ZipSignVerifier {

    private ZipSignVerifier() {
    }

    public static boolean verifyZip(String zipPath, String sign) {
        return FileVerifier.verify(1, zipPath, sign);
    }
}
