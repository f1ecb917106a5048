/*
 * Installs Tinker once and then drives patch updates for a caller-supplied timestamp: only in the
 * main process, and only when it differs from the stored "lastupdate" value, is the manifest
 * fetched or taken from the caller, parsed and compared with the stored patch id and version. A
 * new patch is either downloaded, signature-checked and merged here, or passed to a PatchCallback.
 * Background work runs on one single-thread executor, so update runs never overlap. A static map
 * keyed by timestamp keeps the parsed Patch, so storeMajorPatchInfo and onPatchReport can find its
 * id and version. Methods that call getApplication need installTinker to have run first.
 */
package com.velreren.qyhotfix.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.qyhotfix.QYHotfix;
import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.debug.TinkerConsole;
import com.velreren.qyhotfix.general.Patch;
import com.velreren.qyhotfix.reporter.IExternalReporter;
import com.velreren.qyhotfix.tinker.PatchReporterEx;
import com.velreren.qyhotfix.tinker.PatchResultServiceEx;
import com.velreren.qyhotfix.utils.HttpDownload;
import com.velreren.qyhotfix.utils.QYTinkerLog;
import com.velreren.qyhotfix.utils.RSATools;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchManager {
    /**
     * Guards sPatchCache, which executor tasks write and onPatchReport reads.
     */
    private static final Object sLock = new Object();
    /**
     * Maps a patch timestamp to the Patch parsed for it; a null value records that the manifest
     * listed no patch.
     */
    private static final Map<String, Patch> sPatchCache = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    private static QYHotfix qyHotfix;
    private static ApplicationLike sApplicationLike;
    private static boolean isInstalled;
    private static IExternalReporter externalReporter;

    /**
     * Only the first call takes effect. It stores the ApplicationLike and QYHotfix that every
     * later method reads. isInstalled is set only after TinkerInstaller.install returns, so an
     * exception there leaves it false and a later call can try again.
     */
    public static void installTinker(ApplicationLike applicationLike, QYHotfix api) {
        if (installed()) {
            TinkerLog.w("Tinker.QYPatchManager", "install tinker, but has installed, ignore");
            return;
        }

        sApplicationLike = applicationLike;
        qyHotfix = api;

        // Must follow the assignments above, because getApplication reads sApplicationLike.
        UpgradePatchRetry.getInstance(getApplication()).setRetryEnable(true);

        LoadReporter loadReporter = api.getLoadReporter();
        PatchReporterEx patchReporter = new PatchReporterEx(applicationLike.getApplication());
        DefaultPatchListener patchListener = new DefaultPatchListener(applicationLike.getApplication());
        UpgradePatch upgradePatchProcessor = new UpgradePatch();

        Class resultService = api.getResultService();
        // Falls back to PatchResultServiceEx when QYHotfix supplies no result service.
        Class resultServiceClass = resultService == null ? PatchResultServiceEx.class : resultService;

        QYTinkerLog tinkerLog = new QYTinkerLog();
        if (qyHotfix.isDebug()) {
            QYTinkerLog.setLevel(0);
        } else {
            QYTinkerLog.setLevel(4);
        }
        TinkerInstaller.setLogIml(tinkerLog);
        TinkerInstaller.install(applicationLike, loadReporter, patchReporter, patchListener,
                resultServiceClass, upgradePatchProcessor);

        isInstalled = true;
    }

    private static boolean installed() {
        return isInstalled;
    }

    private static Application getApplication() {
        return sApplicationLike.getApplication();
    }

    private static ApplicationLike getApplicationLike() {
        return sApplicationLike;
    }

    /**
     * Fetches the manifest and downloads and merges any new patch itself.
     */
    public static void updatePatch(final boolean mainProcess, final String patchTimestamp) {
        if (checkTinkerNeedUpdate(mainProcess, patchTimestamp)) {
            getPatchInfo(patchTimestamp);
        } else {
            TinkerConsole.putLog("Local patch is up to date!");
        }
    }

    /**
     * Fetches the manifest but gives a verified new patch to the callback instead of downloading
     * it, so "lastupdate" is not stored here for a new patch.
     */
    public static void updatePatch(final boolean mainProcess,
                                   final String patchTimestamp,
                                   final QYTinkerManager.PatchCallback patchCallback) {
        if (checkTinkerNeedUpdate(mainProcess, patchTimestamp)) {
            getPatchInfo(patchTimestamp, patchCallback);
        } else {
            TinkerConsole.putLog("Local patch is up to date!");
        }
    }

    /**
     * Uses manifest content supplied by the caller, so no network request is made.
     */
    public static void updatePatch(final boolean mainProcess,
                                   final String patchTimestamp,
                                   final String content, final QYTinkerManager.PatchCallback patchCallback) {
        if (checkTinkerNeedUpdate(mainProcess, patchTimestamp)) {
            checkAndCreatePatchInfo(patchTimestamp, content, patchCallback);
        } else {
            TinkerConsole.putLog("Local patch is up to date!");
        }
    }

    /**
     * Wraps the check with console output; the stored timestamp is printed only when an update is
     * needed.
     */
    private static boolean checkTinkerNeedUpdate(boolean mainProcess, String patchTimestamp) {
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to check patch timestamp %s!", TextUtils.isEmpty(patchTimestamp) ? "null" : patchTimestamp);
        boolean tinkerNeedUpdate = checkTinkerNeedUpdateInternal(mainProcess, patchTimestamp);
        if (tinkerNeedUpdate) {
            TinkerConsole.putLog("Local cache timestamp value equal %s", getLastPatchTimestamp(getApplication()));
        }
        TinkerConsole.putLog("Timestamps are %s, tinker patch %s need upgrade",
                tinkerNeedUpdate ? "not equal" : "equal",
                tinkerNeedUpdate ? "" : "don't");
        return tinkerNeedUpdate;
    }

    /**
     * Returns false before installTinker has run and outside the main process. Otherwise it
     * compares the timestamps: a stored "0" against "1700" gives true, and a null timestamp never
     * equals the stored string, so it also gives true.
     */
    private static boolean checkTinkerNeedUpdateInternal(boolean mainProcess, final String patchTimestamp) {
        boolean applied = getApplicationLike() != null;

        if (!applied) {
            return false;
        }

        if (!mainProcess) {
            return false;
        }

        final String lastPatchTimestamp = getLastPatchTimestamp(getApplication());
        return !lastPatchTimestamp.equals(patchTimestamp);
    }

    private static String getLastPatchTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qyhotfix", Context.MODE_MULTI_PROCESS);
        // The default "0" means any first timestamp other than "0" triggers an update.
        final String lastPatchTimestamp = sharedPreferences.getString("lastupdate", "0");
        return lastPatchTimestamp;
    }

    /**
     * The timestamp is recorded only after the download and the merge request both succeed. A
     * failure keeps the old value, so the next call with the same timestamp tries again.
     */
    private static void getPatchInfo(final String patchTimestamp) {
        PatchExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = fetchPatchInfo();
                if (content != null) {
                    PatchVerifyResult verifyResult = checkAndCreatePatchInfo(patchTimestamp, content);
                    if (verifyResult.resultCode == 0 &&
                            downloadPatchAndInstall(verifyResult.patch, patchTimestamp)) {
                        storeMajorPatchInfo(patchTimestamp);
                    }
                }
            }
        });
    }

    /**
     * The callback runs on the executor thread and only for result code 0. Codes -2 and -3 have
     * already stored the timestamp inside checkAndCreatePatchInfo.
     */
    private static void getPatchInfo(final String patchTimestamp, final QYTinkerManager.PatchCallback patchCallback) {
        PatchExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = fetchPatchInfo();
                if (content != null) {
                    PatchVerifyResult verifyResult = checkAndCreatePatchInfo(patchTimestamp, content);
                    if (verifyResult.resultCode == 0) {
                        patchCallback.onPatch(verifyResult.patch);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the fetching overload, but with the given content; null content does nothing.
     */
    private static void checkAndCreatePatchInfo(final String patchTimestamp, final String content,
                                                final QYTinkerManager.PatchCallback patchCallback) {
        PatchExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    PatchVerifyResult verifyResult = checkAndCreatePatchInfo(patchTimestamp, content);
                    if (verifyResult.resultCode == 0) {
                        patchCallback.onPatch(verifyResult.patch);
                    }
                }
            }
        });
    }

    private static void putPatch(final String patchTimestamp, final Patch patch) {
        synchronized (sLock) {
            sPatchCache.put(patchTimestamp, patch);
        }
    }

    private static Patch getPatch(final String patchTimestamp) {
        synchronized (sLock) {
            return sPatchCache.get(patchTimestamp);
        }
    }

    private static String fetchPatchInfo() {
        String patchManifestUrl = qyHotfix.getPatchInfoUrl();
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to request tinker patch info. Url :\n%s\n", patchManifestUrl);
        String content = HttpDownload.getPatchInfo(patchManifestUrl, qyHotfix);
        // An empty reply is reported as failed here but is still verified by the caller, where it
        // fails JSON parsing and becomes result code -1.
        TinkerConsole.putLog("Request patch info" + (!TextUtils.isEmpty(content) ? "OK!" : "failed!"));
        return content;
    }

    /**
     * Merges a local file and records the timestamp as soon as the merge request is made. An
     * exception is only logged, and in that case the timestamp is not stored.
     */
    public static void installPatch(String patchTimestamp, String path) {
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to merge tinker patch!");
        try {
            TinkerInstaller.onReceiveUpgradePatch(getApplication(), path);
            storeMajorPatchInfo(patchTimestamp);
        } catch (Exception e) {
            TinkerConsole.putLog("An unexpected error occur when start to merge tinker patch!");
        }
    }

    /**
     * Unlike the timestamp overload, this one checks that the file exists, records nothing and
     * lets exceptions propagate.
     */
    public static void installPatch(Context context, String path) {
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to merge tinker patch!");
        File file = new File(path);
        if (file.exists()) {
            TinkerInstaller.onReceiveUpgradePatch(context, path);
        } else {
            TinkerConsole.putLog("Patch file is not exist!");
        }
    }

    /**
     * Returns an empty string before installTinker has run.
     */
    public static String getLastPatchVersion() {
        if (getApplicationLike() != null) {
            return getLastPatchVersion(getApplicationLike().getApplication());
        }
        return "";
    }

    public static String getLastPatchVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qyhotfix", Context.MODE_MULTI_PROCESS);
        // Empty when nothing is stored, or when the last recorded manifest had no patch.
        return sharedPreferences.getString("pchv", "");
    }

    public static void deletePatch() {
        if (!installed()) {
            return;
        }
        // Before installation this does nothing; afterwards Tinker removes the patch.
        TinkerInstaller.cleanPatch(getApplication());
    }

    /**
     * Removes the patch directory directly, so it works without installTinker.
     */
    public static void deletePatch(Application application) {
        if (application != null) {
            File path = SharePatchFileUtil.getPatchDirectory(application);
            SharePatchFileUtil.deleteDir(path);
        }
    }

    public static void setExternalReporter(IExternalReporter reporter) {
        externalReporter = reporter;
    }

    public static void onPatchReport(File file, int processCode, long cost, String failedMsg) {
        String fileName = file.getName();
        // Only names shaped like "patch<timestamp>.zip", as written by downloadPatchAndInstall,
        // are reported. The length check needs at least one character between "patch" and ".zip".
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("patch") && fileName.endsWith(".zip") && fileName.length() > 9) {
            // For example, "patch1700.zip" has 13 characters, and substring(5, 9) gives "1700".
            String timestamp = fileName.substring(5, fileName.length() - 4);

            JSONObject object = new JSONObject();
            try {
                Patch patch = getPatch(timestamp);
                // Fills in a missing id or version from preferences, so the report carries them
                // even after the cache is lost, for example in a new process.
                patch = ensurePathInfo(patch);
                object.put("processre", processCode);
                object.put("processtm", cost);
                try {
                    // The message is URL-encoded as UTF-8 before it goes into the JSON field.
                    object.put("errmsg", URLEncoder.encode(failedMsg, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    object.put("errmsg", "");
                }
                if (patch != null) {
                    object.put("patchid", patch.getId());
                    object.put("patchver", patch.getVersion());
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            JSONArray array = new JSONArray();
            array.put(object);

            // An external reporter takes precedence and receives the URL for the flag true;
            // otherwise HttpDownload posts to the URL for false with the security info.
            if (externalReporter != null) {
                externalReporter.report(qyHotfix.getPatchReportUrl(true), array.toString());
            } else {
                HttpDownload.reportPatchResult(qyHotfix.getPatchReportUrl(false), array.toString(),
                        qyHotfix.getSecurityInfo());
            }
        }
    }

    //补丁信息不完整时，从本地缓存读取补丁id和版本
    private static Patch ensurePathInfo(Patch patch) {
        // The fallbacks are "-1" for the version and "unknown" for the id; the signature and URL
        // are left empty.
        if (patch == null || TextUtils.isEmpty(patch.getId()) || TextUtils.isEmpty(patch.getVersion())) {
            SharedPreferences sharedPreferences = getApplication().getSharedPreferences("qyhotfix", Context.MODE_MULTI_PROCESS);
            String patchVersion = sharedPreferences.getString("pchv", "-1");
            String patchId = sharedPreferences.getString("pchid", "unknown");
            return new Patch(patchId, patchVersion, "", "");
        } else {
            return patch;
        }
    }

    /**
     * Always writes "lastupdate". The id and version are copied from the cached Patch only when
     * both are non-empty; otherwise they are cleared, so a manifest without a patch resets
     * getLastPatchVersion to "".
     */
    private static void storeMajorPatchInfo(String patchTimestamp) {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("qyhotfix", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastupdate", String.valueOf(patchTimestamp));
        Patch patchInfo = getPatch(patchTimestamp);
        if (patchInfo != null && !TextUtils.isEmpty(patchInfo.getVersion()) && !TextUtils.isEmpty(patchInfo.getId())) {
            editor.putString("pchv", patchInfo.getVersion());
            editor.putString("pchid", patchInfo.getId());
        } else {
            editor.putString("pchv", "");
            editor.putString("pchid", "");
        }
        editor.apply();
    }

    /**
     * Result codes: -1 for unparsable content, -2 when no usable patch is listed, -3 when it
     * matches the stored id and version, and 0 for a new patch. Only 0 leads to download or the
     * callback.
     */
    public static PatchVerifyResult checkAndCreatePatchInfo(String patchTimestamp, String patchContent) {
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to verify patch info");
        PatchVerifyResult verifyResult = verifyPatchInfo(patchContent);
        switch (verifyResult.resultCode) {
            // Nothing is stored, so "lastupdate" stays unchanged and the same timestamp is checked
            // again next time.
            case -1://这种情况不存储原因是，过段时间再更新又会走到这，不会出问题
                TinkerConsole.putLog("String of patch info is illegal");
                break;
            // Storing the timestamp stops this manifest from being checked again; the id and
            // version are rewritten with the same values.
            case -3:
                //当前补丁包版本与上次一致，则不下载
                putPatch(patchTimestamp, verifyResult.patch);
                storeMajorPatchInfo(patchTimestamp);
                TinkerConsole.putLog("Patch info is invalid, no patch need to be downloaded!");
                break;
            // The patch is cached but the timestamp is not stored, so the caller records it only
            // after a successful install.
            case 0:
                putPatch(patchTimestamp, verifyResult.patch);
                TinkerConsole.putLog("Patch info is verified OK!");
                break;
            // Caching null makes storeMajorPatchInfo clear the stored id and version.
            case -2:
                putPatch(patchTimestamp, null);
                storeMajorPatchInfo(patchTimestamp);
                TinkerConsole.putLog("Patch info is null, no patch need to be downloaded!");
                break;
            default:
                break;
        }
        if (verifyResult.patch != null) {
            TinkerConsole.putLog("\nPatch info result: " + verifyResult.patch.toString());
        }
        return verifyResult;
    }

    /**
     * 检查补丁包信息的变化，看是否需要执行更新操作
     */
    private static PatchVerifyResult verifyPatchInfo(String patchContent) {
        JSONObject patchJSON = createPatchJSONObject(patchContent);
        if (patchJSON == null) {
            return new PatchVerifyResult(-1, null);
        }

        Patch patch = parsePatch(patchJSON);
        if (patch == null) {
            // Only builds that are not debuggable remove the applied patch when the manifest lists
            // none; debuggable builds keep it.
            if ((getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                TinkerApplicationHelper.cleanPatch(getApplicationLike());
            }
            return new PatchVerifyResult(-2, null);
        }

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("qyhotfix", Context.MODE_MULTI_PROCESS);
        String patchVersion = sharedPreferences.getString("pchv", "");
        String patchId = sharedPreferences.getString("pchid", "");
        // A patch counts as already applied only when both id and version match the last stored
        // values.
        if (patch.getId().equals(patchId) && patch.getVersion().equals(patchVersion)) {
            return new PatchVerifyResult(-3, patch);
        }

        return new PatchVerifyResult(0, patch);
    }

    /**
     * Returns true once the merge request is made without an exception. It returns false when the
     * URL or signature is empty, when the download code is negative, when the signature check
     * fails, or when the merge call throws.
     */
    private static boolean downloadPatchAndInstall(Patch patch, String patchTimestamp) {
        TinkerConsole.putLog("Patch info is verified OK!");
        String url = patch.getUrl();
        String sign = patch.getSignature();
        String path = getApplication().getFilesDir().getAbsolutePath();
        // onPatchReport parses the timestamp back out of this name.
        String fileName = String.format("patch%s.zip", patchTimestamp);
        // Stays -1 when the URL or signature is empty, so that case is reported as a download
        // failure.
        int ret = -1;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sign)) {
            TinkerConsole.putLog("\n------\n");
            TinkerConsole.putLog("Start to download tinker patch file. \nPatch patch: %s", path);
            ret = HttpDownload.downloadPatch(url, path, fileName, 5);
        }

        if (ret < 0) {
            TinkerConsole.putLog("Download patch file failed! error code : %d", ret);
            return false;
        }

        TinkerConsole.putLog("Download patch successfully!");
        String patchPath = path + File.separator + fileName;
        File patchFile = new File(patchPath);
        // A file that fails the check is deleted, so it is never merged and is downloaded again
        // next time.
        boolean fileUnModified = RSATools.isPatchUnmodified(patchPath, sign);
        if (!fileUnModified) {
            TinkerConsole.putLog("Patch file is corrupted!");
            if (patchFile.exists()) {
                patchFile.delete();
            }
            return false;
        }
        TinkerConsole.putLog("\n------\n");
        TinkerConsole.putLog("Start to merge tinker patch! Patch path : %s", patchPath);
        try {
            TinkerInstaller.onReceiveUpgradePatch(getApplication(), patchPath);
        } catch (Exception e) {
            TinkerConsole.putLog("A unexpected error occur when merge tinker patch!");
            return false;
        }
        return true;
    }

    public static JSONObject createPatchJSONObject(String jsonString) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
            // Malformed text gives null, which verifyPatchInfo maps to code -1.
            object = null;
        }
        return object;
    }

    /**
     * Picks the entry with the highest integer version. For versions "2", "5", "x" and "3", the
     * entry with "5" wins and "x" is skipped. An empty array or a null object gives null.
     */
    public static Patch parsePatch(JSONObject object) {
        if (object != null) {
            try {
                JSONArray patchArray = object.getJSONArray("patches");
                if (patchArray == null) {
                    return null;
                }
                TinkerLog.d("Tinker.QYPatchManager", "patches:" + patchArray.toString());
                Patch patch = null;
                int oldVersion = -1;
                for (int i = 0; i < patchArray.length(); i++) {
                    JSONObject obj = patchArray.getJSONObject(i);
                    // A missing "version" key throws out of the loop, so the whole parse returns
                    // null. A non-integer version, or a missing "sig", "download" or "id", skips
                    // only that entry.
                    String version = obj.getString("version");
                    int v = oldVersion;
                    try {
                        int parsed = Integer.parseInt(version);
                        // Strictly greater, so among entries with the same version the first one
                        // is kept.
                        if (parsed > oldVersion) {
                            String sig = obj.getString("sig");
                            String url = obj.getString("download");
                            String id = obj.getString("id");
                            patch = new Patch(id, version, sig, url);
                            oldVersion = parsed;
                        }
                    } catch (Exception e) {
                        TinkerLog.e("Tinker.QYPatchManager", "patch version invalid");
                        oldVersion = v;
                    }
                }
                TinkerLog.d("Tinker.QYPatchManager", "Valid patch version: " + oldVersion);
                return patch;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * One worker thread, so fetch, verify and install tasks run one at a time in submission order.
     */
    private static class PatchExecutor {
        private static final Executor sExecutor;

        static {
            sExecutor = Executors.newSingleThreadScheduledExecutor(new PatchThreadFactory());
        }

        static Executor getExecutor() {
            return sExecutor;
        }
    }

    private static class PatchThreadFactory implements ThreadFactory {
        @Override
        @SuppressLint("NewThreadDirectly")
        public Thread newThread(@NonNull Runnable r) {
            // Every worker thread is named "tinker_patch".
            return new Thread(r, "tinker_patch");
        }
    }

}
