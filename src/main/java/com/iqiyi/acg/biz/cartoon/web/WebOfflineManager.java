/*
 * Keeps offline web bundles in an app-private cache folder, fetching and unpacking them when the
 * server reports something new. The singleton asks a remote patch endpoint which bundles exist and
 * compares each reported version with the one stored in shared preferences. It downloads and
 * unpacks zips that are newer or that fail the signature check. checkBundle sends an asynchronous
 * request whose response feeds processPatches, which records each bundle's signature in
 * verifySigns before isBundleValid reads it, then either keeps the cache or calls startDownload. A
 * finished download is extracted by unzip, and clearBundle or deleteRecursively wipe the extracted
 * folder and zip when a newer version appears, extraction fails or the app version changes.
 */
package com.iqiyi.acg.biz.cartoon.web;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.zip.ZipSignVerifier;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 离线化下载管理器
 */

public class WebOfflineManager {

    /**
     * Created lazily by getInstance under the class lock; only the Context of the first call sets
     * up the cache path, later Contexts are ignored.
     */
    private static WebOfflineManager instance;

    /**
     * Static and set only by the constructor, so getDownloadPath returns an empty string until
     * getInstance has run once; every zip path and the extracted folder are built from it.
     */
    private static String downloadPath = "";    //离线包下载保存路径

    /**
     * Filled only in the constructor, with each known id mapped to itself; the value plus ".zip"
     * names the bundle's download file.
     */
    private HashMap<String, String> bundleDirNames = new HashMap<>();    // bundle对应的文件夹名称

    /**
     * Holds the latest signature per bundle id from the server; isBundleValid treats a bundle with
     * no entry here as invalid, so nothing counts as cached until a checkBundle response has been
     * processed.
     */
    private HashMap<String, String> verifySigns;    // bundle id、校验码值对

    private WebOfflineManager(Context context) {
        bundleDirNames.put("h5offline", "h5offline");
        bundleDirNames.put("bud-web", "bud-web");

        downloadPath = StorageCheckor.getInternalDataCacheDir(context, "web").getAbsolutePath();
        DebugLog.d("WebOfflineManager", "download path = " + downloadPath);
        verifySigns = new HashMap<>();
        //升级后，就把旧的离线包删除
        if (!TextUtils.equals(PackageVersions.getVersionName(context), SharedPreferencesFactory.get(context, "webview_app_version", "0"))) {
            deleteRecursively(new File(downloadPath));
            saveAppVersion(context);
        }
    }

    static String getDownloadPath() {
        return downloadPath;
    }

    public static synchronized WebOfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebOfflineManager(context);
        }
        return instance;
    }

    public void saveAppVersion(Context context) {
        SharedPreferencesFactory.set(context, "webview_app_version", PackageVersions.getVersionName(context), true);
    }

    // 离线包是否有效
    private boolean isBundleValid(String bundleName) {
        // A bundle is valid only when three checks all pass: the extracted h5offline folder has
        // content, the zip named after the bundle id exists, and that zip matches the signature in
        // verifySigns. Both known ids share the same extracted folder.
        String offlineDir = getOfflineDir();
        String zipPath = downloadPath + File.separator + bundleName + ".zip";
        File zipFile = new File(zipPath);
        File fileDir = new File(offlineDir);

        boolean hasZip = zipFile.exists();
        // The folder counts only if it exists and lists at least one child.
        boolean hasDir = fileDir.exists() && fileDir.listFiles() != null && fileDir.listFiles().length > 0 && fileDir.length() > 0L;
        boolean checkOK = false;
        // Without a stored signature the zip is not verified, checkOK stays false and a download
        // is forced.
        if (!TextUtils.isEmpty(verifySigns.get(bundleName))) {
            checkOK = ZipSignVerifier.verifyZip(zipPath, verifySigns.get(bundleName));
        }

        return hasDir && hasZip && checkOK;
    }

    /**
     * Builds the patch query from platform id, client version, device model and qyid, and enqueues
     * it on the shared OkHttp client. The method returns at once, and the response is handled
     * later on OkHttp's callback thread. qyid is sent both as a query parameter and as a header.
     */
    public void checkBundle(final Context context, String qyid) {
        OkHttpClient client = AcgApiFactory.getDefaultClient();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https").host("api.portal.example")
                .addPathSegments("fusion/3.0/hotfix/common")
                .addQueryParameter("type", "WEBVIEW_TEMPLATE")
                .addQueryParameter("platform_id", getPlatformId(context.getApplicationContext()))
                .addQueryParameter("app_v", QyContext.getClientVersion(context))
                .addQueryParameter("dev_ua", DeviceUtil.getManufacturerAndModel())
                .addQueryParameter("qyid", qyid)
                .build();
        AcgLog2.verbose("WebOfflineManager", "checkBundle: url = " + httpUrl.toString());
        Request request = new Request.Builder().header("qyid", qyid).url(httpUrl).build();
        Call call = client.newCall(request);

        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AcgLog2.verbose("WebOfflineManager", "onFailure: web template visit failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any parse or processing error, including a missing patches array, is only
                    // logged and leaves the cache untouched.
                    if (response != null && response.body() != null) {
                        String jsonString = response.body().string();
                        AcgLog2.verbose("WebOfflineManager", "onResponse: " + jsonString);
                        try {
                            JSONObject json = new JSONObject(jsonString);
                            processPatches(context, json.getJSONArray("patches"));
                        } catch (Throwable t) {
                            AcgLog2.verbose("WebOfflineManager", "onResponse: json failed: " + t.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // An error thrown while enqueuing is only logged; no retry is made.
            AcgLog2.verbose("WebOfflineManager", "checkBundle: call enqueue failed: " + t.getMessage());
        }
    }

    /**
     * An empty or null array means the server lists no bundles, so the extracted folder is deleted
     * while downloaded zips stay on disk.
     */
    private void processPatches(final Context context, JSONArray json) {
        if (json == null || json.length() == 0) {
            // remove offline package
            deleteRecursively(new File(getOfflineDir()));
            return;
        }
        try {
            // One try block covers the whole loop, so an entry missing id, sig, version or
            // download stops processing of that entry and all later ones.
            for (int i = 0; i<json.length(); i++) {
                final JSONObject urlJSON = json.getJSONObject(i);
                final String bundleId = urlJSON.getString("id");
                final String sig = urlJSON.getString("sig");
                final String fileName = bundleDirNames.get(bundleId) + ".zip";
                final int versionCode = urlJSON.getInt("version");

                // Stored before isBundleValid runs, so the check below uses this response's
                // signature.
                verifySigns.put(bundleId, sig);

                // Example: stored version 3 and server version 4 make clearBundle delete the
                // folder and zip, so isBundleValid fails and a download follows. With equal
                // versions the cache is kept if it still validates. A missing preference reads as
                // 0.
                if (versionCode > SharedPreferencesFactory.get(context, bundleId, 0)) {
                    AcgLog2.verbose("WebOfflineManager", "zip file need update then delete old cache");
                    clearBundle(bundleId);
                }

                if (!isBundleValid(bundleId)) {
                    // 保存当前获取到的版本号
                    SharedPreferencesFactory.set(context, bundleId, versionCode);
                    startDownload(context, bundleId, urlJSON.getString("download"), fileName, sig);
                } else {
                    AcgLog2.verbose("WebOfflineManager", "zip file need not update, use cache!");
                    ResMap.getInstance();
                }
            }
        } catch (Throwable threw) {
            AcgLog2.verbose("WebOfflineManager", "checkDownloadRule: json failed: " + threw.getMessage());
        }
    }

    /**
     * Skips the download on devices the thresholds mark as low end. Otherwise it hands
     * FileDownloadManager a download object set to verify against the server signature, force the
     * download and disallow mobile data. The zip is saved as downloadPath/fileName, which for both
     * mapped ids is the path isBundleValid checks.
     */
    private void startDownload(Context context, final String bundleId, String url, final String fileName, String signValue) {
        AcgLog2.verbose("WebOfflineManager", "startDownload:  " + fileName + ", " + bundleId);
        // 判断是否为低端机，若为低端机，则不下载
        if (DeviceUtil.isLowEndByThresholds(QyContext.getAppContext(), 18, 1024, 64)) {
            return;
        }
        FileDownloadObject obj = new FileDownloadObject(url, fileName, downloadPath + "/" + fileName);
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = true;
        config.isForceDownload = true;
        config.verifyWay = 1;
        config.verifySign = signValue;
        config.type = 14;
        config.allowedInMobile = false;
        obj.mDownloadConfig = config;

        FileDownloadManager.download(context, obj, new FileDownloadCallback() {
            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                AcgLog2.debug("WebOfflineManager", "offline zip download onStart ... ");
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                AcgLog2.debug("WebOfflineManager", "offline zip download onError = " + fileDownloadObject.getErrorInfo());
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                AcgLog2.debug("WebOfflineManager", "offline zip download onAbort !!! ");
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                // Both known ids unpack into the shared h5offline folder after it is emptied, so
                // the folder holds only the files of the last bundle to finish. Any other id
                // unpacks straight into downloadPath.
                AcgLog2.debug("WebOfflineManager", "offline zip download complete!");
                // 释放压缩包目录
                if(TextUtils.equals(bundleId, "h5offline") || TextUtils.equals(bundleId, "bud-web")) {
                    deleteRecursively(new File(getOfflineDir()));
                    unzip(getDownloadPath() + "/" + fileName, getOfflineDir(), bundleId);
                    ResMap.getInstance();
                } else {
                    unzip(getDownloadPath() + "/" + fileName, getDownloadPath(), bundleId);
                }
            }
        });
        // Runs right after the download is queued; the outcome arrives later through the callback
        // above.
        AcgLog2.debug("WebOfflineManager", "startDownload: obj.id = " + obj.getId());
    }

    /**
     * The one extraction folder used for the known bundles, under the cache path.
     */
    String getOfflineDir() {
        return downloadPath+"/h5offline";
    }

    /**
     * Depth-first delete: files go first, then each directory once its children are gone. A path
     * that does not exist is neither a file nor a directory and is ignored.
     */
    private void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // listFiles returns null on an I/O error, and the directory is then deleted
                // directly, which only works if it is empty.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File childFile : childFiles) {
                    deleteRecursively(childFile);
                }
                file.delete();
            }
        }
    }

    /**
     * Extracts every file entry of the zip into one flat folder, skipping directory entries. Each
     * file keeps only the part of its name from the last slash on, so an entry css/app.css becomes
     * dir/app.css, with the doubled separator collapsed by File. Any failure calls clearBundle,
     * deleting the extracted folder and the zip so the next check downloads again.
     */
    private void unzip(String zipFile, String dir, String bundleId){
        // mkdirs creates the target and any missing parents and does nothing if they already
        // exist.
        new File(dir).mkdirs();
        File file;
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            //先释放压缩包目录下所有文件
            inZip = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    continue;
                }else {
                    int index = szName.lastIndexOf('/');
                    index = index < 0 ? 0 : index;
                    file = new File(dir+ File.separator + szName.substring(index, szName.length()));
                    // createNewFile leaves an existing file alone; the FileOutputStream below then
                    // truncates it.
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    int len;
                    byte[] bufSize = new byte[1024];

                    // Copies the current entry in 1 KB chunks; read returns -1 at the end of this
                    // entry, not of the whole zip.
                    while ((len = inZip.read(bufSize)) != -1) {
                        out.write(bufSize, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();

            DebugLog.d("WebOfflineManager", "unzip file successfully!");
        } catch(Exception e){
            DebugLog.e("WebOfflineManager", "unzip file failed: ", e.getMessage(), ", remove all files.");
            clearBundle(bundleId);
        } finally {
            // Closes any stream left open when an exception skipped the normal close; closing an
            // already closed stream again has no effect.
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            try {
                if (inZip != null) inZip.close();
            } catch (IOException ignored) {
            }
        }
    }

    //更新的时候将数据全部删除
    private void clearBundle(String bundleName){
        //删除所有解压文件
        deleteRecursively(new File(getOfflineDir()));
        //删除该bundle的zip文件
        deleteRecursively(new File(downloadPath + "/" + bundleDirNames.get(bundleName) + ".zip"));
        DebugLog.d("WebOfflineManager", "delete zip and folder files.");
    }

    /**
     * The Context is not used; a fixed platform id is returned.
     */
    public String getPlatformId(Context context) {
        return "1020";
    }
}
