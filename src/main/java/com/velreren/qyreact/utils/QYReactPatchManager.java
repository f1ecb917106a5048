/*
 * Decides, per bundle id, whether a React Native bundle must be downloaded, then downloads and
 * unpacks it into a per-id directory under an internal "rn" folder and resolves the path of each
 * bundle's index.android.js. getInstance builds the singleton once and runs initPathMap: after an
 * app version change business bundles are moved to "preRN" or deleted, otherwise ".temp" files
 * staged by an earlier update are promoted. checkBundle ensures the base bundle exists, requests
 * the patch list and passes it to checkDownloadRule, which compares server, asset and stored
 * versions and starts ordered downloads. BundleDownloadCallBack unpacks each archive and records
 * its version in shared preferences, staging files as ".temp" while a React host for the id is
 * live. pathMap, sigMap and remotePatchPendingMap are the state shared between these steps.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 负责下载对应的bundle是否需要更新，根据bundle解压后的结果获取相关文件路径
 */
public class QYReactPatchManager {
    /**
     * Signature handed to isBundleUnModified for the base bundle; that check only tests that it is
     * non-empty.
     */
    private static final String BASE_BUNDLE_SIG = "GBQYYUGAl/9xawpuEeigDaEqMSUi3yO+qqaw+xMoulgsh7poX5ofXG8m8FfsrqmsGQJo+QyyQcAz4Ci+oX5u/OBCpL24JLRR0mwvmX2BSfdl5jVXK4pn6h4FTIYBsC9Pyxpob7bOdQkKQIIs10unEZy2wJhX4aMFD7r0qs7DNkw=";
    /**
     * startDownload picks "7z" when the download URL ends with it and falls back to "zip" for
     * every other URL.
     */
    public static final String COMPRESS_ZIP = "zip";
    public static final String COMPRESS_7Z = "7z";
    /**
     * Created lazily by getInstance, which also runs initPathMap exactly once for it.
     */
    private static QYReactPatchManager manager;
    /**
     * Absolute path of the internal "rn" directory, resolved on first use; each bundle lives in a
     * subdirectory named by its id.
     */
    private String mRNDir;
    /**
     * Filled by getFilePath and never cleared, so the first path resolved for an id is returned
     * for the rest of the process.
     */
    private HashMap<String, String> pathMap = new HashMap<>();//缓存文件路径
    /**
     * Holds the sig of each id from the latest patch response; isBundleReady reads it, so an id
     * absent here is never reported ready.
     */
    private HashMap<String, String> sigMap = new HashMap<>();//bundle sig
    /**
     * Holds bundles set aside after an app version change, so a bundle whose version did not
     * change can be moved back instead of downloaded again.
     */
    private String mPreRNDir;
    //等待更新的bundle版本
    private HashMap<String, Long> remotePatchPendingMap = new HashMap<>();
    /**
     * Maps the app package name to the platform id returned by getPlatformId; unmapped packages
     * yield null.
     */
    private HashMap<String, String> platfromMap = new HashMap<>();

    /**
     * Only the platform table is filled here; the storage paths are resolved later, when
     * initPathMap runs from getInstance.
     */
    private QYReactPatchManager() {
        platfromMap.put("com.velreren.video", "10");
        platfromMap.put("com.velreren.video.pad", "10");
        platfromMap.put("tv.pps.mobile", "5");
    }

    /**
     * 备份已存在的RN的业务bundle包
     * 1.preRN文件夹和RN文件夹均存在时，将RN文件夹内除base外的业务包移到preRN下
     * 2.否则直接删除RN文件夹内业务bundle包
     */
    private void backupPreRNFile(Context context) {
        // preRN is emptied first so that it ends up holding only the bundles of the app version
        // being replaced.
        cleanPreRN(context);
        File rnDir = new File(getRNDir(context));
        File preRNDir = new File(getPreRNDir(context));
        // Bundles are moved only when both directories already exist; otherwise they are deleted
        // and every bundle will be downloaded again.
        if (preRNDir.isDirectory() && rnDir.isDirectory()) {
            File[] bizBundleDir = rnDir.listFiles();
            for (File file : bizBundleDir) {
                //移到preRN文件夹
                if (!file.getName().equals(QYReactConstants.KEY_BASE)) {
                    // mPreRNDir is already set here because getPreRNDir ran above.
                    FileUtils.renameFile(file, new File(mPreRNDir + "/" + file.getName()), true);
                }
            }
        } else {
            // doDeleteFile keeps every entry whose path contains "rnbase".
            doDeleteFile(context);
        }
    }

    /**
     * For each patch entry, records its sig, skips ids covered by assets or excluded by
     * isLessActiveBiz, and otherwise queues a download when the server version is newer than the
     * stored one or the local bundle is not ready. Same-version bundles that are not ready are
     * first restored from preRN. Queued ids are marked pending and downloaded in PatchInfo order,
     * then preRN is emptied.
     */
    private void checkDownloadRule(Context context, final JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        try {
            List<PatchInfo> downloadList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String id = obj.getString("id");
                String sig = obj.getString("sig");
                long serverVersion = obj.getLong("version");
                QYReactTraceUtil.QYReactTraceInfo info = new QYReactTraceUtil.QYReactTraceInfo();
                info.setServerPatchInfo(obj.toString());
                info.setBizId(id);
                info.setHeadInfo(getHeadInfoContent(id, context));
                // The sig is stored before the skip checks, so isBundleReady also sees it for ids
                // that are skipped.
                sigMap.put(id, sig);
                // True when the copy in assets has a version at least as high as the server's, so
                // nothing needs downloading.
                boolean assetNew = isAssetsBundleNew(context, id, serverVersion, info);
                boolean localNew = isLessActiveBiz(id);
                // Skipped ids are neither downloaded, marked pending, nor given a trace entry.
                if (assetNew || localNew) {
                    //不进行更新操作,不删除
                    continue;
                }
                boolean bundleReady = isBundleReady(id, context);
                info.appendUpdateInfo("isBundleReady:" + bundleReady);
                // The stored version is kept under the bundle id itself; 0 when nothing was ever
                // stored, so any positive server version counts as newer.
                long localVersion = SharedPreferencesFactory.get(context, id, 0l);
                info.setSpVersion("" + localVersion);
                boolean bundleVersionUpdate;
                // Example: server 5 against stored 3 is an update and is always downloaded.
                if (serverVersion > localVersion) {
                    bundleVersionUpdate = true;
                    QYReactLog.d("bundle version updated, version:", serverVersion, "localVersion:", localVersion);
                } else if (serverVersion != localVersion || bundleReady) {
                    bundleVersionUpdate = false;
                } else {
                    //版本相同但bundle未就绪时，若preRN文件夹下该业务包存在就移回
                    String sourcePath = getPreRNDir(context) + "/" + id;
                    if (FileUtils.isDirectoryExist(sourcePath)) {
                        FileUtils.renameFile(new File(sourcePath), new File(getBizPath(context, id)), true);
                    }
                    // Re-checked after the restore; if the bundle is still not ready it is
                    // downloaded at the same version.
                    bundleReady = isBundleReady(id, context);
                    bundleVersionUpdate = false;
                }
                //bundleReady = true && bundleVersionUpdate = false 不下载，
                //其他情况均要下载
                if (bundleVersionUpdate || !bundleReady) {
                    QYReactLog.d("isBundleReady:", bundleReady, ",id:", id);
                    remotePatchPendingMap.put(id, serverVersion);
                    PatchInfo info2 = new PatchInfo();
                    info2.id = id;
                    info2.download = obj.getString("download");
                    info2.sig = sig;
                    info2.version = "" + serverVersion;
                    // The order value decides the download sequence once startDownloadWithOrder
                    // sorts the list.
                    info2.order = PatchInfo.getOrder(id);
                    downloadList.add(info2);
                    info.setUpdatePatchInfo(info2);
                }
                info.appendUpdateInfo("bundleVersionUpdate:" + bundleVersionUpdate);
                info.appendUpdateInfo("add download list");
                QYReactTraceUtil.setQYReactTraceInfo(id, info);
            }
            if (downloadList.size() > 0) {
                // Downloads start only after every entry has been examined, so one malformed entry
                // stops the whole batch.
                startDownloadWithOrder(context, downloadList);
            }
            // Emptying preRN here means bundles can be restored from it only during the first
            // check after an app upgrade.
            cleanPreRN(context);//清空文件夹内缓存的文件，
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("checkDownloadRule: json failed: ", e.getMessage());
        }
    }

    /**
     * Deletes every child of preRN but keeps the directory itself.
     */
    private void cleanPreRN(Context context) {
        File preRNDir = new File(getPreRNDir(context));
        if (preRNDir.isDirectory()) {
            File[] preRNFile = preRNDir.listFiles();
            for (File file1 : preRNFile) {
                FileUtils.deleteFiles(file1);
            }
        }
    }

    /**
     * Copies an asset to path through a "_tmp" sibling and renames it into place only after the
     * whole asset is written, so a failing read never replaces the existing target.
     */
    private static boolean copyAssetsToFile(String fileName, String path, Context ctx) {
        QYReactLog.d("prepareBaseBundle begin:", path);
        String tmpPath = path + "_tmp";
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = ctx.getAssets().open(fileName);
            File file = new File(tmpPath);
            File parent = file.getParentFile();
            // On first run the bundle directory may not exist yet.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            int length;
            byte[] buffer = new byte[1024];
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            File rename = new File(path);
            deleteFile(rename);
            // The old target is deleted just before because rename does not replace an existing
            // file.
            file.renameTo(rename);
            QYReactLog.d("prepareBaseBundle end:", path);
            return true;
        } catch (IOException e) {
            QYReactLog.e("copyAssetsToFile fail", e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ExceptionUtils.printStackTrace(ioException);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ExceptionUtils.printStackTrace(ioException);
                }
            }
        }
    }

    /**
     * 将参数一的文件copy到参数2
     *
     * @param from 源路径
     * @param to   目标路径
     * @return 是否成功
     */
    private boolean copyFile(String from, String to) {
        FileOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File toFile = new File(to);
            File parent = toFile.getParentFile();
            // The parent is null when to has no directory part.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(toFile);
            fileInputStream = new FileInputStream(new File(from));
            int length;
            byte[] buffer = new byte[1024];
            while ((length = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ExceptionUtils.printStackTrace(ioException);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ioException) {
                    ExceptionUtils.printStackTrace(ioException);
                }
            }
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param file 将要删除的文件目录
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error, which is handled like an empty directory.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    /**
     * Deletes every entry of the rn directory except those whose path contains "rnbase", removing
     * rn itself when it is empty.
     */
    private void doDeleteFile(Context context) {
        File rnDir = new File(getRNDir(context));
        if (rnDir.isDirectory()) {
            File[] files = rnDir.listFiles();
            if (files == null || files.length == 0) {
                rnDir.delete();
                return;
            }
            for (File file : files) {
                // The test is a substring match on the whole absolute path, not on the entry name.
                if (!file.getAbsolutePath().contains("rnbase")) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Promotes the ".temp" bundle and headinfo files that unPackSuccess staged while a host was
     * live, for each id listed under "rn_temp_bizids", then clears that list.
     */
    private void doMoveTempFiles(Context context) {
        String bizIds = SharedPreferencesFactory.get(context, "rn_temp_bizids", "");
        if (TextUtils.isEmpty(bizIds)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(bizIds);
            for (int i = 0; i < array.length(); i++) {
                String id = array.getString(i);
                String bizPath = getInstance(context).getBizPath(context, id);
                File dest = new File(bizPath + "/index.android.js");
                File bundleTemp = new File(bizPath + "/index.android.js.temp");
                // Only ids whose temp file exists are promoted, so an id listed twice is handled
                // by its first occurrence and skipped after that.
                if (bundleTemp.exists()) {
                    FileUtils.deleteFile(dest);
                    FileUtils.renameFile(bundleTemp, dest, true);
                    QYReactLog.i("Rename temp file");
                }
                dest = new File(bizPath + "/index.android.headinfo");
                bundleTemp = new File(bizPath + "/index.android.headinfo.temp");
                if (bundleTemp.exists()) {
                    FileUtils.deleteFile(dest);
                    FileUtils.renameFile(bundleTemp, dest, true);
                }
            }
            // The list is cleared only after every id is processed; on a JSON error it stays set
            // and the next start tries again.
            SharedPreferencesFactory.set(context, "rn_temp_bizids", "");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 获取对应的实例
     *
     * @param context
     * @return 单例
     */
    public static synchronized QYReactPatchManager getInstance(Context context) {
        if (manager == null) {
            manager = new QYReactPatchManager();
            manager.initPathMap(context);
        }
        return manager;
    }

    /**
     * Resolved once from the original context and cached; later calls ignore their context.
     */
    private String getPreRNDir(Context context) {
        if (TextUtils.isEmpty(mPreRNDir)) {
            mPreRNDir = StorageCheckor.getInternalDataFilesDir(BaseLineService.getOriginalContext(context), "preRN").getAbsolutePath();
        }
        return mPreRNDir;
    }

    /**
     * Same lazy caching as getPreRNDir, for the "rn" directory.
     */
    private String getRNDir(Context context) {
        if (TextUtils.isEmpty(mRNDir)) {
            mRNDir = StorageCheckor.getInternalDataFilesDir(BaseLineService.getOriginalContext(context), "rn").getAbsolutePath();
        }
        return mRNDir;
    }

    /**
     * Must run before any bundle is loaded, since it is the only place staged temp files are
     * promoted and old bundles cleared after an upgrade.
     */
    private void initPathMap(Context context) {
        String versionName = PackageVersions.getVersionName(context);
        String versionName_pref = SharedPreferencesFactory.get(context, "rn_app_version", "0");
        // The stored default "0" differs from any real version name, so a fresh install also takes
        // the backup branch.
        if (!TextUtils.equals(versionName, versionName_pref)) {
            //升级后全更新一次
            backupPreRNFile(context);
            SharedPreferencesFactory.set(context, "rn_app_version", versionName, true);
        } else {
            // Staged temp files are promoted only on a start with an unchanged app version; on an
            // upgrade start they go with their bundle directory.
            doMoveTempFiles(context);
        }
    }

    /**
     * bundle(比如base.bundle和plugin.bundle)在assets中的版本是否已经最新
     * 如果assets中的版本，已经大于等于服务器上的版本号，则assets中的是最新的
     *
     * @param context
     * @param bizId
     * @return true:assets中的配置表是最新的，false:assets中的配置表不是最新的,需要从服务器下载
     */
    private boolean isAssetsBundleNew(Context context, String bizId, long serverVersion, QYReactTraceUtil
            .QYReactTraceInfo info) {
        String bundlePath = "assets://" + bizId + ".bundle";
        BundleInfo assetBundleInfo = BundleInfo.parseBundle(context, bundlePath);
        // An unparseable or missing asset bundle counts as not newest, so the server version
        // decides.
        if (assetBundleInfo == null) {
            String log = "bundle parse error,bundle path:" + bundlePath;
            info.setAssetVersion(log);
            QYReactLog.d(log);
            return false;
        }
        info.setAssetVersion("" + assetBundleInfo.getBundleVersion());
        // Example: server 7 against asset 7 returns true and the id is skipped; server 8 returns
        // false.
        return serverVersion <= assetBundleInfo.getBundleVersion();
    }

    /**
     * Resolves the path through the getFilePath cache and tests that the bundle file exists.
     */
    private boolean isBundleExist(String id, Context context) {
        String path = getFilePath(id, context);
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    /**
     * Returns true whenever both path and sig are non-empty.
     */
    private boolean isBundleUnModified(String path, String sig, Context context) {
        //只校验路径和sig非空
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(sig);
    }

    /**
     * 游离于RN主版本之外的轻量业务Bundle包
     *
     * @return 是否为此类业务
     */
    private boolean isLessActiveBiz(String id) {
        return "rntrain".equals(id) || "html_activity_financing".equals(id);
    }


    /**
     * 开始下载对应的id的压缩包
     *
     * @param context 上下文
     * @param id      bizid
     * @param url     下载路径
     * @param name    下载名字
     */
    private void startDownload(final Context context, final String id, final String url, String name, String md5, long version) {
        // Example: a URL ending "bundle.7z" gives "7z"; one ending "bundle.zip", or anything else,
        // gives "zip".
        String ext = COMPRESS_7Z;
        if (!url.endsWith(ext)) {
            ext = COMPRESS_ZIP;
        }
        // The archive is saved inside the bundle's own directory as id.ext, for example
        // rn/demo/demo.zip.
        String path = getArchivePath(context, id, ext);
        // The download goes to a "_tmp" path, and onComplete renames it to the archive path, so a
        // half-downloaded file never sits at the archive path.
        FileDownloadObject obj = new FileDownloadObject(url, id + "." + ext + "_tmp", path + "_tmp");
        FileDownloadObject.DownloadConfig downloadConfig = new FileDownloadObject.DownloadConfig();
        downloadConfig.needVerify = true;
        downloadConfig.verifyWay = 1;
        // The sig from the patch entry arrives as md5 and is used as the download verification
        // value.
        downloadConfig.verifySign = md5;
        downloadConfig.type = 2;
        downloadConfig.allowedInMobile = false; // 不允许移动网络下自动下载
        downloadConfig.setNeedDownloadingCallback(false);
        downloadConfig.setNeedStartCallback(false);
        obj.mDownloadConfig = downloadConfig;

        // The callback gets the bundle directory as its unpack target; it switches to a temp
        // directory when a host is live.
        FileDownloadManager.downloadFile(context, obj, new BundleDownloadCallBack(path, id, version, context, getBizPath(context, id)));
        QYReactLog.d("startDownload: obj.id = ", url, ", download to path ", obj.getDownloadPath());
        if (QYReactTraceUtil.getQYReactTraceInfo(id) != null) {
            QYReactTraceUtil.getQYReactTraceInfo(id).appendUpdateInfo("startDownload: obj.id = ").appendUpdateInfo(url).appendUpdateInfo(", download to path ").appendUpdateInfo(obj.getDownloadPath());
        }
    }

    /**
     * 根据数据列表的顺序下载
     *
     * @param context
     * @param downloadList
     */
    private void startDownloadWithOrder(Context context, List<PatchInfo> downloadList) {
        // Sorts in place using PatchInfo's ordering; the downloads run asynchronously, so this
        // fixes only the order in which they are queued.
        Collections.sort(downloadList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < downloadList.size(); i++) {
            PatchInfo patchInfo = downloadList.get(i);
            sb.append(patchInfo.id);
            sb.append(" ");
            startDownload(context, patchInfo.id, patchInfo.download, patchInfo.id +
                            ".bundle", patchInfo.sig,
                    Long.parseLong(patchInfo.version));
        }
        QYReactLog.d("Download Order :", sb.toString());
    }

    /**
     * 检测base.bundle是否存在
     *
     * @param context
     */
    public void checkBaseBundle(Context context) {
        // Ensures the base bundle file exists, copying it in through prepareBaseBundle when it is
        // missing.
        String mPath = getFilePath(QYReactConstants.KEY_BASE, context);
        File bundleFile = new File(mPath);
        if (!bundleFile.exists()) {
            prepareBaseBundle(context);
        } else if (!isBundleUnModified(mPath, BASE_BUNDLE_SIG, context)) {
            deleteFile(bundleFile);
            prepareBaseBundle(context);
        }
    }

    /**
     * 核心检测方法，检测对应的bizId,每个bundle id 相互独立
     *
     * @param activity
     * @param bundleId
     */
    public void checkBundle(@NonNull final Context activity, @NonNull String bundleId, @NonNull String md5) {
        //1,检测基础包是否存在
        checkBaseBundle(activity);
        // Low-end devices never contact the patch server; they keep only the base bundle.
        if (DeviceUtil.isLowEndDevice(activity)) {//在低端机上只更新baseBundle
            return;
        }
        // The response is handled in the callback, so this method returns before any download
        // decision is made.
        PatchUtil.buildBundleRequest(activity, bundleId, md5).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                QYReactLog.d("onResponse: ", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without a "patches" array throws here and is only logged.
                    JSONArray patches = obj.getJSONArray("patches");
                    checkDownloadRule(activity, patches);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    QYReactLog.e("onResponse: json failed: ", e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                QYReactLog.e("onFailure: rn patch visit failed: ", e.getMessage());
            }
        });
    }

    /**
     * 获取压缩包路径
     *
     * @param context
     * @param id      bizid
     * @param ext     压缩格式
     * @return 压缩包路径
     */
    public String getArchivePath(Context context, String id, String ext) {
        // Example: id "demo" with ext "zip" gives rn/demo/demo.zip.
        return getBizPath(context, id) + "/" + id + "." + ext;
    }

    /**
     * Directory of one bundle, rn/id; it is also where its archive is stored.
     */
    public String getBizPath(Context context, String id) {
        return getRNDir(context) + "/" + id;
    }

    /**
     * 获取完整的文件路径
     *
     * @param id
     * @param context
     * @return 文件路径
     */
    public String getFilePath(String id, Context context) {
        // A cached path is returned even if the rn directory was resolved differently afterwards.
        if (pathMap != null && pathMap.containsKey(id)) {
            return pathMap.get(id);
        }
        String path = getBizPath(context, id) + "/index.android.js";
        pathMap.put(id, path);
        return path;
    }

    /**
     * Returns the headinfo file content of the bundle for trace logs, or a fixed error text when
     * reading fails.
     */
    public String getHeadInfoContent(String id, Context context) {
        try {
            String headinfo = getBizPath(context, id) + "/index.android.headinfo";
            return FileUtils.file2String(headinfo);
        } catch (Exception e) {
            QYReactLog.e(e);
        }
        return "read headinfo error";
    }

    /**
     * 获取远程等待更新的BundleVersion
     *
     * @param bizId
     */
    public long getPendingPatchVersion(String bizId) {
        // 0 means no download is pending for this id.
        Long pendingVersion = remotePatchPendingMap.get(bizId);
        return pendingVersion != null ? pendingVersion : 0l;
    }

    /**
     * 获取平台id
     *
     * @param context
     * @return 平台id
     */
    public String getPlatformId(Context context) {
        // Null for a null context and for packages missing from the platform table.
        if (context != null) {
            return platfromMap.get(context.getPackageName());
        }
        return null;
    }

    /**
     * Creates rn/temp/ if needed and returns rn/temp/id, without creating the id directory.
     */
    public String getTempBizPath(Context context, String id) {
        String path = getRNDir(context) + "/temp/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + id;
    }


    /**
     * 获取对应的bundle，进行初始化时判断该id对应的bundle是否准备好
     *
     * @param id
     * @param context
     * @return 是否准备好
     */
    public boolean isBundleReady(String id, Context context) {
        // Readiness needs the bundle file to exist and a sig for the id from a patch response in
        // this process.
        boolean isExist = isBundleExist(id, context);
        if (isExist) {
            String path = getFilePath(id, context);
            return isBundleUnModified(path, sigMap.get(id), context);
        }
        return false;
    }

    /**
     * 准备base.bundle
     *
     * @return 是否成功
     */
    public boolean prepareBaseBundle(Context ctx) {
        // Copies the base bundle in, preferring the downloaded "rnbase" copy over the one in
        // assets; it also replaces an existing base file judged modified when an "rnbase" copy
        // exists.
        String bizId = BizId.base.name();
        String filePath = getFilePath(bizId, ctx);
        File baseFile = new File(filePath);
        // rnbase resolves to rn/rnbase/index.android.js, which exists only after an rnbase
        // download has been unpacked.
        String filePathPreset = getFilePath("rnbase", ctx);
        File baseFileAssets = new File(filePathPreset);
        if (!baseFile.exists()) {
            if (baseFileAssets.exists()) {
                // Copying the rnbase file does not update the stored base version.
                return copyFile(filePathPreset, filePath);
            } else {
                //assets base版本校验
                BundleInfo bundleInfo = BundleInfo.parseBundle(ctx, "assets://" + QYReactConstants.BUNDLE_BASE);
                // The asset is parsed first so that its version is known before copying; if it
                // cannot be parsed nothing is copied.
                if (bundleInfo == null) {
                    QYReactLog.e("prepareBaseBundle faile:base.bundle parse error");
                    return false;
                }
                boolean result = copyAssetsToFile(QYReactConstants.BUNDLE_BASE, filePath, ctx);
                if (result) {
                    // Storing the asset version gives checkDownloadRule a local version to compare
                    // for the base id.
                    SharedPreferencesFactory.set(ctx, BizId.base.name(), bundleInfo.getBundleVersion());
                }
                return result;
            }
        }
        // The base file exists here; it is replaced only when judged modified and an rnbase copy
        // is present, otherwise it is kept and true returned.
        boolean bundleUnModified = isBundleUnModified(filePath, BASE_BUNDLE_SIG, ctx);
        if (!bundleUnModified && baseFileAssets.exists()) {
            deleteFile(baseFile);
            return copyFile(filePathPreset, filePath);
        }
        return true;
    }

    /**
     * 移除对应的pending
     *
     * @param id
     */
    public void removePendingPatch(String id) {
        // Called after a successful unpack, so a later getPendingPatchVersion for this id returns
        // 0.
        remotePatchPendingMap.remove(id);
    }

    /**
     * One instance per download: it moves the finished archive into place, unpacks it and records
     * the new version, reporting errors to the trace log.
     */
    static class BundleDownloadCallBack implements FileDownloadCallback {
        /**
         * Path of the archive, the target of the rename from the "_tmp" download path.
         */
        String destPath;
        String bizId;
        long version;
        /**
         * Weak, so a pending download does not keep the context alive; if it is collected the
         * version bookkeeping after unpacking is skipped.
         */
        WeakReference<Context> contextWeakReference;
        /**
         * Unpack target; replaced by rn/temp/id when the bundle's host is live.
         */
        String bizDir;
        /**
         * Captured when the callback is built and may be null if no trace info was set for the id.
         */
        private QYReactTraceUtil.QYReactTraceInfo mQYReactTraceInfo;

        public BundleDownloadCallBack(String path, String id, long version, final Context context, String
                bizDir) {
            this.destPath = path;
            bizId = id;
            this.version = version;
            contextWeakReference = new WeakReference<Context>(context);
            this.bizDir = bizDir;
            mQYReactTraceInfo = QYReactTraceUtil.getQYReactTraceInfo(id);
        }

        @Override
        public void onStart(FileDownloadObject obj) {
        }

        @Override
        public void onDownloading(FileDownloadObject obj) {
        }

        @Override
        public void onError(FileDownloadObject obj) {
            // Removes the partial download; the id stays in remotePatchPendingMap.
            deleteFile(new File(obj.getDownloadPath()));
            FileDownloadManager.unregisterCallback(obj.getId(), this);
            if (mQYReactTraceInfo != null) {
                mQYReactTraceInfo.appendUpdateInfo("download error:").appendUpdateInfo(obj.toString());
                QYReactTraceUtil.saveToSp(bizId);
                QYReactTraceUtil.reportBizError(null, mQYReactTraceInfo.getBizId(), "download error");
            }
        }

        @Override
        public void onAbort(FileDownloadObject obj) {
            // Same cleanup as onError; the pending mark also stays.
            deleteFile(new File(obj.getDownloadPath()));
            FileDownloadManager.unregisterCallback(obj.getId(), this);
            if (mQYReactTraceInfo != null) {
                mQYReactTraceInfo.appendUpdateInfo("download abort:").appendUpdateInfo(obj.toString());
                QYReactTraceUtil.saveToSp(bizId);
                QYReactTraceUtil.reportBizError(null, mQYReactTraceInfo.getBizId(), "download abort");
            }
        }

        @Override
        public void onComplete(final FileDownloadObject bean) {
            Random random = new Random();
            // nextInt(1000) equals 0 with a chance of 1 in 1000, so about one in a thousand
            // successful downloads is reported.
            if (random.nextInt(1000) == 0) {
                QYReactPerfMonitor.postDownloadSuccess(QyContext.getAppContext(), bizId, String.valueOf(version));
            }
            File destFile = new File(destPath);
            // The previous archive is deleted because renameTo does not overwrite an existing
            // file.
            deleteFile(destFile);
            File downFile = new File(bean.getDownloadPath());
            // With no downloaded file there is nothing to unpack; the pending mark and stored
            // version are left unchanged.
            if (!downFile.exists()) {//如果rn对应的download的对象下载路径不存在
                FileDownloadManager.unregisterCallback(bean.getId(), this);
                return;
            }
            downFile.renameTo(destFile);
            boolean isUsingUpdate = false;
            // A live host may still be reading the bundle directory, and rnbase is always treated
            // this way, so both unpack to a temp directory instead.
            if ("rnbase".equals(bizId) || QYReactEnv.getReactHostByBizId(bizId) != null) {
                isUsingUpdate = true;
            }
            if (isUsingUpdate) {
                //使用临时路径
                QYReactLog.i("host is Using, unpack to temp path");
                bizDir = QYReactPatchManager.getInstance(QyContext.getAppContext()).getTempBizPath(QyContext
                        .getAppContext(), bizId);
            }
            if (mQYReactTraceInfo != null) {
                mQYReactTraceInfo.appendUpdateInfo("download Complete ,FileDownloadObject info:").appendUpdateInfo
                        (bean.toString());
            }
            // Copied into a final local because the anonymous callback below reads it.
            final boolean finalIsUpdate = isUsingUpdate;
            PatchUtil.unpackZipBundle(destPath, bizDir, version, new PatchUtil.UnPackCallBack() {
                @Override
                public void unPackFailed(String msg) {
                    // On unpack failure the stored version is not updated, so the next check
                    // downloads again.
                    FileDownloadManager.unregisterCallback(bean.getId(), BundleDownloadCallBack.this);
                    if (mQYReactTraceInfo != null) {
                        mQYReactTraceInfo.appendUpdateInfo("unPackFailed  info:" + msg);
                        QYReactTraceUtil.saveToSp(bizId);
                        QYReactTraceUtil.reportBizError(null, mQYReactTraceInfo.getBizId(), "unPack Failed");
                    }
                }

                @Override
                public void unPackSuccess() {
                    if (finalIsUpdate) {
                        String mPath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getBizPath
                                (QyContext.getAppContext(), bizId);
                        String tempBundle = bizDir + "/index.android.js";
                        String finalBundle = mPath + "/index.android.js.temp";
                        // Files are copied next to the live ones with a ".temp" suffix;
                        // doMoveTempFiles swaps them in on the next start with the same app
                        // version.
                        boolean success = FileUtils.copyToFile(new File(tempBundle), new File(finalBundle));

                        String tempBundle2 = bizDir + "/index.android.headinfo";
                        String finalBundle2 = mPath + "/index.android.headinfo.temp";
                        // Only the bundle copy result is checked; a missing headinfo does not stop
                        // staging.
                        FileUtils.copyToFile(new File(tempBundle2), new File(finalBundle2));

                        if (!success) {
                            QYReactLog.i("copy temp file error");
                            FileDownloadManager.unregisterCallback(bean.getId(), BundleDownloadCallBack.this);
                            if (mQYReactTraceInfo != null) {
                                mQYReactTraceInfo.appendUpdateInfo("copy temp file error");
                                QYReactTraceUtil.reportBizError(null, mQYReactTraceInfo.getBizId(), "copy temp file " +
                                        "error");
                            }
                            return;
                        }
                        // The temp unpack directory is removed once its files are staged.
                        FileUtils.deleteFiles(new File(bizDir));

                        //save bizId to sp
                        String bizIds = SharedPreferencesFactory.get(QyContext.getAppContext(), "rn_temp_bizids", "");
                        try {
                            JSONArray array;
                            QYReactLog.i("bizIds: ", bizIds);
                            if (TextUtils.isEmpty(bizIds)) {
                                array = new JSONArray();
                            } else {
                                array = new JSONArray(bizIds);
                            }
                            array.put(bizId);
                            QYReactLog.i("added bizIds: ", array.toString());
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "rn_temp_bizids",
                                    array.toString());
                            if (mQYReactTraceInfo != null) {
                                mQYReactTraceInfo.appendUpdateInfo("tmpBizs:" + array);
                            }
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    if (mQYReactTraceInfo != null) {
                        mQYReactTraceInfo.appendUpdateInfo("unPackSuccess");
                        QYReactTraceUtil.saveToSp(bizId);
                    }
                    // If the context was collected, the pending mark, stored version and archive
                    // are all left as they are.
                    if (contextWeakReference.get() != null) {
                        QYReactLog.d("bundle download complete,path:", destPath, ",version:", version);
                        QYReactPatchManager.getInstance(contextWeakReference.get()).removePendingPatch(bizId);
                        //这里增加对应的版本更新
                        SharedPreferencesFactory.set(contextWeakReference.get(), bizId, version);
                        //删除压缩文件
                        FileUtils.deleteFiles(new File(destPath));
                    }
                    // Unregistered last, after every other step of a successful unpack.
                    FileDownloadManager.unregisterCallback(bean.getId(), BundleDownloadCallBack.this);
                }
            });
        }

        @Override
        public String toString() {
            return "BundleDownloadCallBack{" +
                    ", destPath='" + destPath + '\'' +
                    ", bizId='" + bizId + '\'' +
                    ", version=" + version +
                    ", bizDir='" + bizDir + '\'' +
                    '}';
        }
    }
}
