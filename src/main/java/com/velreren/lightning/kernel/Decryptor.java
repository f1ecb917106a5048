/*
 * Decrypts and caches chapter archives. parseEpub takes a chapter from zip file to decrypted
 * content: it unzips, parses the content description, decrypts the encrypted HTML through the
 * native decryptImp, checks the output, and then stores the EpubInfo in sEpubCache. A marker file
 * in the unzip folder records that an earlier run finished, so a later run skips the unzip and
 * decrypt steps. Errors come back as message strings, and null means success. preload records the
 * keys it is parsing in sPreloadingEpub, so the same chapter is not preloaded twice at the same
 * time.
 */
package com.velreren.lightning.kernel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.utils.lightning.EpubInfo;
import com.iqiyi.dataloader.utils.lightning.FileUtils;
import com.iqiyi.dataloader.utils.lightning.LightningUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

@Keep public class Decryptor {

    private static final String TAG = Decryptor.class.getSimpleName();

    private final static String FNAME_SUCCEED = "suc.dc";

    /**
     * Process-wide cache keyed by getCacheKey. An entry is added only after every check in
     * parseEpub has passed.
     */
    private static ConcurrentHashMap<String, EpubInfo> sEpubCache = new ConcurrentHashMap<>();

    //记录正在预加载的书籍
    private static ConcurrentHashMap<String, EpubInfo> sPreloadingEpub = new ConcurrentHashMap<>();

    /**
     * 执行解密
     * @param srcPath 内容文件路径
     * @param dstPath 解密文件路径
     * @param APIKey API key
     * @param UID 用户ID
     * @param version 版本
     * @return 0 表示成功，否则为错误码
     */
    public static int decrypt(String srcPath,
                                     String dstPath,
                                     String APIKey,
                                     String UID,
                                     int version) {
        // Any null string argument returns 10000 without calling native code. The version is
        // passed on unchecked.
        if (null == srcPath || null == dstPath
                || null == UID || APIKey == null) {
            return 10000;
        }
        return decryptImp(srcPath, dstPath, APIKey, UID, version);
    }

    /**
     * 预加载阅读需要章节的epub数据
     */
    public static void preload(EpubInfo epub) {
        LogUtils.d(TAG, "preload: " + epub.getCacheKey(), new Object[0]);

        // A chapter that is already cached needs no work. The cached copy is reached through
        // getCachedInfo.
        boolean isEpubCacheNotNull = sEpubCache.get(epub.getCacheKey()) != null;

        if (isEpubCacheNotNull) {
            LogUtils.d(TAG, "preload skipped because epub already loaded", new Object[0]);
            return;
        }


        boolean isPreloadingEpubNotNull = sPreloadingEpub.get(epub.getCacheKey()) != null;

        if (isPreloadingEpubNotNull) {
            LogUtils.d(TAG, "preload skipped because epub already preloading", new Object[0]);
            return;
        }

        //记录正在加载的epub对象
        sPreloadingEpub.put(epub.getCacheKey(), epub);

        parseEpub(epub);
        // The key is removed once parseEpub returns, whether it reported an error or not, so a
        // failed chapter can be preloaded again.
        sPreloadingEpub.remove(epub.getCacheKey());
    }

    /**
     * 返回值： null -> 解析成功，否则 -> 错误消息
     */
    @Nullable public static String parseEpub(EpubInfo epub) {
        // 检查缓存中是否已有epub,有则直接返回
        EpubInfo cachedInfo = sEpubCache.get(epub.getCacheKey());
        // A cache hit returns success without touching the disk. The passed-in epub is not filled,
        // so callers take the cached instance from getCachedInfo.
        boolean hasEpubCache = cachedInfo != null;

        if (hasEpubCache) {
            return null;
        }

        String errorMSg = null;
        boolean succeed = false;
        boolean resetFolder = false;

        // 判断内容文件（压缩包）是否存在
        boolean isZipFileExist = new File(epub.getZipPath()).exists();

        if (!isZipFileExist) {
            errorMSg = "zipped file not exist!";
            return errorMSg;

        }

        // 判断解压文件夹是否已存在
        boolean canCreate = new File(epub.getUnzipDir()).exists();

        // An existing folder with the marker skips unzip and decrypt. Without the marker, its
        // contents are treated as incomplete.
        if (canCreate) {
            // 校验解压文件夹中是否有标志文件
            boolean checkSuc = checkSucceed(epub.getUnzipDir());
            if (checkSuc) {
                LogUtils.d(TAG, "check mark succeed", new Object[0]);
                succeed = true;

            } else {
                // 文件夹已存在，但是标记检查不成功，需要重新创建解压文件夹
                resetFolder = true;
            }
        }

        if (resetFolder) {
            // getUnzipDir is read after the reset, so the log shows the folder that every later
            // step uses.
            boolean renew = epub.resetUnzipDir();
            LogUtils.w(TAG, "reset unzip folder to " + epub.getUnzipDir());

            if (!renew) {
                errorMSg = "recreate random base unzip folder failed";
                return errorMSg;
            }
        }

        // 解压内容文件
        if (!succeed) {
            try {
                LightningUtils.unzip(epub.getZipPath(), epub.getUnzipDir());
            } catch (Exception e) {
                e.printStackTrace();
                errorMSg = "unzip exception";
                return errorMSg;
            }
        }

        try {
            // Runs on both the marker path and the fresh path, and the encrypted HTML path is only
            // checked after it.
            epub.parseContent();

        } catch (IOException e) {
            e.printStackTrace();
            errorMSg = "cant find content file!";
            return errorMSg;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            errorMSg = "xml parse content exception!";
            return errorMSg;
        }

        if (epub.getEncryptedHtmlPath() == null) {
            errorMSg = "can not find encrypted html path!";
            return errorMSg;
        }


        // The encrypted file must still exist even when the marker says decryption already
        // succeeded.
        if (!new File(epub.getEncryptedHtmlPath()).exists()) {
            errorMSg = "encrypted html does not exist!";
            return errorMSg;
        }

        int decryptCode = 0;

        // decryptCode stays 0 when the marker was found, so that path goes straight to the output
        // check.
        if (!succeed) {
            decryptCode = decrypt(epub.getEncryptedHtmlPath(), epub.getDecryptedPath(), epub.getApiKey(), epub.getUid(), epub.getVersion());
        }

        if (decryptCode != 0) {
            errorMSg = "decrypt file failed, error code : " + decryptCode;
            return errorMSg;
        }


        // 检查解密文件是否存在
        boolean decryptedFileExist = new File(epub.getDecryptedPath()).exists();

        // The marker lives inside the unzip folder, so deleting the folder also removes it, and
        // the next call unzips and decrypts from scratch.
        if (!decryptedFileExist) {
            LogUtils.e(TAG, "decrypted file not exists, clean up unzipped folder", new Object[0]);

            // 解密失败，删除解压文件夹
            FileUtils.deleteDir(epub.getUnzipDir());

            errorMSg = "can not find decrypted file";
            return errorMSg;

        }

        epub.loadDecryptedContent();


        // 解密后校验文件，放入cache
        sEpubCache.put(epub.getCacheKey(), epub);

        // 写入标志文件
        markSucceed(epub.getUnzipDir());

        // Still null here, which is the success value.
        return errorMSg;
    }

    private static boolean checkSucceed(String dir) {
        return new File(dir, FNAME_SUCCEED).exists();
    }

    /**
     * Only the file's existence is checked by checkSucceed. The "1" written into it is never read.
     */
    private static void markSucceed(String dir) {
        File txt = new File(dir, FNAME_SUCCEED);
         try {
             FileWriter writer = new FileWriter(txt);
             writer.append("1");
             writer.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
    }

    /**
     * Returns null when the chapter has not been parsed successfully in this process.
     */
    public static EpubInfo getCachedInfo(EpubInfo info) {
        return sEpubCache.get(info.getCacheKey());
    }

    /**
     * Clears only the in-memory cache. Marker files stay on disk, so the next parseEpub call takes
     * the marker path.
     */
    public static void clearCache() {
        sEpubCache.clear();
    }

    /**
     * Implemented in the native library loaded below. It returns 0 on success and an error code
     * otherwise.
     */
    public native static int decryptImp(String srcPath,
                                     String dstPath,
                                     String APIKey,
                                     String UID,
                                     int version);

    static {
        // Loaded when the class initializes, which happens before any decryptImp call can run.
        System.loadLibrary("decrypt");
    }
}
