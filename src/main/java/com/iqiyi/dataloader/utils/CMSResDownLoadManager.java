/*
 * Downloads a zip archive for a key, extracts it under the app's external cache in cms/<key>/, and
 * reports the extracted top-level files to callers as a JSON array of {"uri": ...} objects.
 * download registers a RootHandler for the key, then clearIfIncomplete drops the stored record
 * when the directory holds at most one entry, then startDownload either answers from the stored
 * record or calls realDownload. realDownload fetches the zip on an io thread, unzips it, and on
 * the main thread stores the directory path in PluginSettings under the key before calling the
 * handler. One shared instance holds the context, the pending handlers and the disposable that
 * marks a download as running, so only one fetch runs at a time.
 */
package com.iqiyi.dataloader.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSResDownLoadManager {

    /**
     * Log tag shared by logInfo (level 3) and logError (level 4).
     */
    private String tag = CMSResDownLoadManager.class.getSimpleName();

    /**
     * Set by clearIfIncomplete and startDownload on each download call; every storage and path
     * lookup uses whichever context was passed last.
     */
    Context context;
    /**
     * Non-null and not disposed while a fetch is running; realDownload treats that as busy, and
     * onError and onComplete reset it to null so the next fetch can start.
     */
    private Disposable disposable;
    /**
     * Key of the fetch in flight, compared in realDownload to tell a repeat request from a request
     * for another key.
     */
    private String downloadingKey;
    /**
     * At most one pending handler per key; every delivery path removes the handler before calling
     * it, so a handler is called at most once.
     */
    private HashMap<String, RootHandler> callbacks = new HashMap<>();

    private void logError(String error){
        LogFormatter.printLog(4, tag, error);
    }

    /**
     * Wraps each listed file URI as {"uri": "..."}, so two files give a two-element array and no
     * stored directory gives an empty array; on JSONException the entries built so far are
     * returned.
     */
    private JSONArray getDownloadResultArray(String key, String initFileName){
        ArrayList<Uri> list = getDownloadResult(key, initFileName);
        JSONArray jsonArray = new JSONArray();
        try{
            for(Uri uri : list){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", uri.toString());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Splits a zip entry name on "/" and builds nested directories under parent, creating them,
     * e.g. "img/a/b.png" under P creates P/img/a and returns P/img/a/b.png; each part is encoded
     * and decoded as GBK, so characters GBK cannot encode are replaced.
     */
    private File resolveFile(String parent, String fileName){
        String[] names = fileName.split("/");
        File parentFile = new File(parent);
        if(names.length > 1){
            for(int i = 0; i < names.length - 1; i++){
                String name = names[i];
                try{
                    name = new String(name.getBytes("GBK"), "GBK");
                } catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                parentFile = new File(parentFile, name);
            }
            if (!parentFile.exists()){
                parentFile.mkdirs();
            }
            String name = names[names.length - 1];
            try{
                name = new String(name.getBytes("GBK"), "GBK");
            } catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            return new File(parentFile, name);
        }
        // Names without a slash, and directory names like "img/" (split drops the trailing empty
        // part), land here with no directories created.
        return new File(parentFile, fileName);
    }

    /**
     * Lists only the top-level entries of the stored directory, subdirectories included; returns
     * an empty list when there is no record or the path is not an existing directory.
     */
    private ArrayList<Uri> getDownloadResult(String key, String initFileName){
        ArrayList<Uri> uriArray = new ArrayList<>();
        String storedValue = getStoredValue(key, initFileName);
        if(storedValue != null && !storedValue.isEmpty()){
            File file = new File(storedValue);
            if(file.exists() && file.isDirectory()){
                File[] files = file.listFiles();
                for (File file1 : files){
                    uriArray.add(Uri.fromFile(file1));
                }
                logInfo("getDownloadResult ----  = " + uriArray.size());
            }
        }
        return uriArray;
    }

    public interface RootHandler {
        void onResult(String result);
    }

    static CMSResDownLoadManager instance;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static CMSResDownLoadManager getInstance(){
        if(instance == null){
            instance = new CMSResDownLoadManager();
        }
        return instance;
    }

    private String getStoredValue(String key, String storedValue){
        return PluginSettings.getInstance(context).getString(key);
    }

    private CMSResDownLoadManager() {
    }

    /**
     * Zip location, e.g. key "energy_station" gives <externalCacheDir>/cms/energy_station.zip,
     * next to the extraction directory cms/energy_station/.
     */
    private String getZipPath(String key){
        String externalPath;
        String separator = File.separator;
        if(Environment.isExternalStorageEmulated()){
            externalPath =  context.getExternalCacheDir() + separator + "cms" + separator + key + ".zip";
        } else {
            externalPath = context.getExternalCacheDir() + separator + "cms" + separator + key + ".zip";
        }
        return externalPath;
    }

    /**
     * The string form of the converted array is what handlers receive; an empty listing is what
     * loadEnergyStation tests for as "[]".
     */
    public String getDownloadResultJson(String key) {
        return ReactJsonConverter.toWritableArray(getDownloadResultArray(key, "")).toString();
    }

    /**
     * Answers synchronously from an earlier extraction when the listing is non-empty; otherwise
     * starts a download from the fixed URL and passes the handler the result when it arrives,
     * logging it.
     */
    public static void loadEnergyStation(Context context, RootHandler handler){
        CMSResDownLoadManager cmsResDownLoadManager = CMSResDownLoadManager.getInstance();
        String result = cmsResDownLoadManager.getDownloadResultJson("energy_station").trim();
        if(result != null && !result.isEmpty() && !result.equals("[]")){
            handler.onResult(result);
        } else {
            cmsResDownLoadManager.download(context, "energy_station",
                    "https://cdn.example/ext/common/energystation.zip", result1 -> {
                        handler.onResult(result1);
                        LogFormatter.printLog(2, "energy_station", result1);
                    });
        }
    }

    /**
     * 在StartDownload之前调用
     */
    private void clearIfIncomplete(Context context, String key, String initDoneCondition){
        // Stored first because getDownloadDir reads the context.
        this.context = context;
        String downloadPath = getDownloadDir(key);
        File dirFile = new File(downloadPath);
        // listFiles returns null when the directory is missing, so a missing directory counts as
        // empty.
        File[] files = dirFile.listFiles();

        // 下载目录为空或只有一个文件时，清除已保存的下载记录
        if(files == null || files.length <= 1){
            PluginSettings.getInstance(this.context).putString2(key, null);
        }
    }

    /**
     *
     * @param key 下载标识，同时用作存储键与目录名
     * @param downloadUrl 下载连接
     */
    private void startDownload(Context context, String key, String downloadUrl){
        // Stored here too, since realDownload and its observer read the context later.
        this.context = context;
        if(TextUtils.isEmpty(downloadUrl)){
            LogFormatter.printLog(4, tag, "download , downloadUrl is empty !!!");
            return;
        }

        String downloadPath = getDownloadDir(key);
        if(TextUtils.isEmpty(downloadPath)){
            LogFormatter.printLog(4, tag, "download , downloadPath is empty !!!");
            return;
        }

        // A stored record is written only by onComplete, so a record means a finished extraction;
        // the pending handler gets the current listing with no network request.
        if(PluginSettings.getInstance(this.context).getString(key) != null){
            if(callbacks.get(key) != null){
                RootHandler handler = callbacks.get(key);
                callbacks.remove(key);
                handler.onResult(ReactJsonConverter.toWritableArray(getDownloadResultArray(key, "")).toString());
            }
            return;
        }

        logInfo("download , download start!!!");
        realDownload(downloadUrl, downloadPath, key);
    }

    private void logInfo(String message){
        LogFormatter.printLog(3, tag , message);
    }

    /**
     *
     * @param key 下载标识，同时用作存储键与目录名
     * @param downloadURL 下载连接
     * @param handler 下载结果回调
     */
    public synchronized void download(Context context, String key, String downloadURL, RootHandler handler){
        // Replaces a pending handler for the same key; the earlier handler is then never called.
        if(callbacks.containsKey(key)){
            callbacks.remove(key);
        }
        callbacks.put(key, handler);
        // Must run before startDownload, otherwise a stale record for an emptied directory would
        // return an empty listing instead of downloading again.
        clearIfIncomplete(context, key, downloadURL);
        startDownload(context, key, downloadURL);
    }

    /**
     * Extraction directory <externalCacheDir>/cms/<key>/ with a trailing separator.
     */
    private String getDownloadDir(String key){
        String externalPath;
        String separator = File.separator;
        if(Environment.isExternalStorageEmulated()){
            externalPath =  context.getExternalCacheDir() + separator + "cms" + separator + key + separator;
        } else {
            externalPath = context.getExternalCacheDir() + separator + "cms" + separator + key + separator;
        }
        return externalPath;
    }

    /**
     * Delivers the current listing to the pending handler for key and removes it; does nothing
     * when none is pending.
     */
    private void notifyResult(String key){
        RootHandler handler = callbacks.remove(key);
        if(handler != null){
            handler.onResult(ReactJsonConverter.toWritableArray(getDownloadResultArray(key, "")).toString());
        }
    }

    /**
     * While a fetch is running, a request for another key gets its current listing at once; a
     * repeat request for the running key just returns, and its handler, already in callbacks, is
     * served when that fetch completes.
     */
    private void realDownload(String zipUrl, String savePath, String key) {
        if(disposable != null && !disposable.isDisposed()){
            if(!key.equals(downloadingKey)){
                notifyResult(key);
            }
            return;
        }
        downloadingKey = key;
        logInfo("download , realDownload start!!!");
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The parent directory and an empty file are created only when the parent is
                // missing; FileOutputStream creates the file otherwise.
                File downLoadFile = new File(getZipPath(key));
                if (!downLoadFile.getParentFile().exists()) {
                    downLoadFile.getParentFile().mkdirs();
                    downLoadFile.createNewFile();
                }
                HttpURLConnection urlConnection;
                try {
                    urlConnection = (HttpURLConnection) new URL(zipUrl).openConnection();
                    urlConnection.connect();
                } catch (Exception e) {
                    // A failed connection goes straight to onError without opening any stream.
                    emitter.onError(e);
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    int contentLength = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(downLoadFile);
                    byte[] bytes = new byte[1024];
                    int count = 0;
                    long lastEmitTime = -1L;
                    while (true) {
                        int num = inputStream.read(bytes);
                        count += num;
                        // Progress in percent of the reported length, e.g. 51200 of 102400 bytes
                        // gives 50; it is only logged by onNext.
                        int percent = (int) ((float) count / contentLength * 100);
                        // The first read always emits; later emissions are throttled to one per 30
                        // ms.
                        if(lastEmitTime == -1L || (System.currentTimeMillis() - lastEmitTime >= 30)){
                            emitter.onNext(percent);
                            lastEmitTime = System.currentTimeMillis();
                        }

                        // read returns -1 at end of stream; FileOutputStream is unbuffered, so
                        // every byte is already in the file when unzip opens it, and an unzip
                        // failure reaches onError through the catch below.
                        if (num <= 0) {
                            unzip(downLoadFile, getDownloadDir(key));
                            emitter.onComplete();
                            break;
                        }
                        fileOutputStream.write(bytes, 0, num);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so realDownload can see that a fetch is in progress.
                        disposable = d;
                        logInfo("realDownload , onSubscribe !!!");
                    }

                    @Override
                    public void onNext(Integer percent) {
                        logInfo("realDownload , onNext = " + percent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            // Marks the extraction directory for deletion when the VM exits rather
                            // than deleting it now.
                            file.deleteOnExit();
                        }
                        disposable.dispose();
                        disposable = null;
                        e.printStackTrace();
                        logError("realDownload , onError = " + e.getMessage());
                        // No record was stored on this path, so the handler receives an empty
                        // listing.
                        notifyResult(key);
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        disposable = null;
                        PluginSettings pluginSettings = PluginSettings.getInstance(context);
                        // Written before the handler runs so getDownloadResultArray finds the
                        // directory through the stored record.
                        pluginSettings.putString2(key, savePath);
                        if(callbacks.get(key) != null){
                            RootHandler handler = callbacks.get(key);
                            callbacks.remove(key);
                            handler.onResult(ReactJsonConverter.toWritableArray(getDownloadResultArray(key, "")).toString());
                        }
                        logInfo("realDownload , onComplete !!!");
                    }
                }
        );
    }

    /**
     * Wipes any previous extraction so the directory holds only this archive's contents, then
     * writes every entry that stays inside it; the zip is deleted only when extraction finishes
     * without an exception.
     */
    private void unzip(File zipFile, String descDir) throws IOException {
        File pathFile = new File(descDir);
        if (pathFile.exists()) {
            /**
             * 若文件已存在则将原文件及目录删除
             */
            deleteRecursively(pathFile);
        }
        // mkdir creates one level only; the cms parent already exists because the zip was written
        // there.
        pathFile.mkdir();
        ZipFile zip = new ZipFile(zipFile);
        int count = 0;
        int unzipCount = 0;
        try {
            Enumeration zList = zip.entries();
            if(zList == null){
                logError("upZipFile start, zList is null !!!");
                return;
            }
            ZipEntry zipEntry;
            byte[] buf = new byte[1024];
            logInfo("upZipFile start --- ");
            while (zList.hasMoreElements()) {
                // count tallies every entry, unzipCount only files actually written, so the final
                // log shows skipped entries.
                count ++;
                zipEntry = (ZipEntry) zList.nextElement();
                // Entries whose names resolve outside the target, such as "../x.png", are logged
                // and skipped.
                if (!isInsideDir(pathFile, zipEntry.getName())) {
                    logError("upZipFile, entry outside target dir: " + zipEntry.getName());
                    continue;
                }
                File file = resolveFile(descDir, zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The directory was wiped at the start, so an existing file means an earlier entry
                // in this archive had the same name; the first copy is kept.
                if (file.exists()) {
                    /**
                     * 文件已存在则跳过
                     */
                    continue;
                }
                // resolveFile is called again here, which also makes sure the entry's parent
                // directories exist.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(resolveFile(descDir, zipEntry.getName())));
                try {
                    InputStream is = new BufferedInputStream(zip.getInputStream(zipEntry));
                    try {
                        int readLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {
                            os.write(buf, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
                unzipCount ++;
            }
        } finally {
            zip.close();
        }
        logInfo("upZipFile complete, total = " + count + ", unzipTotal = " + unzipCount);
        deleteRecursively(zipFile);
    }

    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator stops a sibling
     * like cms/energy_station2 matching cms/energy_station, and it also rejects an entry that
     * resolves to the directory itself.
     */
    private boolean isInsideDir(File dir, String entryName) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        String entryPath = new File(dir, entryName).getCanonicalPath();
        return entryPath.startsWith(dirPath);
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory.
     */
    private void deleteRecursively(File pathFile) {
        if (!pathFile.exists()) {
            return;
        }
        if (pathFile.isDirectory()) {
            File[] files = pathFile.listFiles();
            if(files == null || files.length == 0){
                pathFile.delete();
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        pathFile.delete();
    }

}
