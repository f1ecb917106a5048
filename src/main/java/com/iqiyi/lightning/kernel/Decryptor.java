/*
 * Parses and decrypts an epub on demand, and keeps each result in a process-wide map keyed by file
 * path. parseEpub runs a fixed sequence of steps. It returns early on a cache hit and requires the
 * zipped original. It decides from the extract folder and its marker file whether to unzip and
 * decrypt again. It then unzips, loads the manifest, decrypts the content html through the native
 * library, reads the decrypted content, caches the result and writes the marker. preload runs the
 * same parse but skips a path whose preload is already running.
 */
package com.iqiyi.lightning.kernel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.dataloader.utils.lightning.EpubFile;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;
import com.iqiyi.dataloader.utils.lightning.ReaderUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

@Keep
public class Decryptor {
    /**
     * Name of the marker file. Its presence inside an extract folder means an earlier parse of
     * that folder finished every step.
     */
    private static final String FNAME_SUCCEED = "suc.dc";
    private static final String TAG = Decryptor.class.getSimpleName();

    /**
     * Entries are added only at the very end of a successful parseEpub and removed only by
     * clearCache.
     */
    private static ConcurrentHashMap<String, EpubFile> sEpubCache = new ConcurrentHashMap<>();
    /**
     * Paths whose preload is in progress, so a second preload of the same path returns while the
     * first is still running.
     */
    private static ConcurrentHashMap<String, EpubFile> sPreloadingEpub = new ConcurrentHashMap<>();

    static {
        // Runs once at class initialisation, before decryptImp can be called.
        System.loadLibrary("decrypt");
    }

    private static boolean checkSucceed(String extractDir) {
        return new File(extractDir, FNAME_SUCCEED).exists();
    }

    public static void clearCache() {
        sEpubCache.clear();
    }

    public static native int decryptImp(String encryptedHtml, String decryptedHtml, String decryptKey, String oId, int asset_no);

    public static int decrypt(String encryptedHtml, String decryptedHtml, String decryptKey, String oId, int asset_no) {
        // Null arguments are rejected without entering native code. parseEpub would then report
        // "error code : 10000". asset_no is a primitive and needs no check.
        if (encryptedHtml == null || decryptedHtml == null || decryptKey == null || oId == null) {
            return 10000;
        }

        return decryptImp(encryptedHtml, decryptedHtml, decryptKey, oId, asset_no);
    }

    /**
     * Returns null when this path has not been parsed successfully since the last clearCache.
     */
    public static EpubFile getCachedInfo(EpubFile epubFile) {
        return sEpubCache.get(epubFile.getFilePath());
    }

    /**
     * An IOException is only printed and leaves no marker. The next parse then treats the folder
     * as incomplete and unzips again into a newly reserved folder.
     */
    private static void markSucceed(String extractDir) {
        File fSucc = new File(extractDir, FNAME_SUCCEED);
        FileWriter writer = null;
        try {
            writer = new FileWriter(fSucc);
            writer.append("1");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Parse single epub
     * it will firstly check the cache for the prepared metainfo
     * if there is no cache, it will parse and cache accordingly
     * @param epubFile the target epub
     * @return null if succeed, error message if any error occurs
     */
    @Nullable
    public static String parseEpub(EpubFile epubFile) {
        // On a hit the passed epubFile itself is not filled in; callers get the parsed data
        // through getCachedInfo.
        EpubFile cache = sEpubCache.get(epubFile.getFilePath());
        if (cache != null) {
            return null;
        }

        /**
         * First, check the zipped epub exists, if not, this is an error
         */
        boolean zipExisted = new File(epubFile.getOriginalPath()).exists();
        if (!zipExisted) {
            return "zipped file not exist!";
        }

        /**
         * Second, check the unzip folder, if not exists, re-unzip
         */
        boolean reUnzip = !new File(epubFile.getExtractDir()).exists();
        // There are three cases. If there is no folder, it unzips and decrypts. If there is a
        // folder without the marker, it reserves a new folder, unzips and decrypts. If there is a
        // folder with the marker, it reuses the unzipped and decrypted files and only reloads the
        // manifest and content.
        boolean reDecrypt = false;
        boolean resetExtractDir = false;
        if (reUnzip) {
            reDecrypt = true;
        } else {
            if (!checkSucceed(epubFile.getExtractDir())) {
                // unzip folder existed but not a complete one
                reDecrypt = true;
                reUnzip = true;
                resetExtractDir = true;
            } else {
                reDecrypt = false;
            }
        }

        /** switch the incomplete unzip folder to a new random base dir **/
        if (resetExtractDir) {
            // Later steps read getExtractDir again, so unzipping, decryption and the marker all
            // target the folder this call sets up.
            boolean displaceSucceed = epubFile.reserveExtractDir();
            AcgLog2.info(TAG, "reset unzip folder to " + epubFile.getExtractDir());
            if (!displaceSucceed)
                return "recreate random base unzip folder failed";

        }

        /**
         * Third, unzip the epub unless a complete unzip folder exists
         */
        if (reUnzip) {
            try {
                // No marker exists yet when this fails, so a later call retries from the start.
                ReaderUtil.unZip(epubFile.getOriginalPath(), epubFile.getExtractDir());
            } catch (Exception e) {
                e.printStackTrace();
                return "unzip exception";
            }
        }

        /**
         * Fourth, read manifest and get asset info
         */
        try {
            // Runs on every cache miss, including when a complete folder is reused, and the path
            // getters below are read only after it.
            epubFile.loadManifest();
        } catch (IOException e) {
            e.printStackTrace();
            return "cant find content file!";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "xml parse content exception!";
        }

        if (epubFile.getContentHtmlPath() == null) {
            return "can not find encrypted html path!";
        } else {
            if (!new File(epubFile.getContentHtmlPath()).exists()) {
                return "encrypted html does not exist!";
            }
        }

        /**
         * Fifth, decrypt the html file
         */
        if (reDecrypt) {
            // A nonzero result is returned inside the message. The folder stays unmarked, so the
            // next call redoes the work in a fresh folder.
            int ec = decrypt(
                    epubFile.getContentHtmlPath(),
                    epubFile.getDecryptedPath(),
                    epubFile.getDecryptKey(),
                    epubFile.getLicense(),
                    epubFile.getCode()
            );
            if (ec != 0) {
                return "decrypt file failed, error code : " + ec;
            }
        }

        /**
         * Sixth, check the decrypted file
         */
        if (!new File(epubFile.getDecryptedPath()).exists()) {
            // Deleting the whole extract folder makes the next call find no folder and take the
            // full unzip-and-decrypt path. This also covers a marked folder whose decrypted file
            // was removed.
            AcgLog2.warn(TAG, "decrypted file not exists, clean up unzipped folder");
            LightningFiles.deleteFile(epubFile.getExtractDir());
            return "can not find decrypted file";
        }

        /**
         * Seventh, read the decrypted content
         */
        epubFile.readContent();

        // done. cache it
        sEpubCache.put(epubFile.getFilePath(), epubFile);
        // The marker is written last, so any earlier return leaves the folder unmarked.
        markSucceed(epubFile.getExtractDir());

        return null;
    }

    public static void preload(EpubFile epubFile) {
        if (sEpubCache.get(epubFile.getFilePath()) != null) return;
        // putIfAbsent claims the path atomically; a non-null result means another preload already
        // holds it.
        if (sPreloadingEpub.putIfAbsent(epubFile.getFilePath(), epubFile) != null) return;
        parseEpub(epubFile);
        // The error message from parseEpub is ignored, and the claim is released whether or not
        // the parse succeeded.
        sPreloadingEpub.remove(epubFile.getFilePath());
    }
}
