/*
 * Keeps a local copy of the emoticon set matching the server config, and serves the resulting
 * items to the input panel. onEmoticonDataReady stores the data and zip URL and calls startSync.
 * startSync compares the stored version with the server version and checks that the saved files
 * exist. If both match it stops; otherwise it sorts the beans and runs syncJob on a background
 * thread. syncJob prepares the cache directory, deletes the old config and files, then downloads
 * and unzips the zip. It builds one item per bean with both images present and saves the items as
 * JSON plus the version in SharedPreferences. getConfigBeans returns the in-memory list, reloading
 * it from the saved JSON when empty.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.danmaku.model.EmoticonData;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.net.Response;

public class EmoticonSyncHelper {
    private static final String TAG = "[danmaku][emoticon]";
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EmoticonSyncHelper instance;
    private final static String emoticonDir = "danmaku" + File.separator + "emoticon";
    /**
     * Set on the calling thread before the job is submitted and cleared on the job thread, so a
     * sync requested while one runs returns early.
     */
    private volatile boolean syncing;
    private String currentVersion;
    /**
     * Computed once; when non-empty, ensureCacheDir returns at once, so later syncs reuse the
     * first path.
     */
    private String cacheDir;

    private EmoticonSyncHelper() {
    }

    private EmoticonsLoadedListener syncListener;
    /**
     * Replaced as a whole list under the instance lock rather than edited in place, so
     * getConfigBeans never sees a partly changed list.
     */
    private volatile List<EmoticonItem> configBeans = new ArrayList<EmoticonItem>();
    private List<EmoticonItem> builtBeans;
    private List<EmoticonData.EmoticonBean> emoticonBeans;
    private EmoticonData emoticonData;
    EmoticonData.EmoticonUrl emoticonUrl;
    /**
     * The step order matters. cacheDir must exist before the download writes into it, and the old
     * files are removed before new ones are built. The config is only saved after building, and
     * syncing is cleared after saving so a later startSync reads the new state. The listener, when
     * set, receives the sorted server beans, not the built items.
     */
    private DanmakuThreadJob syncJob = new DanmakuThreadJob() {
        @Override
        public Object onRun(Object... params) throws Throwable {
            ensureCacheDir();
            clearStaleConfig();
            downloadAndBuildBeans();
            persistSyncResult();
            syncing = false;
            if (syncListener != null) {
                syncListener.onEmoticonsLoaded(emoticonBeans);
            }
            return null;
        }
    };

    /**
     * 确保缓存目录已初始化：外部存储挂载时在应用内部缓存路径下创建并拼接各子层目录。
     */
    private void ensureCacheDir() {
        // If external storage is not mounted, cacheDir stays as it was and no directory is
        // prepared.
        if (!TextUtils.isEmpty(cacheDir)) {
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                // The path is the emoticon directory plus the data id, resolved under the app's
                // internal cache by StorageCheckor.
                String fullPath = emoticonDir + File.separator + emoticonData.getId();
                File eFile = StorageCheckor.getInternalStorageCacheDir(QyContext.getAppContext(), fullPath);
                cacheDir = eFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理之前持久化的配置：抹除已保存的配置JSON，以及内存中配置bean对应的表情文件、文件夹。
     */
    private void clearStaleConfig() {
        Context appContext = QyContext.getAppContext();
        // commit writes synchronously on the job thread, so the removal is on disk before any new
        // config is saved.
        SharedPreferences sp = appContext.getSharedPreferences("dm_emoticon_config", Context.MODE_PRIVATE);
        if (sp.contains("config")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("config");
            editor.commit();
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "clear emoticon_config_json");
        }
        // These are the items startSync loaded from the saved JSON, so their files come from the
        // previous sync; both the preview path and the main path are deleted.
        if (!CollectionUtils.isNullOrEmpty(configBeans)) {
            for (EmoticonItem item : configBeans) {
                deleteRecursively(item.getFilePath());
                deleteRecursively(item.getLocalPath());
            }
            synchronized (this) {
                configBeans = new ArrayList<EmoticonItem>();
            }
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "clear old configBeans and emoticons");
        }
    }

    /**
     * 持久化同步结果：构建配置bean成功后，落盘表情配置及当前版本号，便于下次同步时直接复用。
     */
    private void persistSyncResult() {
        // If no item was built, nothing is saved. The old config was already cleared, so the next
        // startSync finds no files and syncs again.
        if (!CollectionUtils.isNullOrEmpty(builtBeans)) {
            saveConfigBeans(builtBeans);
            if (emoticonData != null && !TextUtils.isEmpty(emoticonData.getVersion())) {
                saveVersion(emoticonData.getVersion());
            }
            synchronized (this) {
                configBeans = builtBeans;
            }
        }
    }

    /**
     * 下载并组装表情bean：基于远程zip包下载解压到本地，再按表情order顺序读取main/preview图并组装，加入配置bean列表供后续持久化。
     */
    private void downloadAndBuildBeans() {
        String fullPath = cacheDir;
        builtBeans = new ArrayList<EmoticonItem>();
        // relativePath is handed to StorageCheckor for directory entries, while fullPath is the
        // absolute directory where files are written.
        String relativePath = emoticonDir + File.separator + emoticonData.getId();
        DanmakuLog.debug(TAG, "fullPath= %s,relativePath=%s", fullPath, relativePath);
        boolean downloadByUrl = downloadAndUnzip(emoticonUrl.getValue(), relativePath, fullPath);
        // On failure builtBeans stays empty, so persistSyncResult saves nothing.
        if (!downloadByUrl) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "downloadByUrl failed");
            return;
        }
        DanmakuLog.debug(TAG, "downloadByUrl done");
        // emoticonBeans is already sorted by order, so the built list keeps that order. A bean
        // missing its main or preview webp is skipped rather than failing the sync; e.g. name
        // "smile" maps to cacheDir/smile.webp.
        for (EmoticonData.EmoticonBean bean : emoticonBeans) {
            String emotionFileName = fullPath + File.separator + bean.getName() + ".webp";
            String preViewFileName = fullPath + File.separator + bean.getPreviewName() + ".webp";
            File emotionFile = new File(emotionFileName);
            File preViewFile = new File(preViewFileName);
            if (!emotionFile.exists() || !preViewFile.exists()) {
                DanmakuLogReporter.keepLogToFeedBackFile(TAG,
                        "emoticon dir create failed emoticonPath=%s, previewPath=%s", emotionFileName, preViewFileName);
                continue;
            }
            String emotionFilePath = emotionFile.getPath();
            String preViewFilePath = preViewFile.getPath();
            EmoticonItem emoticonConfigBean = new EmoticonItem();
            // The main image goes in localPath, which EmoticonFloatView loads, and the preview
            // image goes in filePath.
            emoticonConfigBean.setLocalPath(emotionFilePath);
            emoticonConfigBean.setFilePath(preViewFilePath);
            emoticonConfigBean.setBean(bean);
            builtBeans.add(emoticonConfigBean);
        }
    }

    /**
     * 从共享存储读取已持久化的表情版本号，返回空串表示尚无记录，供同步流程判定是否需要重新拉取。
     */
    private String getStoredVersion() {
        Context context = QyContext.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("dm_emoticon_version", Context.MODE_PRIVATE);
        // The empty default keeps the equals call in startSync from ever receiving a null stored
        // version.
        return sp.getString("version", "");
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static EmoticonSyncHelper getInstance() {
        if (instance == null) {
            synchronized (EmoticonSyncHelper.class) {
                if (instance == null)
                    instance = new EmoticonSyncHelper();
            }
        }
        return instance;
    }

    /**
     * 启动表情同步：比对远端与本地版本，版本一致且文件齐全时直接复用已有配置跳过下载，否则下载、解析并持久化表情列表。
     */
    private void startSync() {
        if (syncing) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "emotion is downloading, return");
            return;
        }
        currentVersion = getStoredVersion();
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "getCurrentVersion mCurrentVersion : %s", currentVersion);
        // Reloads the in-memory list from the saved JSON, replacing whatever was held. These are
        // the items checkFilesExist inspects and clearStaleConfig later deletes.
        configBeans = loadConfigBeans();
        // An empty stored version never equals a non-empty server version, and checkFilesExist
        // returns false for an empty list, so a first run always syncs.
        if (currentVersion.equals(emoticonData.getVersion()) && checkFilesExist(configBeans)) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "emotion version and file is exsited, return");
            return;
        }
        emoticonBeans = emoticonData.getEmoticonList();
        // Sorts the list returned by getEmoticonList in place; the build loop relies on this
        // order.
        Collections.sort(emoticonBeans, new Comparator<EmoticonData.EmoticonBean>() {
            @Override
            public int compare(EmoticonData.EmoticonBean lhs, EmoticonData.EmoticonBean rhs) {
                // Ascending by order: for orders 3 and 1 the result is 2, so the bean with order 3
                // sorts after the bean with order 1.
                return lhs.getOrder()-rhs.getOrder();
            }
        });
        // Set before submitting so that a second data callback arriving while the job is queued
        // returns early.
        this.syncing = true;
        JobSubmitter.submit(syncJob);

    }

    /**
     * Called only from the request callback after it has validated the data, zip URL and emoticon
     * list.
     */
    final void onEmoticonDataReady(EmoticonData emoticonData, EmoticonData.EmoticonUrl emoticonZipUrl) {
        this.emoticonData = emoticonData;
        this.emoticonUrl = emoticonZipUrl;
        DanmakuLog.debug(TAG, "mEmoticonZipUrl : %s", emoticonZipUrl.getValue());
        this.startSync();
    }

    /**
     * 获取表情配置列表：内存为空时按需从存储加载，并记录日志。
     */
    public synchronized List<EmoticonItem> getConfigBeans() {
        if (CollectionUtils.isNullOrEmpty(configBeans)) {
            configBeans = loadConfigBeans();
        }
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "mEmoticonConfigBeans = %d", configBeans.size());
        return configBeans;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null if the directory cannot be read, and the delete result is only logged.
     */
    private static void deleteRecursively(String filePath) {
        File file = new File(filePath);
        if(file.isDirectory()){
            File[] files = file.listFiles();
            if (files != null) {
                for(File subFile: files){
                    deleteRecursively(subFile.getPath());
                }
            }
        }
        boolean result = file.delete();
        DanmakuLog.debug(TAG, "remove %s %b", file.getPath(), result);
    }

    /**
     * 下载远端表情zip包并解压到指定目录；解压过程跳过目录条目与 __MACOSX 杂项文件，返回下载/解压是否成功。
     */
    private boolean downloadAndUnzip(final String fileUrl, String relativePath, String fullPath) {
        ZipInputStream zis = null;
        OutputStream dos = null;
        try {
            NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();
            // executeSync blocks, which is acceptable because this runs on the job thread; the URL
            // is URL-decoded before the request.
            Response<InputStream> response = (Response<InputStream>) networkRequestManager.executeSync(QyContext.getAppContext(), new HttpRequestWrapper<InputStream>() {
                @Override
                public String buildRequestUrl(Context context, Object... params) {
                    setGenericType(InputStream.class);
                    disableAutoAddParams();
                    return URLDecoder.decode(fileUrl);
                }
            });
            if (response == null) {
                return false;
            }
            // The response stream is unzipped directly as it arrives, with no temporary zip file.
            zis = new ZipInputStream(response.result);

            // 调试模式下打印待下载文件的大小
            if (DebugLog.isDebug()) {
                // Opens a second connection only to log the Content-Length, which is -1 when the
                // server does not send one; nothing is read from it.
                URL url = new URL(URLDecoder.decode(fileUrl));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                int size = con.getContentLength();
                con.disconnect();
                DanmakuLog.debug(TAG, "downloadFiles: url = %s ; size is %d", fileUrl == null ? "null" : fileUrl, size);
            }

            ZipEntry entry;
            int count;
            byte[] buffer = new byte[1024];
            while ((entry = zis.getNextEntry()) != null) {
                // 创建目录
                if (entry.isDirectory()) {
                    String subpath = relativePath + File.separator + entry.getName();
                    // A missing directory is only logged; file entries are still written
                    // afterwards and fail there if their folder is absent.
                    if (!StorageCheckor.getInternalStorageCacheDir(QyContext.getAppContext(), subpath).exists()) {
                        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "sub dir create failed %s", subpath);
                    }
                    continue;
                }
                // 保存图片
                String entryPath = fullPath + File.separator + entry.getName();
                // 跳过 __MACOSX 目录下的杂项文件
                if (!TextUtils.isEmpty(entryPath) && entryPath.contains("__MACOSX")) {
                    continue;
                }
                // 跳过会解压到目标目录之外的条目
                String targetDir = new File(fullPath + File.separator).getCanonicalPath() + File.separator;
                if (!new File(entryPath).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                dos = new BufferedOutputStream(new FileOutputStream(entryPath));
                // read returns -1 at the end of the current entry, not the whole archive, so each
                // entry gets its own output file.
                while ((count = zis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
                dos.flush();
                IoUtils.closeQuietly(dos);
                // 文件处理完毕后置为空
                dos = null;
            }
            // True means the archive was read to the end; skipped entries do not count as failure,
            // since missing images are caught later per bean.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                DanmakuLog.error(TAG, e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                DanmakuLog.error(TAG, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                DanmakuLog.error(TAG, e.getMessage());
            }
        } finally {
            // Closing the zip stream also closes the response stream it wraps, on both success and
            // error.
            IoUtils.closeQuietly(zis);
            IoUtils.closeQuietly(dos);
        }
        return false;
    }

    /**
     * 持久化当前表情版本号到共享存储，供下次同步时做版本比对。
     */
    private void saveVersion(String version) {
        // An empty version is not saved, so the stored value stays as it was.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        Context context = QyContext.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("dm_emoticon_version", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version", version);
        editor.commit();
        DanmakuLog.debug(TAG, "setCurrentVersion version : %s", version);

    }

    /**
     * 将表情配置列表序列化为JSON持久化到共享存储，便于下次直接读取。
     */
    private void saveConfigBeans(List<EmoticonItem> configBeans) {
        if (CollectionUtils.isNullOrEmpty(configBeans)) {
            return;
        }
        // The whole list is written as one JSON string under "config", which loadConfigBeans reads
        // back with the matching TypeToken.
        Gson gson = new Gson();
        String configJson = gson.toJson(configBeans);
        Context context = QyContext.getAppContext();
        SharedPreferences emoticonSharedPref = context.getSharedPreferences("dm_emoticon_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = emoticonSharedPref.edit();
        editor.putString("config", configJson);
        editor.commit();
        DanmakuLog.debug(TAG, "setEmoticonConfigBeans configJson : %s", configJson);

    }

    /**
     * 校验配置bean对应的主图与预览图文件是否都已存在，任一缺失即判定需重新下载。
     */
    private boolean checkFilesExist(List<EmoticonItem> beans) {
        // An empty or null list counts as missing, which forces a sync in startSync.
        if (CollectionUtils.isNullOrEmpty(beans)) {
            return false;
        }
        File emotionFile, preViewFile;
        for (EmoticonItem bean : beans) {
            emotionFile = new File(bean.getLocalPath());
            preViewFile = new File(bean.getFilePath());
            if (!emotionFile.exists() || !preViewFile.exists()) {
                DanmakuLogReporter.keepLogToFeedBackFile(TAG,
                        "checkFileExist false emoticonPath=%s, previewPath=%s", emotionFile.getPath(), preViewFile.getPath());
                return false;
            }
        }
        return true;
    }

    /**
     * 从共享存储读取并反序列化表情配置列表，缺省时返回空列表。
     */
    private List<EmoticonItem> loadConfigBeans() {
        List<EmoticonItem> configBeans = new ArrayList<EmoticonItem>();
        Context context = QyContext.getAppContext();
        SharedPreferences emoticonSharedPref = context.getSharedPreferences("dm_emoticon_config",
                Context.MODE_PRIVATE);
        String configJson = emoticonSharedPref.getString("config", "");
        Gson gson = new Gson();
        // Gson returns null for the empty default string, and that case is turned into a new empty
        // list below.
        configBeans = gson.fromJson(configJson, new TypeToken<List<EmoticonItem>>() {
        }.getType());
        DanmakuLog.debug(TAG, "configJson = %s", configJson);
        if (configBeans == null) {
            return new ArrayList<>();
        }
        return configBeans;
    }
}
