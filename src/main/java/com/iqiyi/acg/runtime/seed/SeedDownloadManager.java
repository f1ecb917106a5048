/*
 * Downloads a seed resource zip, checks it against an expected MD5, unpacks it into internal
 * storage and records its version. startDownload queues the file at a temporary path through
 * FileDownloadManager. SeedDownloadCallback then hashes the finished file, moves it onto the final
 * zip path, unpacks it into the seed's directory and stores the version in PluginSettings under
 * "SP_KEY_" plus the seed code. The layout is root/seedCode/seedCode.zip, so the zip sits inside
 * the directory it unpacks into.
 */
package com.iqiyi.acg.runtime.seed;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.velreren.qyreact.utils.QYReactLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class SeedDownloadManager {

    private static final String TAG               = SeedDownloadManager.class.getSimpleName();
    /**
     * Appended to both the download id and the path, so a partial download never occupies the
     * final zip path.
     */
    private static final String TEMP_FILE_SUFFIX  = "_tmp";
    /**
     * Buffer size in bytes used while hashing; it does not limit file size.
     */
    private static final int    GET_FILE_SIZE_MAX = 1024;
    private Context mContext;
    /**
     * Seed root directory, filled by the first successful getSeedZipPath and reused afterwards.
     */
    private String  mSeedZipPath;


    public SeedDownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Created once per download with the target zip path, version, unpack directory, expected hash
     * and seed code; every terminal path unregisters it from FileDownloadManager.
     */
    private static class SeedDownloadCallback implements FileDownloadCallback {

        String zipPath;
        int version;
        String unpackDir;
        String expectedMd5;
        String seedCode;



        public SeedDownloadCallback(String zipPath, int version, Context context, String unpackDir, String expectedMd5, String seedCode) {
            this.zipPath = zipPath;
            this.version = version;
            new WeakReference<>(context);
            this.unpackDir = unpackDir;
            this.expectedMd5 = expectedMd5;
            this.seedCode = seedCode;
        }

        @Override
        public void onComplete(FileDownloadObject bean) {
            AcgLog2.debug(TAG, "onComplete");
            AcgLog2.debug(TAG, "bean.getId() = " + bean.getId());
            File zipFile = new File(bean.getDownloadPath());
            // Null when the downloaded path is not a regular file or reading it fails, which takes
            // the first failure branch.
            String md5Value = getFileMD5(zipFile);
            if (md5Value == null || md5Value.length() <= 0) {
                //下载出错，没有正确下载整个文件
                deleteFile(new File(bean.getDownloadPath()));
                FileDownloadManager.unregisterCallback(bean.getId(), this);
                return;
            }
            // At this point md5Value is non-empty, so this branch is taken when no expected hash
            // was given; a download without one is discarded instead of accepted.
            if (expectedMd5 == null || md5Value.length() <= 0) {
                //没有给md5的参数项
                deleteFile(new File(bean.getDownloadPath()));
                FileDownloadManager.unregisterCallback(bean.getId(), this);
                return;
            }
            // Plain string equality against getFileMD5, which produces lowercase hex, so an
            // expected hash written in uppercase does not match.
            if (!expectedMd5.equals(md5Value)) {
                //md5校验没过
                deleteFile(new File(bean.getDownloadPath()));
                FileDownloadManager.unregisterCallback(bean.getId(), this);
                return;
            } else {
                //md5 校验通过
                AcgLog2.debug(TAG, "onComplete md5校验通过");
                File destZip = new File(zipPath);
                // The old zip is touched only after the new one passed its hash, so every earlier
                // failure leaves the previous zip and stored version in place.
                deleteFile(destZip);
                zipFile.renameTo(destZip);
                // The directory is not cleared first, so files from an earlier version that the
                // new zip lacks stay on disk.
                boolean unpackRet = unpackZip(zipPath, unpackDir);
                if (unpackRet) {
                    //解压缩成功，做版本号的更新
                    AcgLog2.debug(TAG, "onComplete 解压缩校验通过");
                    // The version is written only on this branch, after a successful unpack.
                    String key = "SP_KEY_" + seedCode;
                    PluginSettings.getInstance(AppGlobals.appContext).putInt2(key, version);
                    AcgLog2.debug(TAG, "onComplete 更新本地版本号");
                    FileDownloadManager.unregisterCallback(bean.getId(), this);
                    AcgLog2.debug(TAG, "onComplete 下载完成");
                    return;
                } else {
                    //解压缩出错
                    deleteFile(new File(bean.getDownloadPath()));
                    FileDownloadManager.unregisterCallback(bean.getId(), this);
                    return;
                }
            }
        }

        @Override
        public void onError(FileDownloadObject bean) {
            // Error and abort both discard the partial temp file and unregister, the same as a
            // failed hash.
            deleteFile(new File(bean.getDownloadPath()));
            FileDownloadManager.unregisterCallback(bean.getId(), this);
        }

        @Override
        public void onAbort(FileDownloadObject bean) {
            deleteFile(new File(bean.getDownloadPath()));
            FileDownloadManager.unregisterCallback(bean.getId(), this);
        }

        /**
         * startDownload asks for start and progress callbacks to be turned off, so these two only
         * log if they are sent anyway.
         */
        @Override
        public void onStart(FileDownloadObject bean) {
            AcgLog2.debug(TAG, "SeedRedDownloadCallBack onStart");
        }

        @Override
        public void onDownloading(FileDownloadObject bean) {
            AcgLog2.debug(TAG, "SeedRedDownloadCallBack onDownloading");
        }

    }



    /**
     * Deletes a file, or a directory depth-first, children before the directory itself. A path
     * that is neither, such as a missing one, is left alone. Results of delete are ignored, and
     * any Throwable is only logged.
     */
    public static void deleteFile(File file_old) {
        try {
            if (file_old.isFile()){
                file_old.delete();
                return;
            }
            if(file_old.isDirectory()){
                File[] files = file_old.listFiles();
                if(files == null || files.length == 0){
                    file_old.delete();
                    return;
                }
                for(File f : files){
                    deleteFile(f);
                }
                file_old.delete();
            }

        } catch (Throwable e) {
            QYReactLog.e("delete file error. ", file_old.toString(), e.toString()	);
        }
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and returns the digest as hex through
     * BigInteger. A non-regular file or any exception gives null, and the finally block closes the
     * stream even when a read fails.
     */
    public static String getFileMD5(File f) {
        if (!f.isFile()) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(f);
            try {
                byte[] buffer = new byte[GET_FILE_SIZE_MAX];
                int len;
                while ((len = in.read(buffer, 0, GET_FILE_SIZE_MAX)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }

            BigInteger bi = new BigInteger(1, digest.digest());
            return bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Extracts every entry into outPathString, returning true after the last entry and false on
     * any IOException, including a missing zip. A non-directory at the output path is replaced by
     * a directory first.
     */
    private static boolean unpackZip(String zipFileString, String outPathString) {

        try {
        	File file = new File(outPathString);
                if(!file.exists()){
                    file.mkdirs();
                } else if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            FileInputStream inZip = new FileInputStream(zipFileString);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inZip));
            try {
            ZipEntry zipEntry;
            String szName;
            byte[]  buffer = new byte[1024];

            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {

                szName = zipEntry.getName();

                // 跳过指向解压目录之外的条目
                File entryFile = new File(outPathString, szName);
                // Canonical paths resolve ".." and symbolic links: with root /data/seed/abc, the
                // entry "../x" resolves to /data/seed/x and is skipped. Comparing with the
                // separator appended also rejects a sibling such as /data/seed/abcd.
                if (!entryFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator))
                {
                    continue;
                }

                if (zipEntry.isDirectory())
                {

                    File folder = new File(outPathString + "/" + szName);
                    folder.mkdirs();

                } else

                {

                    // Parent directories are created for file entries, so a file listed before
                    // its directory entry, or with no directory entry, still unpacks.
                    entryFile.getParentFile().mkdirs();
                    FileOutputStream output = new FileOutputStream(outPathString + "/" + szName);
                    try {
                        int len = 0;
                        // -1 marks the end of the current entry, not of the archive.
                        while ((len = zipInputStream.read(buffer)) != -1)
                        {
                            output.write(buffer, 0, len);

                        }
                    } finally {
                        output.close();
                    }
                    zipInputStream.closeEntry();

                }

            }
            return (true);
            } finally {
                zipInputStream.close();
            }
        } catch (IOException e) {
            QYReactLog.e("unpackZip fail", e);
        }
        return (false);

    }


    /**
     * Directory for one seed, e.g. root/abc for seedCode abc; it is also the unpack target.
     */
    public String getCurrentVersionSeedPath(Context context, String seedCode){
        return getSeedZipPath(context) + "/" + seedCode;
    }

    /**
     * Looks up the internal "seed" files directory once and caches it; if the lookup throws, null
     * is returned and the next call tries again.
     */
    public String getSeedZipPath(Context context) {
        if (TextUtils.isEmpty(mSeedZipPath)) {
            try {
                mSeedZipPath = StorageCheckor.getInternalDataFilesDir(context, "seed").getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSeedZipPath;
    }

    /**
     * seedCode abc gives root/abc/abc.zip, inside its own unpack directory.
     */
    public String getZipPath(Context context, String seedCode){
        return getCurrentVersionSeedPath(context, seedCode) + "/" + seedCode + ".zip";
    }


    /**
     * For seedCode abc the task uses id abc_tmp and path root/abc/abc.zip_tmp; only the callback
     * moves the file to the real path, after verification.
     */
    public void startDownload(Context context, String url, int version, String seedCode, String md5) {
        AcgLog2.debug(TAG, "startDownload in");
        AcgLog2.debug(TAG, "startDownload url = " + url);
        AcgLog2.debug(TAG, "startDownload version = " + version);
        AcgLog2.debug(TAG, "startDownload seedCode = " + seedCode);
        AcgLog2.debug(TAG, "startDownload md5 = " + md5);
        String path = getZipPath(mContext, seedCode);
        AcgLog2.debug(TAG, "startDownload path = " + path);
        String seedCodeTmp = seedCode + TEMP_FILE_SUFFIX;
        String pathTmp = path + TEMP_FILE_SUFFIX;

        FileDownloadObject downloadObject = new FileDownloadObject(url, seedCodeTmp, pathTmp);
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.type = 6;
        config.allowedInMobile = true;
        // Only completion, error and abort matter to the callback, so start and progress
        // notifications are switched off.
        config.setNeedDownloadingCallback(false);
        config.setNeedStartCallback(false);
        downloadObject.mDownloadConfig = config;


        AcgLog2.debug(TAG, "startDownload addFileDownloadTask");
        FileDownloadManager.addFileDownloadTask(context, downloadObject, new SeedDownloadCallback(path, version, context, getCurrentVersionSeedPath(context, seedCode), md5, seedCode));
    }

}
