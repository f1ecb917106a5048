/*
 * Prepares light-novel chapters for reading, builds the per-user download paths, and persists the
 * reader settings, with small file helpers alongside. preDownloadChapter parses the chapter's epub
 * through Decryptor, downloading it first through LightningDownloadManager if it is not on disk.
 * It then hands the decrypted HTML path to lightCorePreload, which asks the reader component over
 * March to preload it. The path getters chain from the app's external files directory down to a
 * chapter's ".epub" and ".epub.st" marker file. checkDownloadStatusForFile tests that marker
 * through checkFileExists, which shares a bounded cache of known-existing paths across calls.
 * Reader settings go to SharedPreferences as Gson JSON.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.kernel.Decryptor;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

public class FileUtils {

    /**
     * Gives up with a log line unless the network is up and the chapter has a non-empty distribute
     * URL. If a file already exists at chapter.filePath it only parses it on an IO thread.
     * Otherwise it downloads to that same path and parses in onFinish. Both branches then preload
     * the decrypted path if one was produced.
     */
    public static void preDownloadChapter(Context context, long bookId, Chapter chapter) {
        if (!NetUtils.isConnected(context)) {
            L.e(TAG, "pre download failed (network not available), [book]"+ bookId);
            return;
        }
        if (chapter == null || TextUtils.isEmpty(chapter.distributeUrl)) {
            L.e(TAG, "pre download failed (empty url), [book]"+ bookId);
            return;
        }
        L.d(TAG, "preDownloadChapter: "+chapter.chapterName);

        final long chapterId = chapter.chapterId;
        // Read once, so the parse in both branches and in the download callback uses the same user
        // id.
        final String userId = BookUtil.getUserId();
        String filePath = chapter.filePath;
        File chapterFile = new File(filePath);

        if (chapterFile.exists()) {
            // The emitter never emits, so the work runs only for its side effects on
            // Schedulers.io() rather than on the caller's thread.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                L.d(TAG, "chapter file exists, pre parse epub");
                EpubFile epubInfo = new EpubFile(userId, chapter.license, chapter.filePath);
                // parseEpub returns nothing here; the result is read back with getCachedInfo using
                // the same EpubFile description, so the parse must come first.
                Decryptor.parseEpub(epubInfo);
                EpubFile parsedInfo = Decryptor.getCachedInfo(epubInfo);
                if (parsedInfo != null) {
                    if (!TextUtils.isEmpty(parsedInfo.getDecryptedPath())) {
                        lightCorePreload(context, parsedInfo.getDecryptedPath());
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
            // Returning here keeps an existing chapter file from being downloaded again.
            return;
        }
        L.d(TAG, "start pre download, [book]"+ bookId + "  [chapter]"+ chapterId);
        // The download target is chapter.filePath, the same path tested above, so a later call for
        // this chapter takes the existing-file branch.
        LightningDownloadManager.download(context, userId, bookId, chapterId, chapter.distributeUrl,
                chapter.filePath, new LightningDownloadManager.IDownloadCallback(){
                    @Override
                    public void onFinish() {
                        // Repeats the parse-and-preload step of the existing-file branch, now that
                        // the file is on disk.
                        EpubFile epubInfo = new EpubFile(userId, chapter.license, chapter.filePath);
                        Decryptor.parseEpub(epubInfo);
                        EpubFile parsedInfo = Decryptor.getCachedInfo(epubInfo);
                        if (parsedInfo != null) {
                            if (!TextUtils.isEmpty(parsedInfo.getDecryptedPath())) {
                                lightCorePreload(context, parsedInfo.getDecryptedPath());
                            }
                        }

                        L.d(TAG, "pre download succeed, [book]"+bookId + "  [chapter]"+chapterId);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        L.e(TAG, "pre download failed, [book]"+bookId + "  [chapter]"+chapterId);
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Does nothing if the file is missing; otherwise it sends the path under the key "file" with
     * action ACTION_PRELOAD to COMIC_READER_COMPONENT.
     */
    public static void lightCorePreload(Context context, String htmlPath) {
        File file = new File(htmlPath);
        if (file.exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("file", htmlPath);
            March.RequestBuilder builder = March.newRequest("COMIC_READER_COMPONENT", context, "ACTION_PRELOAD");
            builder.setParams(bundle);
            builder.build().run();
        }
    }

    /**
     * 删除目录下所有文件,销毁资源
     *
     * @param dirPath 目录路径
     */
    public static void deleteDirectoryAtPath(String dirPath){
        if (dirPath == null){
            return;
        }

        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            deleteFileOrFolderSilently(dirFile);
        }
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete fails on
     * a non-empty directory. Return values of delete are ignored, so partial failures go
     * unreported.
     */
    public static void deleteFileOrFolderSilently(File file){
        if(file.isDirectory()){
            File[] files = file.listFiles();
            for(File f:files){
                if(f.isDirectory()){
                    deleteFileOrFolderSilently(f);
                }else{
                    f.delete();
                }
            }

        }
        file.delete();
    }

    /**
     * Creates the destination directory if needed, then relies on File.renameTo. That call only
     * renames and can fail, for example across file systems, in which case a RuntimeException
     * naming both paths is thrown.
     */
    public static void moveFile(File src, String destPath, String destFileName) {
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File dest = new File(destPath, destFileName);
        if (!src.renameTo(dest)) {
            throw new RuntimeException("Unable to move file from "
                    + src.getAbsolutePath() + " to "
                    + dest.getAbsolutePath() + ".");
        }
    }



    /**
     * 根据指定的book信息，检测文件下载标记文件是否存在
     *
     * @param userId   要查询的用户Id
     * @param bookId   要查询的书籍Id
     * @param chapter  chapter id
     * @return 标记文件存在返回true
     */
    public static boolean checkDownloadStatusForFile(Context context, String userId, String bookId, String chapter) {
        // For user u1, book b1 and chapter c1 this checks <external
        // files>/Lighting/u1/download/books/b1/c1.epub.st. The result comes through the existence
        // cache in checkFileExists.
        return checkFileExists(getDownloadMarkFilePath(context, userId, bookId, chapter));
    }

    /**
     * 获取指定chapter在本地的保存路径
     *
     * @param userId    用户id
     * @param bookId 书籍id
     * @return 文件路径
     */
    public static String getDownloadFilePath(Context context, String userId, String bookId, String chapter) {
        // Example: user u1, book b1 and chapter c1 give <external
        // files>/Lighting/u1/download/books/b1/c1.epub.
        return getDownloadBookPath(context, userId, bookId) + File.separator + chapter + ".epub";
    }



    /**
     * 获取指定chapter的状态存储文件的保存路径, 路径和chapter路径相同，后缀为st
     *
     * @param userId    用户id
     * @param bookId 书籍id
     * @return 文件路径
     */
    public static String getDownloadMarkFilePath(Context context, String userId, String bookId, String chapter) {
        return getDownloadFilePath(context, userId, bookId, chapter) + ".st";
    }

    /**
     * FileWriter replaces any existing content. close runs in finally even if write or flush
     * throws, and the exception still reaches the caller.
     */
    public static void createFileAndWrite(String filePath, String content) throws Throwable{
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(filePath);
            fileWriter.write(content);
            fileWriter.flush();
        } finally {
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }



    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Paths already found to exist, paired with mFileList as a first-in, first-out queue, so the
     * oldest entry is evicted first. Both are touched only inside the synchronized
     * checkFileExists.
     */
    private static HashSet<String> mCheckedFiles = new HashSet<>(256);
    private static LinkedList<String> mFileList = new LinkedList<>();

    /**
     * Only positive results are cached; a missing path hits the file system on every call. A
     * cached path keeps answering true, even if the file is later deleted, until it is evicted.
     * When an add brings the queue to 256, the oldest path is dropped, so at most 255 stay cached.
     */
    public static synchronized boolean checkFileExists(final String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        boolean ret = false;
        if(mCheckedFiles.contains(path)){
            ret = true;
        }else{
            File file = new File(path);
            ret = file.exists();
            if(ret){
                mCheckedFiles.add(path);
                mFileList.add(path);
                if(mFileList.size() >= 256){
                    String tmp = mFileList.poll();
                    mCheckedFiles.remove(tmp);
                }
            }
        }
        return ret;
    }




    public static String ReaderConfig2String(BookConfig readerConfig) {
        Gson gson = new Gson();
        String readerConfigString = gson.toJson(readerConfig);
        return readerConfigString;
    }

    /**
     * Returns null for an empty string, which is what getSavedReaderConfig passes when nothing has
     * been saved, since its default is "".
     */
    public static BookConfig String2ReaderConfig(String readerConfigString) {
        if (TextUtils.isEmpty(readerConfigString)) {
            return null;
        }
        Gson gson = new Gson();
        BookConfig readerConfigData = gson.fromJson(readerConfigString, BookConfig.class);
        return readerConfigData;
    }

    /**
     * Stored in the private preferences file "lightning" under the key light_reader_config. apply
     * writes in the background, so the call returns before the write reaches disk.
     */
    public static void saveReaderConfig(Context context, BookConfig readerConfig) {
        if (context == null) {
            return;
        }
        String readerConfigString = ReaderConfig2String(readerConfig);
        SharedPreferences pref = context.getSharedPreferences("lightning",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("light_reader_config", readerConfigString);
        edit.apply();
    }

    public static BookConfig getSavedReaderConfig(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("lightning",
                Context.MODE_PRIVATE);
        String readerConfigString = pref.getString("light_reader_config", "");
        return String2ReaderConfig(readerConfigString);
    }


    /**
     * 获取本地资源文件路径
     */
    public static String getLocalResourceRootPath(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable. That case, or
        // a thrown exception, makes this method return null instead of a path ending in /Lighting.
        File externalPath = null;

        try {
            externalPath = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (externalPath == null) {
            return null;
        }

        return externalPath.getAbsolutePath() + "/Lighting";
    }

    /**
     * 获取download/books保存路径
     *
     * @param userId 用户id
     * @return 文件路径
     */
    public static String getDownloadBookRootPath(Context context, String userId) {
        return getLocalResourceRootPath(context) + File.separator + userId + "/download/books";
    }

    public static String getDownloadBookPath(Context context, String userId, String bookId) {
        return getDownloadBookRootPath(context, userId) + File.separator + bookId;
    }

    /**
     * Same download/books layout under the root as getDownloadBookRootPath, but without the user
     * id segment.
     */
    public static String getTempBookPath(Context context) {
        return getLocalResourceRootPath(context) + "/download/books";
    }



    /**
     * Digits come from nextInt(9), so only 0 through 8 appear; length 4 can give "3051". A length
     * below 1 returns null.
     */
    private static String randomString(int length) {
        Random random = new Random();
        if (length < 1) {
            return null;
        }
        String ret = "";
        for (int i = 0; i < length; ++i)
            ret += random.nextInt(9);
        return ret;
    }
    /**
     * 基于一个基准路径，创建一个随机文件夹
     *
     * @param basePath   需要在其中创建文件夹的基准路径
     * @param pathPrefix 文件夹的固定前缀
     * @return 返回创建的文件夹名，失败返回null
     */
    public static String createRandomFolderOnBase(String basePath, String pathPrefix) {
        // Makes up to five attempts. mkdirs returns false when the folder already exists or cannot
        // be made, so a name clash is retried with a new 4-digit suffix. On success it returns
        // only the folder name, not the full path.
        for (int i = 0; i < 5; ++i) {
            String tmpFoldName = pathPrefix + randomString(4);
            File path = new File(basePath, tmpFoldName);
            if (path.mkdirs()) {
                return tmpFoldName;
            }
        }
        return null;
    }

}
