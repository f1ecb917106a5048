/*
 * Downloads the fonts listed in the bundled cloud_resources.json asset into the cloud directory
 * and verifies each one against its configured MD5. On the first call only, initialize builds the
 * download pool, parses the asset and queues each font that does not yet verify on disk. Each
 * queued task runs download, which skips URLs already in flight or already valid, then streams the
 * file over HTTP on an RxJava IO thread. A matching digest is written to the companion .md5 file
 * that marks the resource as downloaded, and a failed transfer deletes its partial file. Two
 * URL-keyed maps track in-flight resources and their subscriptions.
 */
package com.iqiyi.acg.runtime.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.AssetsUtils;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CloudResourceManager {
    private static final String TAG = CloudResourceManager.class.getSimpleName();

    private Context context = null;
    /**
     * Set once the first init completes, even when no config was found; later initialize calls
     * then only replace the context.
     */
    private boolean initialized = false;
    private ThreadPoolExecutor downloadExecutor;

    /**
     * In-flight resources keyed by URL. An entry is added before the download is subscribed and
     * removed on completion or error, so repeated requests for the same URL return early.
     */
    private Map<String, CloudResourceConfig.CloudResource> downloadingResources = new ConcurrentHashMap<>();
    /**
     * One subscription handle per URL, stored on subscribe and then disposed and removed when that
     * download ends.
     */
    private Map<String, Disposable> disposables = new ConcurrentHashMap<>();

    // CloudResourceConfig
    private CloudResourceConfig config;
    // instance
    private static CloudResourceManager instance;

    private CloudResourceManager() {
    }

    private void init() {
        if (initialized) {
            return;
        }
        // No core threads and at most 32 workers, which end after 30 idle seconds. The
        // SynchronousQueue holds nothing, so a task submitted while all 32 workers are busy is
        // dropped by DiscardPolicy.
        downloadExecutor = new ThreadPoolExecutor(
                0, 32, 30L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(true),
                new ThreadPoolManager2.NamedThreadFactory("cloud-resource-download"),
                new ThreadPoolExecutor.DiscardPolicy());
        downloadExecutor.allowCoreThreadTimeOut(true);
        // If the asset text or its parsed config is null, config stays null and nothing is queued.
        String json = AssetsUtils.readAssetString(context, "cloud_resources.json");
        if (json != null) {
            config = JsonUtils.fromJson(json, CloudResourceConfig.class);
        }
        if (config != null) {
            downloadAll();
        }
        initialized = true;
    }

    private void downloadAll() {
        if (config != null) {
            for (CloudResourceConfig.CloudResource resource : config.fonts) {
                // Only fonts whose file and companion digest do not already verify are queued.
                if (resource != null && !CloudFileUtils.isDownloaded(context, resource)) {
                    submitDownload(resource);
                }
            }
        }
    }

    /** Same as {@link CloudFileUtils#getCloudDir(Context)}: where the downloaded resources stand. */
    public static String getResourceDir(Context context) {
        return CloudFileUtils.getCloudDir(context);
    }

    /** Same as {@link CloudFileUtils#isMd5Valid(String)}: the file is there and whole. */
    public static boolean isFileExists(String path) {
        return CloudFileUtils.isMd5Valid(path);
    }

    /** Same as {@link CloudFileUtils#reportResult(String, int)}: 1 found, 0 missing. */
    public static void setResourceState(String name, int state) {
        CloudFileUtils.reportResult(name, state);
    }

    /**
     * Creates the instance lazily on the first call. The constructor does nothing, so initialize
     * must be called before any download runs.
     */
    public static CloudResourceManager getInstance() {
        if (instance == null) {
            instance = new CloudResourceManager();
        }
        return instance;
    }

    static String getTag() {
        return TAG;
    }

    private void download(final CloudResourceConfig.CloudResource resource) {
        if (resource == null) {
            return;
        }
        final String url = resource.url;
        final String md5 = resource.md5;
        final String extension = resource.extension;
        // The checks run in order: already in flight, no derivable local path, already verified.
        // Each one just logs and returns.
        if (downloadingResources.containsKey(url)) {
            AcgLog2.trace(TAG, "resource: " + url + " in downloading process!");
            return;
        }
        final String localFullPath = CloudFileUtils.getLocalPath(context, url, extension);
        if (TextUtils.isEmpty(localFullPath)) {
            AcgLog2.trace(TAG, "resource: " + url + " getFullPath failed!");
            return;
        }
        if (CloudFileUtils.isMd5Valid(localFullPath)) {
            AcgLog2.trace(TAG, "resource: " + url + " already downloaded.");
            return;
        }
        // Marked before the Observable is created, so a second call for this URL from another pool
        // thread returns at the check above.
        downloadingResources.put(url, resource);

        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File downloadFile = new File(localFullPath);
                // Parent directories are created when missing, and createNewFile runs only in that
                // case. The FileOutputStream below creates or truncates the file in any case.
                if (!downloadFile.getParentFile().exists()) {
                    downloadFile.getParentFile().mkdirs();
                    downloadFile.createNewFile();
                }
                FileOutputStream fileOutputStream = null;
                HttpURLConnection conn;
                try {
                    // A failed connection is reported through onError, which deletes any file
                    // created above.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.connect();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                InputStream inputStream = null;

                try {
                    int contentLength = conn.getContentLength();

                    inputStream = conn.getInputStream();

                    fileOutputStream = new FileOutputStream(downloadFile);
                    int hasWrite = 0;
                    byte[] buffer = new byte[1024];
                    int len;

                    // Progress is emitted on the first read and then at most once a second; for
                    // 512 of 2048 bytes the percent is 25.
                    long lastProgressTime = -1l;
                    while (true) {
                        len = inputStream.read(buffer);
                        hasWrite += len;

                        float percent = ((float) hasWrite / contentLength * 100);
                        if (lastProgressTime == -1l || System.currentTimeMillis() - lastProgressTime >= 1000) {
                            emitter.onNext((int) percent);
                            lastProgressTime = System.currentTimeMillis();
                        }

                        // A read of zero or fewer bytes ends the transfer; that chunk is not
                        // written and onComplete follows.
                        if (len <= 0) {
                            emitter.onComplete();
                            break;
                        }
                        fileOutputStream.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // The streams are closed and the connection disconnected however the transfer
                    // ended.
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

                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Any earlier handle for the same URL is disposed before this one is stored.
                cancelDownload(url);
                disposables.put(url, d);
            }
            @Override
            public void onNext(Integer progress) {
            }
            @Override
            public void onError(Throwable e) {
                // The partial file is removed and both maps are cleared, so a later download of
                // this URL is not blocked.
                File file = new File(localFullPath);
                if (file.exists()) {
                    file.delete();
                }
                cancelDownload(url);
                downloadingResources.remove(url);
            }
            @Override
            public void onComplete() {
                Log.v(TAG, "download: " + url + " completed");
                cancelDownload(url);
                File file = new File(localFullPath);
                // The companion is written only when the digest matches. On a mismatch the file
                // stays on disk without a companion, so it still counts as not downloaded.
                String md5Cal = Md5Utils.fileMd5(file);
                if (md5Cal != null && md5Cal.equalsIgnoreCase(md5)) {
                    AcgLog2.trace(TAG, "in resource " + url + " onComplete, md5 check succeed!");
                    CloudFileUtils.writeFile(CloudFileUtils.getMd5Path(localFullPath), md5Cal);
                } else {
                    AcgLog2.trace(TAG, "in resource " + url + " onComplete, md5 check failed!");
                }
                // Cleared last, after the digest is written, so the URL counts as in flight until
                // its check finishes.
                downloadingResources.remove(url);
            }
        });
    }

    /**
     * Each call replaces the context; only the first call triggers init.
     */
    public void initialize(Context ctx) {
        context = ctx;
        init();
    }

    private void submitDownload(final CloudResourceConfig.CloudResource resource) {
        // The pool thread only sets up the Observable; the transfer itself runs on Schedulers.io().
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(resource);
            }
        });
    }

    private void cancelDownload(String url) {
        if (disposables.containsKey(url)) {
            Disposable disposable = disposables.get(url);
            if (disposable != null) {
                disposable.dispose();
            }
            disposables.remove(url);
        }
    }
}
