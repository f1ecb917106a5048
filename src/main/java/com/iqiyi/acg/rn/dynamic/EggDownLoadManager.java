/*
 * Checks a remote config entry for a time-limited asset package and, when the entry is enabled,
 * inside its time window and newer than the stored version, downloads the zip over Wi-Fi and
 * unpacks it into a cache folder. checkUpdate fetches and parses the config on an IO thread,
 * records url and version in the static fields, and passes the first entry to the main thread,
 * which decides whether to call download. realDownload streams the zip to disk and calls
 * upZipFile; on success saveResult stores the folder and version in PluginSettings, and on failure
 * it clears them. getDownloadResult and getJsonResult later list the unpacked files from that
 * stored path. mContext, which the settings and path helpers read, is assigned only in download.
 */
package com.iqiyi.acg.rn.dynamic;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class EggDownLoadManager {
    /**
     * Filled from the first config entry in checkUpdate; url feeds download, and version is what
     * saveResult stores after a successful unpack.
     */
    static String url = "";
    static long version = 0;
    ApiACGServer apiACGServer;
    Context mContext;
    private String TAG = EggDownLoadManager.class.getSimpleName();

    // 下载数据
    private Disposable mDownloadDisposable;

    private EggDownLoadManager() {
        apiACGServer = AcgApiFactory.createApi(ApiACGServer.class, "http://comic.example/");
    }

    /**
     * Created lazily on the first get call; later calls return the same instance.
     */
    static EggDownLoadManager mIns;

    public static EggDownLoadManager get() {
        if (mIns == null) {
            mIns = new EggDownLoadManager();
        }
        return mIns;
    }

    /**
     * Holds the latest checkUpdate subscription so that a new call can cancel a check still in
     * flight.
     */
    private Disposable mDisposable;

    public void checkUpdate(final Context context) {
        logPrintI("checkUpdate , === 活动请求 ===");
        // 非wifi下不下载文件
        if (!NetUtils.isWiFi(context)) {
            logPrintW("checkUpdate , === no wifi connect and download break !!! ===");
            return;
        }
        // Cancelling the previous check here pairs with the isDisposed test inside subscribe, so a
        // cancelled check emits nothing after its network call returns.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        Observable.create(new ObservableOnSubscribe<EggUpdateNBeanValue>() {
            @Override
            public void subscribe(ObservableEmitter<EggUpdateNBeanValue> emitter) throws Exception {
                Response<EggUpdateNBean> response = null;
                Exception ex = null;
                try {
                    // The call is synchronous because subscribeOn moves this block to the IO
                    // scheduler; any thrown error leaves response null, which is then reported as
                    // "fail".
                    response = apiACGServer.getUpdateInfo("comic-rn-operate-data").execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A missing response, body or data object becomes a "fail" error, and an empty
                // value string becomes an "empty" error; only a non-empty value goes on to
                // parsing.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                    if (response.body().data.value.isEmpty()) ex = new Exception("empty");
                } else {
                    ex = new Exception("fail");
                }

                if (emitter.isDisposed()) {
                    logPrintW("checkUpdate , === isDisposed return ===");
                    return;
                }
                if (ex != null) {
                    emitter.onError(ex);
                    emitter.onComplete();
                } else {
                    String value = response.body().data.value;
                    LogFormatter.printLog(Log.DEBUG, TAG, "checkUpdate , value = " + value);
                    Type listType = new TypeToken<ArrayList<EggUpdateNBeanValue>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The value field is itself a JSON array in string form, and only its first
                    // element is used; if the array is empty, only onComplete fires, so nothing is
                    // downloaded.
                    ArrayList<EggUpdateNBeanValue> beanValues = gson.fromJson(value, listType);
                    if (beanValues != null && !beanValues.isEmpty()) {
                        EggUpdateNBeanValue updateNBeanValue = beanValues.get(0);
                        version = updateNBeanValue.content.version;
                        url = updateNBeanValue.content.url;
                        emitter.onNext(beanValues.get(0));
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EggUpdateNBeanValue>() {
                    @Override
                    public void onComplete() {
                        logPrintI("onComplete , === ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logPrintW("onError , message = " + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(EggUpdateNBeanValue update) {
                        LogFormatter.printLog(Log.DEBUG, TAG, "onNext , == ");
                        String ifValid = update.content.ifValid;
                        long startTime = update.content.startTime;
                        long endTime = update.content.endTime;
                        version = update.content.version;
                        // Times are compared in seconds. For example, with ifValid "true",
                        // startTime 900, endTime 1100, now 1000, version 3 and stored version 2,
                        // the download starts. If now equals startTime exactly, the strict
                        // comparison fails, neither window check below matches, and with a newer
                        // version the last branch is taken.
                        long local = System.currentTimeMillis() / 1000;
                        if ("true".equals(ifValid) && local > startTime && local < endTime && version > getDownloadVersion()) {
                            // Resets this settings flag to false before each new download starts.
                            PluginSettings.getInstance(context).putBoolean2("spring_egg_start_record", false);
                            download(context);
                        } else {
                            // A disabled entry or one outside its window clears the stored path
                            // and version, so getDownloadResult returns an empty list. An entry
                            // that is merely not newer keeps the earlier result.
                            if (!"true".equals(ifValid)) {
                                saveResult("", 0);
                                logPrintW("checkUpdate, break download ---- not match , ifValid = " + ifValid);
                            } else if (local < startTime || local > endTime) {
                                saveResult("", 0);
                                logPrintW("checkUpdate, break download ---- not match , time = " + local);
                            } else if (version <= getDownloadVersion()) {
                                logPrintW("checkUpdate, break download ---- not match , version = " + version + " !> " + getDownloadVersion());
                            } else {
                                logPrintW("checkUpdate, break download ---- ??? ");
                            }
                        }
                    }
                });
    }

    // =================================================================
    // ============================= /下载
    // =================================================================
    private void download(Context context) {
        // This is the only assignment of mContext; the path and settings helpers rely on it.
        mContext = context;
        if (TextUtils.isEmpty(url)) {
            logPrintW("download , url is empty !!!");
            return;
        }

        // Only checked for emptiness here; realDownload rebuilds both paths itself and uses this
        // one just for cleanup on error.
        String downloadPath = getSavePath();
        if (TextUtils.isEmpty(downloadPath)) {
            logPrintW("download , downloadPath is empty !!!");
            return;
        }

        logPrintI("download , download start!!!");
        realDownload(url, downloadPath);
    }

    /**
     * An empty path with version 0 is the cleared state, so after clearing, any positive remote
     * version counts as newer.
     */
    private void saveResult(String path, long version) {
        logPrintI("saveResult , path = " + path + ", " + version);
        PluginSettings.getInstance(mContext).putString2("comic_spring_path", path);
        PluginSettings.getInstance(mContext).putLong2("comic_spring_version", version);
    }

    private long getDownloadVersion() {
        return PluginSettings.getInstance(mContext).getLong("comic_spring_version");
    }

    /**
     * Downloads the zip from desUrl and unpacks it into the save path.
     */
    private void realDownload(final String desUrl, final String filePath) {
        // A download already in progress blocks a new one; the disposable is cleared again in
        // onError and onComplete.
        if (mDownloadDisposable != null && !mDownloadDisposable.isDisposed()) {
            return;
        }
        logPrintI("download , realDownload start!!!");

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                URL url;
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                // The zip sits next to the unpack folder, as cache/comic/spring.zip beside
                // cache/comic/spring/.
                File downloadFile = new File(getZipath());
                final int length;
                // Creates the cache/comic parent when it is missing; upZipFile later relies on it
                // existing, because it creates only the last folder level.
                if (!downloadFile.getParentFile().exists()) {
                    downloadFile.getParentFile().mkdirs();
                    downloadFile.createNewFile();
                }
                try {
                    url = new URL(desUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    // HttpURLConnection reports -1 when the server sends no content length.
                    length = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(downloadFile);
                    byte[] buf = new byte[1024];
                    int a = 0;
                    long t = -1;
                    int pi = 0;
                    while (true) {
                        int i = inputStream.read(buf);
                        a += i;
                        // Progress is a percentage of the reported length; for example, with
                        // length 2048, after the first 1024-byte read a is 1024 and pi is 50. The
                        // value is only logged.
                        float k = (float) (a / (float) length * 100);
                        pi = (int) k;
                        // 每30毫秒最多发送一次进度
                        if (t == -1 || System.currentTimeMillis() - t >= 30) {
                            emitter.onNext(pi);
                            t = System.currentTimeMillis();
                        }
                        // A read returning -1 marks the end of the stream, so the loop stops
                        // before writing anything for that read.
                        if (i <= 0) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, i);
                    }
                    // Unpacking runs in the same IO task, so an unzip failure also reaches onError
                    // and clears the stored result.
                    upZipFile(downloadFile, getSavePath());
                    emitter.onComplete();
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
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDownloadDisposable = d;
                        logPrintI("realDownload , onSubscribe !!!");
                    }

                    @Override
                    public void onNext(Integer progress) {
                        logPrintI("realDownload , onNext = " + progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Marks the unpack folder for deletion at process exit, then resets the
                        // download guard and clears the stored path and version.
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.deleteOnExit();
                        }
                        // Clearing the disposable is what lets a later realDownload call pass its
                        // guard.
                        mDownloadDisposable.dispose();
                        mDownloadDisposable = null;
                        e.printStackTrace();
                        saveResult("", 0);
                        logPrintW("realDownload , onError = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mDownloadDisposable.dispose();
                        mDownloadDisposable = null;
                        // Stores the unpack folder together with the static version that was set
                        // when the config was parsed.
                        saveResult(getSavePath(), version);
                        logPrintI("realDownload , onComplete !!!");
                    }
                });
    }

    private String getSavePath() {
        String savePath;
        String sign = File.separator;
        // Uses the external cache when external storage is emulated and the internal cache
        // otherwise; the result always ends with a separator.
        if (Environment.isExternalStorageEmulated()) {
            savePath = mContext.getExternalCacheDir() + sign + "comic" + sign + "spring" + sign;
        } else {
            savePath = mContext.getCacheDir() + sign + "comic" + sign + "spring" + sign;
        }
        return savePath;
    }

    private String getZipath() {
        String savePath;
        String sign = File.separator;
        if (Environment.isExternalStorageEmulated()) {
            savePath = mContext.getExternalCacheDir() + sign + "comic" + sign + "spring.zip";
        } else {
            savePath = mContext.getCacheDir() + sign + "comic" + sign + "spring.zip";
        }
        return savePath;
    }

    /**
     * 解压文件
     *
     * @param zipFile zip文件
     * @param savePath 存储路径
     * @throws IOException IO异常
     */
    private void upZipFile(File zipFile, String savePath) throws IOException {
        // The old folder is wiped first so that files from an earlier package do not mix with the
        // new ones.
        File path = new File(savePath);
        if (path.exists()) {
            deleteDir(path);
        }
        path.mkdir();
        ZipFile zf = new ZipFile(zipFile);
        int size = 0;
        int t = 0;
        try {
            Enumeration zList = zf.entries();
            if (zList == null) {
                logPrintW("upZipFile start, zList is null !!!");
                return;
            }
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            logPrintI("upZipFile start --- ");
            // The trailing separator keeps a sibling such as spring2 from matching the prefix. For
            // example, an entry named ../x resolves to cache/comic/x, which fails the check and
            // aborts the unpack with an IOException.
            String basePath = path.getCanonicalPath() + File.separator;
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                // size counts every entry, including directories, while t counts only the files
                // written.
                size ++;
                if (!new File(savePath, ze.getName()).getCanonicalPath().startsWith(basePath)) {
                    zf.close();
                    throw new IOException("zip entry outside target directory: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    getRealFileName(savePath, ze.getName()).mkdirs();
                    continue;
                }
                OutputStream os;
                //获得实际文件名
                File realFile = getRealFileName(savePath, ze.getName());
                // The folder was just cleared, so a file already present normally comes from an
                // earlier entry with the same name in this archive; that first copy is kept.
                if (realFile.exists()) {
                    continue;
                } else {
                    os = new BufferedOutputStream(new FileOutputStream(getRealFileName(savePath, ze.getName())));
                }
                InputStream is = null;
                try {
                    is = new BufferedInputStream(zf.getInputStream(ze));
                    int readLen = 0;
                    //进行一些内容复制操作
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    os.close();
                }
                t ++;
            }
        } finally {
            zf.close();
        }
        logPrintI("upZipFile complete, total = " + size + ", unzipTotal = " + t);
        // deleteDir also removes plain files, so here it deletes the zip once its contents are
        // extracted.
        deleteDir(zipFile);
    }

    /**
     * 获取真实文件名，并创建所需的父目录
     */
    private File getRealFileName(String baseDir, String absFileName){
        // Entry names use "/" as separator. For example, img/a/b.png creates base/img/a and
        // returns base/img/a/b.png, while a name without "/" maps straight to base/name.
        String[] dirs=absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if(dirs.length>1){
            for (int i = 0; i < dirs.length - 1;i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("GBK"), "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);

            }
            if(!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length-1];
            try {
                substr = new String(substr.getBytes("GBK"), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            return ret;
        } else {
            ret = new File(ret, absFileName);
            return ret;
        }
    }

    /**
     * Removes files directly and directories depth-first, children before the directory itself; a
     * missing path is ignored.
     */
    private void deleteDir(File path) {
        if (!path.exists())
            return;
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                path.delete();
                return;
            }
            for (int i=0; i<files.length; i++) {
                deleteDir(files[i]);
            }
        }
        path.delete();
    }

    /**
     * Returns the folder stored by saveResult, which is empty after a failure or a cleared entry.
     */
    public String getDownloadPath() {
        return PluginSettings.getInstance(mContext).getString("comic_spring_path");
    }

    /**
     * Lists only the direct children of the stored folder, without recursing. An empty path or
     * missing folder gives an empty list.
     */
    public ArrayList<Uri> getDownloadResult() {
        ArrayList<Uri> result = new ArrayList<>();
        String downloadPath = getDownloadPath();
        if (downloadPath != null && !downloadPath.isEmpty()) {
            File dir = new File(downloadPath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        result.add(Uri.fromFile(file));
                    }
                }
                logPrintI("getDownloadResult ----  = " + result.size());
            }
        }
        return result;
    }

    /**
     * Wraps each file URI in an object with a single "uri" key, in the order listFiles returned
     * them.
     */
    public JSONArray getJsonResult() {
        ArrayList<Uri> uris = getDownloadResult();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Uri uri : uris) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", uri.toString());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Despite the name, this logs at DEBUG level, while logPrintW logs at INFO level.
     */
    private void logPrintI(String msg) {
        LogFormatter.printLog(Log.DEBUG, TAG, msg);
    }

    private void logPrintW(String msg) {
        LogFormatter.printLog(Log.INFO, TAG, msg);
    }
}
