/*
 * Keeps downloaded Lottie animation packages and a GL font package on the device in step with
 * lists supplied by callers. A public sync call reloads the persisted state and drops incoming
 * entries that are already up to date. It then submits one background job that deletes outdated
 * files, downloads and unzips the zip packages, optionally expires stored entries absent from a
 * full list, and writes the state back. Only one sync runs at a time, and calls made while one is
 * running are ignored. The instance fields holding the incoming lists, the stored map and the GL
 * beans are set on the calling thread and then read and changed by the job.
 */
package com.iqiyi.danmaku.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.config.bean.GLLibBean;
import com.iqiyi.danmaku.config.bean.LottieBean;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.net.Response;

public class LottieSyncHelper implements DanmakuBizController.IDanmakuBizEventListener {
    /**
     * Format for timestamped font directories; downloadFont fills %d with
     * System.currentTimeMillis(), giving names such as danmaku/gl_libs/font_12345.
     */
    private static final String fontDirFormat;
    private static final String libSoDirFormat;
    private static final String easterEggDir;
    private static final String glLibsDir;
    /**
     * Incoming lottie list for the current sync, trimmed in place by removeUnchangedLotties; it is
     * null for a GL-only sync, which skips every lottie step.
     */
    private List<LottieBean> lottieBeans;
    /**
     * Persisted id-to-config map, reloaded at the start of each sync and written back by
     * saveConfigs; removeLottieFiles deletes entries from it.
     */
    private HashMap<Long, LottieConfigBean> lottieConfigs;
    /**
     * Persisted GL state (font path and URL); downloadFont and cleanupOutdatedFiles change this
     * object, not the pending one.
     */
    private GLLibBean glLibBean;
    /**
     * Bean requested by syncGLLib; when non-null it turns on the GL cleanup, the font download and
     * the GL save step.
     */
    private GLLibBean pendingGLLibBean;
    private Context context;
    private String easterEggCacheDir;
    private String glLibDataDir;
    private SyncCallback callback;
    /**
     * Ids of every bean in the latest incoming list, collected before unchanged beans are dropped,
     * so removeExpiredLotties does not treat those ids as absent.
     */
    private HashSet<Long> keptIds;
    /**
     * Guards against overlapping syncs; startSync sets it and the job's finally block clears it.
     */
    private boolean isSyncing = false;
    /**
     * True only after syncLottieBeans, and only then does the job expire stored lotties that are
     * missing from the list.
     */
    private boolean fullSync;
    /**
     * The steps run in a fixed order: resolve directories, delete outdated files, download,
     * optionally expire, then persist. Deletions therefore happen before new files are written,
     * and the map is saved last. If a step throws, isSyncing is still cleared but the callback is
     * never reached.
     */
    private DanmakuThreadJob syncJob = new DanmakuThreadJob() {
        @Override
        public Object onRun(Object[] objects) throws Throwable {

            try {
                prepareDirs();

                cleanupOutdatedFiles();

                downloadResources();

                if (fullSync)
                    removeExpiredLotties();

                saveConfigs();
            } finally {
                isSyncing = false;
            }

            if (callback != null) {
                callback.onSyncFinished();
            }

            return null;
        }
    };

    @SuppressLint("UseSparseArrays")
    public LottieSyncHelper(Context context) {
        this.context = context;
    }

    /**
     * Keys are collected first because removeLottieFiles removes entries from lottieConfigs, and
     * removing them while iterating its keySet would throw. An entry is deleted only when its id
     * is not in keptIds and its bean is missing or its expire time is not after now; for example,
     * an expireTime equal to the current millis already counts as expired.
     */
    private void removeExpiredLotties() {
        if (lottieBeans == null)
            return;

        List<Long> keys = new ArrayList<>();
        for (Long key : lottieConfigs.keySet()) {
            if (!keptIds.contains(key))
                keys.add(key);
        }
        for (Long key : keys) {
            if (lottieConfigs.get(key) != null) {
                LottieBean lb = lottieConfigs.get(key).getLottieBean();
                if (lb == null || lb.getExpireTime() <= System.currentTimeMillis()) {
                    removeLottieFiles(lottieConfigs.get(key));
                }
            }
        }

    }

    /**
     * Persists only what this sync touched: the lottie map when a list was given, and the stored
     * GL bean (changed in place) when a GL sync was requested.
     */
    private void saveConfigs() {
        if (lottieBeans != null)
            DanmakuConfigUtils.getBigDataRecord().setLottieConfig(lottieConfigs);
        if (pendingGLLibBean != null)
            DanmakuConfigUtils.getBigDataRecord().setGLLibBean(glLibBean);
    }

    /**
     * Pruning runs on the caller's thread before the job is submitted, so the job sees only the
     * beans that need work.
     */
    private void startSyncJob() {
        removeUnchangedLotties();

        JobSubmitter.submit(syncJob);
    }

    /**
     * Compares the requested font URL with the stored one, treating the stored URL as empty when
     * the font file is gone, so a deleted file forces a new download of the same URL. Each outcome
     * sends its own load pingback code.
     */
    private void downloadFont() {
        String latestUrl = pendingGLLibBean.getFontRemoteUrl();
        String historyUrl = glLibBean.getFontRemoteUrl();
        String currentUrl = FileUtils.isFileExist(glLibBean.getFontPath()) ? historyUrl : "";

        if (!TextUtils.isEmpty(latestUrl) && !latestUrl.equals(currentUrl)) {
            // Each download gets a new font_<millis> directory. A later sync's
            // cleanupOutdatedFiles deletes the previous directory once the stored font path no
            // longer points into it.
            String fontFilePath = String.format(Locale.CHINA, fontDirFormat, System.currentTimeMillis());
            File subDir = StorageCheckor.getInternalDataFilesDir(context, fontFilePath);
            if (!subDir.exists()) {
                DanmakuLog.debug("[danmaku][normal]", "GLLib so dir create failed %s", fontFilePath);
                DanmakuPingbackHelper.sendLoadPingback("31");
                return;
            }

            String dir = subDir.getPath();
            if (downloadAndUnzip(latestUrl, fontFilePath, dir)) {
                File fontFileDir = new File(dir);
                File[] subFiles;
                // The first entry ending in ttf becomes the font path, and the URL is recorded
                // only when the directory could be listed.
                if (fontFileDir.exists() && (subFiles = fontFileDir.listFiles()) != null) {
                    for (File file : subFiles) {
                        if (file.getPath().endsWith("ttf")) {
                            glLibBean.setFontPath(file.getPath());
                            break;
                        }
                    }

                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][load]", "downloaded: " + latestUrl);
                    glLibBean.setFontRemoteUrl(latestUrl);
                }
                DanmakuPingbackHelper.sendLoadPingback("33");
            } else
                DanmakuPingbackHelper.sendLoadPingback("32");
        } else if (TextUtils.isEmpty(latestUrl)) {
            DanmakuPingbackHelper.sendLoadPingback("34");
        } else {
            DanmakuPingbackHelper.sendLoadPingback("35");
        }
    }

    /**
     * Each lottie unzips into its own cache subdirectory named by its id. If creating that
     * directory or downloading fails, nothing is recorded for that bean.
     */
    private void downloadLotties() {
        for (LottieBean lottieBean : lottieBeans) {
            String lottieRelPath = easterEggDir + File.separator + lottieBean.getId();
            File subDir = StorageCheckor.getInternalStorageCacheDir(context, lottieRelPath);
            if (!subDir.exists()) {
                DanmakuLog.debug("[danmaku][normal]", "Lottie dir create failed %s", lottieRelPath);
                continue;
            }
            String dir = subDir.getPath();
            if (!downloadAndUnzip(lottieBean.getUrl(), lottieRelPath, dir))
                continue;
            LottieConfigBean config = lottieConfigs.get(lottieBean.getId());
            // An existing config keeps its old local path, while a new one points at the directory
            // just filled.
            if (config == null) {
                config = new LottieConfigBean();
                config.setLocalPath(dir);
            }
            config.setLottieBean(lottieBean);
            lottieConfigs.put(lottieBean.getId(), config);
        }
    }

    /**
     * Example: a stored config with updateTime 200 and existing files drops an incoming bean whose
     * updateTime is 150 or 200. An incoming bean with 300 stays, and cleanupOutdatedFiles later
     * removes its old files. The caller's list is modified in place.
     */
    private void removeUnchangedLotties() {
        if (lottieBeans == null)
            return;

        List<LottieBean> toRemoved = new ArrayList<>();
        keptIds = new HashSet<>();
        for (LottieBean l : lottieBeans) {
            keptIds.add(l.getId());
            LottieConfigBean lc = lottieConfigs.get(l.getId());
            if (lc != null &&
                    isLocalFileExist(lc.getLocalPath()) &&
                    lc.getLottieBean() != null &&
                    lc.getLottieBean().getUpdateTime() >= l.getUpdateTime()) {
                toRemoved.add(l);
            }
        }
        lottieBeans.removeAll(toRemoved);
    }

    /**
     * Resolves both paths only when one is still empty and external storage reports mounted; on
     * failure the stack trace is printed and the fields stay empty.
     */
    private void prepareDirs() {
        if ((TextUtils.isEmpty(easterEggCacheDir) || TextUtils.isEmpty(glLibDataDir)) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                easterEggCacheDir = StorageCheckor.getInternalStorageCacheDir(context, easterEggDir).getPath();
                glLibDataDir = StorageCheckor.getInternalDataFilesDir(context, glLibsDir).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For incoming beans whose stored version is older, this removes both the files and the map
     * entry, so downloadLotties creates a fresh config.
     */
    private void cleanupOutdatedFiles() {
        if (!(lottieBeans == null || lottieConfigs.size() == 0)) {
            for (LottieBean lb : lottieBeans) {
                LottieConfigBean lc = lottieConfigs.get(lb.getId());
                if (lc != null && lc.getLottieBean() != null &&
                        lc.getLottieBean().getUpdateTime() < lb.getUpdateTime()) {
                    removeLottieFiles(lc);
                }
            }
        }

        // A font or lib_so directory under the GL libs dir is deleted when the stored path lies
        // outside it. It is also deleted when the pending bean has no URL for that resource, and
        // then the stored fields are cleared and persisted right away.
        if (pendingGLLibBean != null) {
            File glLibDir = StorageCheckor.getInternalDataFilesDir(context, glLibsDir);
            File[] files = glLibDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        if (f.getName().startsWith("font")) {
                            if (!TextUtils.isEmpty(glLibBean.getFontPath()) && !glLibBean.getFontPath().startsWith(f.getPath()))
                                deleteRecursively(f);
                            if (TextUtils.isEmpty(pendingGLLibBean.getFontRemoteUrl())) {
                                deleteRecursively(f);
                                glLibBean.setFontRemoteUrl("");
                                glLibBean.setFontPath("");
                                DanmakuConfigUtils.getBigDataRecord().setGLLibBean(glLibBean);
                            }
                        } else if (f.getName().startsWith("lib_so")) {
                            if (!TextUtils.isEmpty(glLibBean.getLibSoPath()) && !glLibBean.getLibSoPath().startsWith(f.getPath()))
                                deleteRecursively(f);
                            if (TextUtils.isEmpty(pendingGLLibBean.getLibRemoteUrl())) {
                                deleteRecursively(f);
                                glLibBean.setLibRemoteUrl("");
                                glLibBean.setLibSoPath("");
                                DanmakuConfigUtils.getBigDataRecord().setGLLibBean(glLibBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full sync: the list is treated as complete, so stored entries absent from it may be expired.
     */
    public void syncLottieBeans(List<LottieBean> lotties) {
        fullSync = true;
        startSync(lotties, null);
    }

    /**
     * Replaces the in-memory state with what the record holds, falling back to an empty map and a
     * blank GL bean.
     */
    public void loadConfigs() {
        lottieConfigs = DanmakuConfigUtils.getBigDataRecord().getLottieConfig();
        if (lottieConfigs == null) {
            lottieConfigs = new HashMap<>();
        }

        glLibBean = DanmakuConfigUtils.getBigDataRecord().getGLLibBean();
        if (glLibBean == null) {
            glLibBean = new GLLibBean();
        }
    }

    private boolean isLocalFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    private void downloadResources() {
        if (lottieBeans != null) {
            downloadLotties();
        }
        if (pendingGLLibBean != null) {
            if (CloudControlCollection.GL_SYSTEM_FONT_OFF.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN)
                downloadFont();
        }
    }

    /**
     * Returns null when no map is stored or the id has no entry.
     */
    public LottieConfigBean getLottieConfig2(long id) {
        // Re-reads the record on every call without touching the in-memory map.
        HashMap<Long, LottieConfigBean> configs = DanmakuConfigUtils.getBigDataRecord().getLottieConfig();
        return configs == null ? null : configs.get(id);
    }

    @Override
    public void onBizEvent(int type, Object... args) {
    }

    /**
     * Partial syncs clear fullSync so that nothing is expired; this one passes no lottie list.
     */
    public void syncGLLib(GLLibBean glLibBean) {
        this.fullSync = false;
        startSync(null, glLibBean);
    }

    public void syncLottieList(List<LottieBean> lottieBeans) {
        this.fullSync = false;
        startSync(lottieBeans, null);
    }

    /**
     * A call made while a job is running is dropped, not queued.
     */
    private void startSync(List<LottieBean> lottieBeans, GLLibBean glLibBean) {
        if (isSyncing) return;

        loadConfigs();
        isSyncing = true;
        this.lottieBeans = lottieBeans;
        this.pendingGLLibBean = glLibBean;
        startSyncJob();
    }

    /**
     * Runs synchronously on the caller's thread into one shared temp directory, so each call
     * writes over the files of the previous one. The returned config carries only a local path and
     * is not added to lottieConfigs.
     */
    public LottieConfigBean downloadTestLottie(String url) {
        String testLottieRelPath = easterEggDir + File.separator + "temp";
        File subDir = StorageCheckor.getInternalStorageCacheDir(context, testLottieRelPath);
        if (!subDir.exists()) {
            DanmakuLog.debug("[danmaku][normal]", "Lottie dir create failed %s", testLottieRelPath);
            return null;
        }
        String dir = subDir.getPath();
        if (downloadAndUnzip(url, testLottieRelPath, dir)) {
            LottieConfigBean config = new LottieConfigBean();
            config.setLocalPath(dir);
            return config;
        }
        DanmakuLog.error("testLottie", "file download error");
        return null;
    }

    /**
     * Returns true only after every entry of the response stream has been read. A null response or
     * any exception returns false, and some files may already have been written by then.
     */
    private boolean downloadAndUnzip(String url, String relPath, String dir) {
        OutputStream fileOutputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();

            // The request turns off automatic parameter appending and asks for the body as an
            // InputStream, which is then read as a zip archive.
            Response response = (Response) networkRequestManager.executeSync(QyContext.getAppContext(), new HttpRequestWrapper<InputStream>() {
                @Override
                public String buildRequestUrl(Context context, Object... objects) {
                    setGenericType(InputStream.class);
                    disableAutoAddParams();
                    return URLDecoder.decode(url);
                }
            });
            if (response != null) {
                zipInputStream = new ZipInputStream((InputStream) response.result);
                // In debug builds a second connection is opened only to log the content length.
                if (DebugLog.isDebug()) {
                    URL downUrl = new URL(URLDecoder.decode(url));
                    HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
                    DanmakuLog.debug("[danmaku][GENERAL_DOWNLOAD]",
                            "downloadFiles: url = %s ; size is %d", url == null ? "null" : url, conn.getContentLength());
                    conn.disconnect();
                }
                ZipEntry zipEntry;
                // Entries are copied in 1024-byte chunks.
                byte[] b = new byte[1024];
                int read;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Entries whose resolved path falls outside dir are skipped.
                    if (!isInsideDir(dir, zipEntry.getName())) {
                        DanmakuLog.debug("[danmaku][normal]", "skip entry outside target dir %s", zipEntry.getName());
                        continue;
                    }
                    if (zipEntry.isDirectory()) { // create empty sub dirs
                        // Directory entries are created under dir, the same place files are
                        // written.
                        File entryDir = new File(dir, zipEntry.getName());
                        if (!entryDir.exists() && !entryDir.mkdirs()) {
                            DanmakuLog.debug("[danmaku][normal]", "sub dir create failed %s", entryDir.getPath());
                        }
                        continue;
                    }
                    String filePath = dir + File.separator + zipEntry.getName();
                    // Anything under a __MACOSX folder in the archive is skipped.
                    if (!TextUtils.isEmpty(filePath) && filePath.contains("__MACOSX")) {
                        continue;
                    }

                    // Each file entry opens its own stream, which is closed after copying; after
                    // an exception, the finally block closes whatever stream is still open.
                    fileOutputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                    while ((read = zipInputStream.read(b)) != -1) {
                        fileOutputStream.write(b, 0, read);
                    }
                    fileOutputStream.flush();
                    IoUtils.closeQuietly(fileOutputStream);
                }
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage()))
                DanmakuLog.error("[danmaku][GENERAL_DOWNLOAD]", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage()))
                DanmakuLog.error("[danmaku][GENERAL_DOWNLOAD]", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage()))
                DanmakuLog.error("[danmaku][GENERAL_DOWNLOAD]", e.getMessage());
        } finally {
            IoUtils.closeQuietly(zipInputStream);
            IoUtils.closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Compares canonical paths. With dir /c/egg/7, the entry a/b.json resolves to
     * /c/egg/7/a/b.json and passes, while ../8/x resolves to /c/egg/8/x and fails. Appending the
     * separator also keeps a sibling such as /c/egg/70 from matching.
     */
    private static boolean isInsideDir(String dir, String entryName) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir, entryName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * A config without a bean is left untouched, both on disk and in the map.
     */
    private void removeLottieFiles(LottieConfigBean lottieConfig) {
        if (lottieConfig.getLottieBean() != null) {
            DanmakuLog.debug("[danmaku][normal]", "remove %s, %s", lottieConfig, lottieConfig.getLottieBean());
            lottieConfigs.remove(lottieConfig.getLottieBean().getId());
            File f = new File(lottieConfig.getLocalPath()) ;
            DanmakuLog.debug("[danmaku][normal]", "remove %s", f.getPath());
            deleteRecursively(f);
        }
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a directory that is
     * not empty.
     */
    private static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] subFiles = f.listFiles();
            if (subFiles != null) {
                for (File sf : subFiles) {
                    deleteRecursively(sf);
                }
            }
        }

        boolean result = f.delete();
        DanmakuLog.debug("[danmaku][normal]", "remove %s %b", f.getPath(), result);

    }

    static {
        // These paths are relative: easter_egg is resolved under the internal cache dir and
        // gl_libs under the internal files dir, both through StorageCheckor.
        easterEggDir = "danmaku" + File.separator +"easter_egg";
        glLibsDir = "danmaku" + File.separator +"gl_libs";
        fontDirFormat = glLibsDir + File.separator +"font_%d";
        libSoDirFormat = glLibsDir + File.separator +"lib_so_%d";
    }

    /**
     * Called from the job's onRun after a sync finishes without throwing.
     */
    public interface SyncCallback {
        void onSyncFinished();
    }
}
