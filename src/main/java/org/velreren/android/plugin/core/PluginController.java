/*
 * Keeps one in-memory registry of plugins, keyed by package name, and drives their download,
 * install, uninstall and offline/online changes. Initialization, list fetches and the
 * state-changing actions (install, download, uninstall, pause) are posted to a single worker
 * handler thread. There, plugin lists are merged into the registry by mergeIntoPlugins: legacy or
 * persisted data first, then built-in data, later network data. Each merge that changes something
 * persists the result, notifies registered observers and runs startProcessing to queue automatic
 * downloads and installs. Observers are wrapped so their callbacks run on the thread that
 * registered them. Install and uninstall results arrive through binder callbacks that re-post
 * themselves to the worker thread before changing instance state.
 */
package org.velreren.android.plugin.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.cache.PluginCenterCacheManager;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.download.PluginAutoDownloadPolicy;
import org.velreren.android.plugin.download.PluginDownloadManager;
import org.velreren.android.plugin.observer.EmptyPluginObserver;
import org.velreren.android.plugin.observer.IPluginObservable;
import org.velreren.android.plugin.patch.PluginPatchDeliverHelper;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.android.plugin.plugins.bi.BIPluginAction;
import org.velreren.android.plugin.plugins.dementor.QiyiDementorPluginAction;
import org.velreren.android.plugin.plugins.dynamic.DynamicCardPluginAction;
import org.velreren.android.plugin.plugins.traffic.QiyiTrafficPluginAction;
import org.velreren.android.plugin.utils.PluginDeliverUtils;
import org.velreren.basecore.iface.Callback;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.install.IInstallCallBack;
import org.velreren.pluginlibrary.pm.IPluginUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;

/**
 * Extends EmptyPluginObserver so it can attach itself to every OnLineInstance and receive their
 * state changes through onPluginStateChanged. It implements IPluginObservable so outside code can
 * observe the registry.
 */
public final class PluginController extends EmptyPluginObserver implements IPluginObservable {
    public static final String PLUGIN_SOURCE_SDCARD = "sdcard";
    public static final String PLUGIN_SOURCE_NETWORK = "network";
    public static final String PLUGIN_SOURCE_ASSETS = "assets";

    private static final String TAG = "PluginController";
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms. registerPluginObserver compares the time elapsed since
     * lastFetchTime against this value to decide whether to refetch.
     */
    private static final long UPDATE_INTERVAL = 12 * 60 *60 * 1000L;//如果距离上一次刷新已经超过12小时,则刷新一次
    /**
     * Source tag passed along when an instance reports its own state change, which does not come
     * from any list merge.
     */
    private static final int CHANGE_FROM_UNKNOWN = -1;
    /**
     * Preference key read by getPluginLibPath, defaulting to true when unset. When it is false,
     * the live base plugin reports no library path.
     */
    public static final String LIVENET_PLUGIN_MODE  = "livenet_plugin";

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first getInstance call. Class initialization locking keeps concurrent first calls from
     * building two controllers.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        static PluginController sInstance = new PluginController();
    }

    public static PluginController getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private so getInstance is the only way in. The managers are not created here but later in
     * initInside, on the worker thread.
     */
    private PluginController() {
    }

    /**
     * Becomes true only at the end of initInside, after the stored and built-in data have been
     * merged. The field is volatile, so other threads see the change without locking.
     */
    public boolean hasInitialized() {
        return mIsInit;
    }

    /**
     * Application context, assigned in initInside on the worker thread. It stays null until that
     * task has run, so code that sends broadcasts or reads storage through it relies on init
     * having completed.
     */
    private Context mContext;

    //Flow relative
    private PluginDownloadManager mPluginDownloadManager;
    /**
     * Created in initInside; fetchPluginList only uses it after mIsInit is true.
     */
    private PluginListFetcher mPluginListFetcher;
    /**
     * Created in initInside. It performs the actual install and uninstall calls whose results come
     * back through InstallCallback and PackageDeleteObserver.
     */
    private PluginInstallationBridge mPluginInstallationBridge;
    /**
     * Supplies the built-in plugin list, which is merged once during initInside.
     */
    private BuiltInManager mBuiltInManager;
    /**
     * Package names gathered during the built-in merge and searched linearly by isBuiltIn. It
     * stays null until that merge runs, and isBuiltIn returns false in that case.
     */
    private List<String> mBuiltInPackages;

    //Update relative
    private boolean duringFetching;
    /**
     * Wall-clock time of the last fetch that returned non-null data. While it is still 0,
     * registerPluginObserver skips the periodic refetch, so the interval check only starts after
     * one successful fetch.
     */
    private long lastFetchTime;

    //Merge relative
    private LegacyPluginDataManager mLegacyPluginDataManager;
    /**
     * Merge source tags. LOCAL restores persisted instances and does not write keys back, CM marks
     * legacy data, and BUILT_IN records built-in package names. NET is the only source that can
     * take plugins offline or online, or trigger cloud-driven uninstalls.
     */
    private static final int CHANGE_FROM_LOCAL = 0;
    private static final int CHANGE_FROM_CM = 1;
    private static final int CHANGE_FROM_BUILT_IN = 2;
    private static final int CHANGE_FROM_NET = 3;

    /**
     * mPlugins for:
     * 1.persist
     * 2.plugin list request
     * 3.plugin list change callback
     * 4.plugin processing
     */
    private final Map<String, CertainPlugin> mPlugins = new CloneableMap();
    /**
     * Single worker thread that runs init, fetch requests and the posted user actions, and to
     * which the binder callbacks hop. Running these tasks one after another serializes most
     * changes to mPlugins without further locking.
     */
    private WorkHandler mWorkerHandler = new WorkHandler(PluginController.class.getName(), null);
    /**
     * Registered observers, normally BackToRegisterThread wrappers. Register and unregister change
     * the list under the write lock, and every notification loop reads it under the read lock.
     * Membership is tested with equals, so registering the same observer twice keeps one entry.
     */
    private List<IPluginObserver> mObservers = new ArrayList<>();
    /**
     * Packages the caller explicitly asked to download through downloadPlugin. A restore from
     * persisted data skips their instances so stored state does not overwrite a download already
     * started. The set is wrapped as synchronized because plain HashSet access from several
     * threads is not thread-safe.
     */
    private Set<String> alreadyBeginDownloadingPlugins = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Guards only mObservers. Notification passes take the read lock and may overlap one another,
     * while register and unregister take the exclusive write lock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();//use lock to for thread-safe

    // 标记是否初始化完成
    private volatile boolean mIsInit = false;

    //是否是第一次安装（再次包括从静默安装切回自启动时，是否应该走自动安装流程）
    private boolean isFirstTimeAutoInstall = true;

    // 数据融合的两种状态，首次启动时需要等待数据merge完成，切换自启动时直接开启安装插件
    private volatile boolean mShouldWaitMerge = true;

    // 可复制的 map，用于向观察者传递插件数据的快照
    private class CloneableMap extends ConcurrentHashMap<String, CertainPlugin> {
        /**
         * Deep copy for observers on other threads: each CertainPlugin is cloned, so a posted
         * snapshot is not altered by later merges. Iteration over the ConcurrentHashMap is weakly
         * consistent, so a merge running at the same time may or may not appear in the copy.
         */
        @Override
        public Map<String, CertainPlugin> clone() {
            Map<String, CertainPlugin> temp = new CloneableMap();
            for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
                temp.put(entry.getKey(), entry.getValue().clone());
            }

            return temp;
        }
    }

    // 等待数据融合完成的最长时间（毫秒）
    private static final int WAIT_PLUGINS_MERGE_TIME = 500;

    /**
     * Returns immediately, and all setup happens later on the worker thread, so callers must not
     * expect the managers to exist when this returns. Further calls do nothing more, because
     * initInside checks mIsInit and the posted tasks run in order.
     */
    public void init(final Context context) {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                initInside(context);
            }
        });
    }

    /**
     * Only delegates to the base class. The controller reacts to per-instance changes in
     * onPluginStateChanged instead.
     */
    @Override
    public void onPluginListChanged(
            Map<String, CertainPlugin> changedPlugins) {
        super.onPluginListChanged(changedPlugins);
    }

    /**
     * Runs on the worker thread. Legacy data, when present, is used instead of the persisted list,
     * and built-in plugins are merged on top of whichever was loaded. Only after that are mIsInit
     * set and waiters woken. Each merge already notifies observers and calls startProcessing, so
     * automatic installs can begin during initialization.
     */
    private void initInside(Context context) {
        if (!mIsInit) {
            // Keeps the application context rather than the given one, because the singleton lives
            // as long as the process.
            mContext = context.getApplicationContext();
            PluginCenterCacheManager.getInstance().init();
            //Manager
            mBuiltInManager = new BuiltInManager(mContext);
            mPluginInstallationBridge = new PluginInstallationBridge(mContext);
            mPluginDownloadManager = new PluginDownloadManager(mContext);
            mPluginListFetcher = new PluginListFetcher(mContext);
            mLegacyPluginDataManager = new LegacyPluginDataManager(mContext);
            // Legacy data takes precedence; the CM source tag makes the merge persist the
            // resulting package keys through notifyPluginListChanged.
            if (mLegacyPluginDataManager.hasLegacyData()) {
                PluginDebugLog.log(TAG, "hasLegacyData");
                List<CertainPlugin> plugins = mLegacyPluginDataManager
                        .getLegacyPluginData(context);
                mergeIntoPlugins(plugins, CHANGE_FROM_CM);
            } else {
                List<CertainPlugin> data = PersistentManager.getPlugins(mContext);
                mergeIntoPlugins(data, CHANGE_FROM_LOCAL);
            }
            // Merged last, so a built-in package that also came from stored data is reconciled
            // with it through mergeCertainPlugin rather than replacing it.
            mergeIntoPlugins(mBuiltInManager.getPlugins(),
                    CHANGE_FROM_BUILT_IN);
            mIsInit = true;
            // 数据融合完成后会通知等待的线程
            synchronized (mPlugins) {
                // Wakes threads blocked in waitPluginMerge. Those threads wait on the mPlugins
                // monitor, which is why notifyAll has to run inside a block synchronized on the
                // same object.
                mPlugins.notifyAll();
            }
            PluginDebugLog.runtimeLog(TAG, "PluginController initInside over and ready to send broadcast");
            // Announces by broadcast that the registry is ready; this is sent before the critical
            // plugins are started.
            sendInitOverBroadcast();

            startCriticalPluginsASAP(); // 数据融合完成后，直接拉起 traffic、dementor、动态卡片插件
        }
    }

    private void sendInitOverBroadcast() {
        Intent intent = new Intent("plugincenter_module_init_over");
        mContext.sendBroadcast(intent);
    }

    private void startCriticalPluginsASAP() {
        startTrafficPlugin();
        startDementorPlugin();
        startDynamicCardPlugin();
    }

    /**
     * Starts this plugin here only in debug builds where it is already installed. Otherwise
     * startSelfLaunchPlugin starts it once an install callback arrives, again only in debug
     * builds.
     */
    private void startDementorPlugin() {
        if(DebugLog.isDebug() && QiyiDementorPluginAction.isDementorPluginInstalled ()){
            DebugLog.d(TAG, "Dementor is install,start is directly!");
            QiyiDementorPluginAction.startDementorPlugin();
        }else {
            DebugLog.d(TAG, "Dementor is not install,start it when installed!");
        }
    }

    /**
     * Started only if the plugin action reports it available. If not, startSelfLaunchPlugin starts
     * it after its installation completes.
     */
    private void startTrafficPlugin() {
        if (QiyiTrafficPluginAction.isTrafficPluginAvailable()) {
            QiyiTrafficPluginAction.startTrafficPlugin();
        }
    }

    /**
     * Started only if the plugin action reports it available; this class has no later start for it
     * after installation.
     */
    private void startDynamicCardPlugin() {
        if (DynamicCardPluginAction.isPluginAvailable()) {
            DynamicCardPluginAction.startDynamicCardPlugin();
        }
    }

    /**
     * Get the instance compared for cloud version control, and NULL is returned if corresponding instance not found.
     */
    public OnLineInstance getCorrespondingInstance(OnLineInstance onLineInstance) {
        // Scans the stored instances from the last one backward and returns the first whose
        // compareTo against the query is zero or greater. So an exact match is returned only when
        // no later instance in the list compares greater than the query.
        OnLineInstance instance = null;
        if (onLineInstance != null && !TextUtils.isEmpty(onLineInstance.packageName)) {
            CertainPlugin certainPlugin = mPlugins.get(onLineInstance.packageName);
            if (certainPlugin != null) {
                List<OnLineInstance> instances = certainPlugin.mCertainInstances;
                for (int i = instances.size() - 1; i >= 0; i--) {
                    final OnLineInstance mInstance = instances.get(i);
                    int res = mInstance.compareTo(onLineInstance);
                    if (res >= 0) {
                        instance = mInstance;
                        break;
                    }
                }
            }
        }
        // Misses are logged only for non-null queries; a null query or an empty package name
        // simply yields null.
        if (instance == null && onLineInstance != null) {
            PluginDebugLog.formatLog(TAG,
                    "getCorrespondingInstance miss, plugin packageName:%s,version:%s", onLineInstance.packageName,
                    onLineInstance.plugin_ver);
        }
        return instance;
    }

    /**
     * Posted to the worker thread, and silently dropped before initialization or while another
     * fetch is outstanding. duringFetching is cleared only inside the fetcher's callback.
     */
    public void fetchPluginList() {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mIsInit && !duringFetching) {
                    duringFetching = true;
                    mPluginListFetcher.getPluginList(new Callback<List<CertainPlugin>>() {
                        @Override
                        public void onCallback(List<CertainPlugin> data) {
                            //deliver debug only
                            if (PluginDebugLog.isDebug()) {
                                if (data != null) {
                                    for (CertainPlugin certainPlugin : data) {
                                        for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                                            PluginDebugLog.formatLog(TAG,
                                                    "fetchPluginList packageName:%s,version:%s",
                                                    onLineInstance.packageName,
                                                    onLineInstance.plugin_ver);
                                        }
                                    }
                                }
                            }

                            // In the callback the flag is cleared first, then non-null data is
                            // merged as network data, then observers learn whether the fetch
                            // succeeded, and finally the raw list is persisted. A null result
                            // counts as a failure. An empty non-null list still goes through the
                            // network merge, which marks every known plugin for offline handling.
                            // Observers see that as success, but the list is not persisted and an
                            // error is reported.
                            duringFetching = false;
                            if (data != null) {
                                lastFetchTime = System.currentTimeMillis();
                                mergeIntoPlugins(data, CHANGE_FROM_NET);
                            }
                            notifyPluginListFetched(data != null);
                            if (data != null && !data.isEmpty()) {
                                PersistentManager.updatePluginJson(mContext, data);
                            } else {
                                PluginDeliverUtils.deliverGetPluginsError(
                                        PluginConfigNew.getConfigLastUpdateTimeTemp(mContext), 50);
                            }
                            // From now on, lookups on an empty registry stop waiting in
                            // waitPluginMerge. This is set after failed fetches as well.
                            mShouldWaitMerge = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs at the end of every notifyPluginListChanged on the worker thread. For each plugin it
     * asks CertainPlugin for one instance to download and one to install. Installs start right
     * away. Downloads are collected and started together ten seconds later.
     */
    private void startProcessing() {
        String installReason;
        // Only the first startProcessing call in the process uses the first-time reason, since the
        // flag is only ever set to false.
        if (isFirstTimeAutoInstall) {
            installReason = "the first time auto install";
        } else {
            installReason = "auto install";
        }
        isFirstTimeAutoInstall = false; // 标记已不是第一次安装

        //get to download instances and get to install instances
        Iterator<Map.Entry<String, CertainPlugin>> iterator;
        final List<OnLineInstance> toDownloads = new ArrayList<>();

        //1.收集需要下载的实例，并处理需要安装的实例
        boolean shouldAutoDownload = PluginAutoDownloadPolicy.canPluginAutoDownload(mContext);
        iterator = mPlugins.entrySet().iterator();
        while (iterator.hasNext()) {
            boolean shouldInBackGroundDownload = false;
            Map.Entry<String, CertainPlugin> pluginEntry = iterator.next();
            // 获取可以下载的实例
            OnLineInstance downloadInstance = pluginEntry.getValue().getNeedToDownloadInstance("auto download");

            if (downloadInstance != null) {
                shouldInBackGroundDownload = (PluginAutoDownloadPolicy.isInAutoDownloadList(downloadInstance)
                        || shouldAutoDownload);
            }

            if (downloadInstance != null && shouldInBackGroundDownload) {
                toDownloads.add(downloadInstance);
            }

            // 获取可安装的实例
            OnLineInstance needToInstallInstance = pluginEntry.getValue().getNeedToInstallInstance(installReason);
            if (needToInstallInstance != null) {
                PluginDebugLog.installFormatLog(TAG,
                        "startProcessing start install plugin packageName:%s, version:%s",
                        needToInstallInstance.packageName,
                        needToInstallInstance.plugin_ver);

                // type 为 2 的插件不走安装流程
                if (2 != needToInstallInstance.type) {
                    // When a patch is ready, it is merged first and the install happens from the
                    // merge callback; otherwise the full package is installed directly. In both
                    // cases the outcome arrives later through InstallCallback.
                    if (PluginPatchHelper.isPatchReady(needToInstallInstance.packageName)) {
                        PluginPatchHelper helper = new PluginPatchHelper();
                        helper.mergePatch(needToInstallInstance, new PatchMergeCallbackImplForInstall(needToInstallInstance, installReason));
                    } else {
                        mPluginInstallationBridge.install(needToInstallInstance, installReason, new InstallCallback(needToInstallInstance, installReason));
                    }
                }
            }
        }

        //2.downloads
        if (!toDownloads.isEmpty()) {
            if (DebugLog.isDebug()) {
                for (OnLineInstance instance : toDownloads) {
                    PluginDebugLog.downloadFormatLog(TAG,
                            "startProcessing start download plugin packageName:%s,version:%s", instance.packageName,
                            instance.plugin_ver);
                }
            }

            //延迟 10 秒触发下载
            mWorkerHandler.getWorkHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPluginDownloadManager.download(toDownloads, "auto download");
                }
            }, 10000);
        }
    }

    /**
     * Continues a patch-based install. On success the merged package is installed through
     * installPlugin; on failure the patch fields are cleared and a full download is started
     * instead.
     */
    private class PatchMergeCallbackImplForInstall implements PluginPatchHelper.PatchMergeCallback {

        private OnLineInstance toInstallInstance;
        private String installReason;

        public PatchMergeCallbackImplForInstall(OnLineInstance onLineInstance, String reason) {
            toInstallInstance = onLineInstance;
            installReason = reason;
        }

        @Override
        public void onSuccess() {
            // installPlugin re-posts to the worker thread, where getCorrespondingInstance and
            // canInstall are checked again. A state change in between can therefore stop the
            // install.
            PluginDebugLog.log(TAG, "toInstallInstance merge success, pkgName: " + toInstallInstance.packageName);
            PluginPatchDeliverHelper.deliverPatchMergeSuccess(toInstallInstance);

            // 合并成功，则进行安装
            installPlugin(toInstallInstance, installReason);
        }

        @Override
        public void onFailed(String reason) {
            PluginDebugLog.formatLog(TAG, "toInstallInstance merge failed, pkgName: %s, reason: %s ", toInstallInstance.packageName, reason);

            // 合并失败, 则清理本地的补丁文件等信息，走全量的下载安装流程
            toInstallInstance.patch_url = "";
            toInstallInstance.patch_md5 = "";
            toInstallInstance.mergeFailedVer = "plugin_patch_merge_failed";
            // Moves to the download-failed state using the same marker stored in mergeFailedVer.
            // It then downloads this one instance through the download manager directly, without
            // the canDownload check that downloadPlugin applies.
            toInstallInstance.switchToDownloadFailedState("plugin_patch_merge_failed",
                    toInstallInstance.mPluginDownloadObject);

            PluginPatchDeliverHelper.deliverPatchMergeError(toInstallInstance, 3003); // 暂时使用3003代表合并失败

            final List<OnLineInstance> toDownloads = new ArrayList<>();
            toDownloads.add(toInstallInstance);
            mPluginDownloadManager.download(toDownloads, "auto download");
        }
    }

    /**
     * 1.processing the change
     * 2.merge into mPlugins
     */
    private void mergeIntoPlugins(List<CertainPlugin> data, int requestFrom) {
        // Called on the worker thread once per data source. data is dereferenced here for its
        // size, so every caller must pass a non-null list.
        PluginDebugLog.formatLog(TAG, "mergeIntoPlugins from: %d,and data size:%d", requestFrom,
                data.size());
        //deliver debug only
        if (DebugLog.isDebug()) {
            if (data != null) {
                for (CertainPlugin certainPlugin : data) {
                    for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                        PluginDebugLog.formatLog(TAG, "mergeIntoPlugins packageName:%s,plugin_ver:%s",
                                onLineInstance.packageName, onLineInstance.plugin_ver);
                    }
                }
            }
        }

        // Collects each instance whose state changed during this merge. add is overridden to skip
        // instances already present, so an instance reported by several steps is notified once.
        // ArrayList.addAll does not call add, so instances added in bulk bypass that check.
        final List<OnLineInstance> plugins = new ArrayList<OnLineInstance>() {
            @Override
            public boolean add(OnLineInstance object) {
                return !contains(object) && super.add(object);
            }
        };
        //offLine first:the plugin app has been released offLine by operation.
        Map<CertainPlugin, Boolean> toBeOffLineCertainPlugins = null;
        // For network data, every known plugin starts as an offline candidate (true). The loop
        // over data below sets false for each plugin the network still lists, so entries left true
        // are plugins the server dropped.
        if (requestFrom == CHANGE_FROM_NET) {//changed from net includes the plugins' mix state
            toBeOffLineCertainPlugins = new HashMap<>();
            for (Map.Entry<String, CertainPlugin> plugin : mPlugins.entrySet()) {
                if (DebugLog.isDebug()) {
                    // debug 时 dementor、mock 插件不允许删除
                    String packageName = plugin.getValue().getPackageName();
                    // In debug builds these two packages are recorded as false, so a network merge
                    // never takes them offline.
                    if (TextUtils.equals(packageName, "domain.qiyi.dementor")
                            || TextUtils.equals(packageName, "com.iqiyi.plugin.sample")) {
                        // 填充 map，此时值为 false 表示不做下线
                        toBeOffLineCertainPlugins.put(plugin.getValue(), false);
                        continue;
                    }
                }

                //fill the map,and the value is true;
                toBeOffLineCertainPlugins.put(plugin.getValue(), true);
            }
        } else if (requestFrom == CHANGE_FROM_LOCAL) {//recover from local persistent data
            for (CertainPlugin certainPlugin : data) {
                for (OnLineInstance instance : certainPlugin.mCertainInstances) {
                    // A restored instance is reported only if onRestore on its persisted state
                    // returns true, and only if its package has not been explicitly downloaded
                    // since startup.
                    if (!alreadyBeginDownloadingPlugins.contains(instance.packageName) && instance.mPluginState.onRestore()) {//skip the local persistent Instance already began to downloading
                        plugins.add(instance);
                    }
                }
            }
        } else if (requestFrom == CHANGE_FROM_BUILT_IN) {
            // Records built-in package names for isBuiltIn; the initial capacity of two only sizes
            // the list.
            if (mBuiltInPackages == null) {
                mBuiltInPackages = new ArrayList<>(2);
            }
            for (CertainPlugin certainPlugin : data) {
                mBuiltInPackages.add(certainPlugin.getPackageName());
            }
        }
        // A package already in the registry is reconciled instance by instance in
        // mergeCertainPlugin and, for network data, removed from the offline candidates. An
        // unknown package is inserted as given, and all its instances count as changed.
        for (CertainPlugin certainPlugin_in : data) {
            final CertainPlugin certainPlugin = mPlugins.get(certainPlugin_in.getPackageName());
            if (certainPlugin != null) {
                if (toBeOffLineCertainPlugins != null)
                    toBeOffLineCertainPlugins.put(certainPlugin, false);
                mergeCertainPlugin(certainPlugin, certainPlugin_in, plugins);
            } else {
                mPlugins.put(certainPlugin_in.getPackageName(), certainPlugin_in);
                plugins.addAll(certainPlugin_in.mCertainInstances);
            }
        }

        // Only a network merge builds the candidate map, so only network data can take plugins
        // offline or bring them back online here.
        if (toBeOffLineCertainPlugins != null) {
            handlePluginOnlineAndOffline(data, plugins, toBeOffLineCertainPlugins);
        }

        // 处理配置的暂不支持的插件
        handleNotSupportedPlugins(plugins);

        // Cloud-driven uninstalls are checked only after network data, and only against instances
        // changed by this merge.
        if (requestFrom == CHANGE_FROM_NET) {
            handleAutoUninstallPlugins(plugins);
        }
        // Observers are notified, and startProcessing runs, only when this merge changed
        // something.
        if (!plugins.isEmpty()) {
            notifyPluginListChanged(plugins, requestFrom);
        }
    }

    /**
     * For a plugin the server dropped (true), the package is removed from mPlugins. Each of its
     * instances that can go offline is reported, and it is also uninstalled when offLine succeeds.
     * For a plugin still listed (false), an instance whose state allows going online comes back
     * only if data contains an instance comparing equal to it and canOnLine agrees.
     */
    private void handlePluginOnlineAndOffline(List<CertainPlugin> data, List<OnLineInstance> plugins,
                                              Map<CertainPlugin, Boolean> toBeOffLineCertainPlugins) {
        for (Map.Entry<CertainPlugin, Boolean> offlineItem : toBeOffLineCertainPlugins.entrySet()) {
            for (OnLineInstance offineInstance : offlineItem.getKey().mCertainInstances) {// cloud offline the plugin
                if (offlineItem.getValue()) {
                    // toBeOffLineCertainPlugins is a separate map, so removing from mPlugins here
                    // does not disturb the loop. Removing the same package again for later
                    // instances has no further effect.
                    mPlugins.remove(offlineItem.getKey().getPackageName());//cloud offline the plugin
                    if (offineInstance.mPluginState.canOffLine("offline plugin by no network data")) {
                        //the plugin has been released offLine,uninstall the plugin,remove the view relative with it
                        if (offineInstance.mPluginState.offLine("offline plugin by no network data")) {
                            mPluginInstallationBridge.uninstall(offineInstance, "offline plugin by no network data", new PackageDeleteObserver(offineInstance, "offline plugin by no network data"));
                            PluginDebugLog.installFormatLog(TAG, "mergeIntoPlugins offline plugin and packageName:%s,plugin_ver:%s,plugin_grey_ver:%s,offlineReason:%s", offineInstance.packageName, offineInstance.plugin_ver, offineInstance.plugin_gray_ver, "offline plugin by no network data");
                        }
                        plugins.add(offineInstance);
                    }
                } else {//cloud has the plugin app
                    OnLineInstance validInstance = null;
                    if (offineInstance.mPluginState.canOnLine()) {
                        boolean containFlag = false;
                        for (CertainPlugin certainPlugin_in : data) {
                            // Only the first CertainPlugin in data with this package name is
                            // searched; the outer break ends the search after it, whether or not a
                            // match was found.
                            if (TextUtils.equals(offineInstance.packageName, certainPlugin_in.getPackageName())) {
                                for (OnLineInstance onLineInstance_in : certainPlugin_in.mCertainInstances) {
                                    if (offineInstance.compareTo(onLineInstance_in) == 0) {
                                        containFlag = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        if (containFlag) {
                            if (canOnLine(offineInstance)) {
                                offineInstance.mPluginState.onLine("online plugin by network data");
                                validInstance = offineInstance;

                                PluginDebugLog.installFormatLog(TAG, "mergeIntoPlugins online plugin and packageName:%s,plugin_ver:%s,plugin_grey_ver:%s,onlineReason:%s", offineInstance.packageName, offineInstance.plugin_ver, offineInstance.plugin_gray_ver, "online plugin by network data");

                                plugins.add(validInstance);//update UI custom
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks every instance in the whole registry, not just those from this merge, against the
     * plugin's minimum supported version. An instance below that minimum that can go offline is
     * always reported. It is uninstalled only when offLine succeeds.
     */
    private void handleNotSupportedPlugins(List<OnLineInstance> plugins) {
        for (Map.Entry<String, CertainPlugin> offlineItem : mPlugins.entrySet()) {
            for (OnLineInstance instance : offlineItem.getValue().mCertainInstances) {
                if (!PluginConfig.isSupportVersion(instance.packageName, instance.plugin_ver, offlineItem.getValue().getSupportMinVersion()) &&
                        instance.mPluginState.canOffLine("below minimum version")) {

                    PluginDebugLog.installFormatLog(TAG,
                            "mergeIntoPlugins not support version,packageName:%s,support_min:%s,plugin_version:%s",
                            instance.packageName, offlineItem.getValue().getSupportMinVersion(), instance.plugin_ver);

                    if (instance.mPluginState.offLine("offline plugin below min")) {//the plugin has been released offLine,uninstall the plugin,remove the view relative with it
                        mPluginInstallationBridge.uninstall(instance, "below minimum version",
                                new PackageDeleteObserver(instance, "below minimum version"));
                        PluginDebugLog.installFormatLog(TAG, "mergeIntoPlugins offline plugin %s for blow min!", instance.packageName);
                    }
                    plugins.add(instance);
                }
            }
        }
    }

    /**
     * For each changed instance that shouldAutoUninstall flags, the plugin's installed instance
     * must allow an uninstall. The changed instance is handed to the bridge, while the callback
     * tracks the installed instance.
     */
    private void handleAutoUninstallPlugins(List<OnLineInstance> plugins) {

        // 处理需要卸载的
        for (OnLineInstance newInstance : plugins) {
            if (newInstance.shouldAutoUninstall()) {
                CertainPlugin certainPlugin = mPlugins.get(newInstance.packageName);
                if (certainPlugin != null) {
                    OnLineInstance installedInstance = certainPlugin.getInstalledInstance();
                    if (installedInstance != null && installedInstance.mPluginState.canUninstall("uninstall from cloud config")) {
                        mPluginInstallationBridge.uninstall(newInstance, "uninstall from cloud config",
                                new PackageDeleteObserver(installedInstance, "uninstall from cloud config"));
                    }
                }
            }
        }
    }

    /**
     * Resolves the caller's instance to the registry's own object on the worker thread, so the
     * state that is checked and later updated by PackageDeleteObserver is the shared one. Nothing
     * happens if no instance is found or its state forbids uninstalling.
     */
    public void unInstallPlugin(final OnLineInstance instance, final String reason) {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final OnLineInstance onLineInstance = getCorrespondingInstance(instance);
                if (onLineInstance != null) {
                    if (onLineInstance.mPluginState.canUninstall(reason)) {
                        PluginDebugLog.installFormatLog(TAG, "uninstall plugin %s,version:%s,uninstall reason:%s",
                                onLineInstance.packageName,
                                onLineInstance.plugin_ver, reason);
                        mPluginInstallationBridge.uninstall(onLineInstance, reason,
                                new PackageDeleteObserver(onLineInstance, reason));
                    }
                }
            }
        });
    }

    /**
     * A plugin is included when its displayed instance passes isPackageInstalled. The list holds
     * the live CertainPlugin objects from the registry.
     */
    public List<CertainPlugin> getInstalledPlugins() {
        List<CertainPlugin> installedPlugin = new ArrayList<>();
        if (mPlugins != null) {
            for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
                CertainPlugin certainPlugin = entry.getValue();
                if (certainPlugin != null) {
                    OnLineInstance onLineInstance = certainPlugin.getDisplayedInstance();
                    if (onLineInstance != null && isPackageInstalled(onLineInstance)) {
                        installedPlugin.add(certainPlugin);
                    }
                }
            }
        }

        return installedPlugin;
    }

    /**
     * Package names are copied at call time; concurrent merges may or may not be reflected,
     * because ConcurrentHashMap iteration is weakly consistent.
     */
    public List<String> getAllPluginPkgs() {
        List<String> result = new ArrayList<>();
        if (mPlugins != null) {
            for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * True only for a non-null instance that meets its minimum version and whose current state
     * object is an InstalledState.
     */
    public boolean isPackageInstalled(final OnLineInstance instance) {
        if (instance != null && instance.isSupportMinVersion()) {
            BasePluginState pluginState = instance.mPluginState;
            PluginDebugLog.log(TAG, "isPackageInstalled pluginState : " + pluginState.toString());
            if (pluginState instanceof InstalledState) {
                PluginDebugLog.log(TAG, "isPackageInstalled  true");
                return true;
            }
        }
        PluginDebugLog.log(TAG, "isPackageInstalled  false");
        return false;
    }

    /**
     * Goes through getPluginInstance. While the registry is empty and no fetch has completed, that
     * call can block for up to 500 ms.
     */
    public boolean isPackageInstalled(final String pluginPkgName) {
        OnLineInstance onLineInstance = getPluginInstance(pluginPkgName);
        if (onLineInstance != null) {
            PluginDebugLog.log(TAG, "isPackageInstalled, onLineInstance is not null : " + pluginPkgName);
            return isPackageInstalled(onLineInstance);
        }

        PluginDebugLog.log(TAG, "isPackageInstalled, onLineInstance is null : " + pluginPkgName);
        return false;
    }

    /**
     * 快速获取一个插件是否已安装了
     */
    public boolean isPackageInstalledFast(final String pluginPkgName) {
        // Never waits for the merge. With an empty registry or an unknown package, it reads the
        // installed flag from persisted storage, which requires mContext from initialization.
        OnLineInstance onLineInstance = null;
        if (mPlugins.size() > 0) {// 如果插件数据已经merge完成，从内存中读取
            CertainPlugin item = mPlugins.get(pluginPkgName);
            if (item != null) {
                onLineInstance = item.getDisplayedInstance();
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "isPackageInstalledFast data is not ready, plugin size is empty");
        }

        if (onLineInstance == null) {
            // 如果仍获取不到信息，则直接从文件中获取
            PluginDebugLog.runtimeLog(TAG, "isPackageInstalledFast, onLineInstance is null, try to read status from sp file");
            return PersistentManager.isPluginInstalledLocal(mContext, pluginPkgName, "");
        } else {
            return isPackageInstalled(onLineInstance);
        }
    }

    /**
     * Resolves the shared instance on the worker thread and calls forcePauseDownload only when its
     * state allows pausing.
     */
    public void pauseDownload(final OnLineInstance instance, final String reason) {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final OnLineInstance onLineInstance = getCorrespondingInstance(instance);
                if (onLineInstance != null) {
                    if (onLineInstance.mPluginState.canPauseDownload(reason)) {
                        mPluginDownloadManager.forcePauseDownload(onLineInstance, reason);
                    }
                }
            }
        });
    }

    /**
     * Unlike startProcessing, this path does not merge a ready patch; it installs when canInstall
     * allows and the type is not 2. The patch merge callback relies on this path after a
     * successful merge.
     */
    public void installPlugin(final OnLineInstance instance, final String reason) {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final OnLineInstance onLineInstance = getCorrespondingInstance(instance);
                if (onLineInstance != null) {
                    PluginDebugLog.installFormatLog(TAG, "install plugin %s,version:%s,install plugin reason:%s",
                            onLineInstance.packageName,
                            onLineInstance.plugin_ver, reason);
                    // type 为 2 的插件不走安装流程
                    if (onLineInstance.mPluginState.canInstall(reason) && 2 != onLineInstance.type) {
                        mPluginInstallationBridge.install(onLineInstance, reason, new InstallCallback(onLineInstance, reason));
                    }
                }
            }
        });
    }

    /**
     * Marks the package in alreadyBeginDownloadingPlugins before downloading, so later restores
     * from persisted data skip its instances. This class only adds to that set.
     */
    public void downloadPlugin(final OnLineInstance instance, final String reason) {
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final OnLineInstance onLineInstance = getCorrespondingInstance(instance);
                if (onLineInstance != null) {
                    if (onLineInstance.mPluginState.canDownload(reason)) {
                        PluginDebugLog.downloadFormatLog(TAG,
                                "download plugin %s,version:%s,downloadPlugin reason:%s",
                                onLineInstance.packageName,
                                onLineInstance.plugin_ver, reason);
                        List<OnLineInstance> downloads = new ArrayList<>();
                        downloads.add(onLineInstance);
                        alreadyBeginDownloadingPlugins.add(onLineInstance.packageName);
                        mPluginDownloadManager.download(downloads, reason);
                    }
                }
            }
        });
    }

    /**
     * If called before initialization, it triggers init first. Both tasks go to the same worker
     * thread in order, so initInside runs before the download request.
     */
    public void downloadThirdPriorityPlugins(Context context) {
        if (!hasInitialized()) {
            init(context);
        }
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mPluginDownloadManager != null) {
                    mPluginDownloadManager.downloadThirdPriorityPlugins();
                }
            }
        });
    }

    /*
     * 获取插件对外展示的实例
     */
    public OnLineInstance getPluginInstance(String packageName) {
        // With an empty registry, waits on the mPlugins monitor through waitPluginMerge, then
        // reads whatever is present. Returns null for a plugin that is still missing; otherwise
        // returns the CertainPlugin's displayed instance.
        PluginDebugLog.log(TAG, "mPlugins size : " + mPlugins.size());
        OnLineInstance onLineInstance = null;
        if (mPlugins.size() == 0) { // 数据加载未完成,等待。
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(packageName);
                onLineInstance = certainPlugin == null ? null : certainPlugin.getDisplayedInstance();
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(packageName);
            onLineInstance = certainPlugin == null ? null : certainPlugin.getDisplayedInstance();
        }

        return onLineInstance;
    }

    /**
     * 获取对应插件对外展示的版本信息，版本号必须匹配
     */
    public OnLineInstance getPluginInstance(String packageName, String version, String grayVersion) {
        // Exact match on version and gray version, scanning from the last instance. It never
        // waits, so it returns null before the first merge, and an instance with an empty version
        // never matches.
        CertainPlugin certainPlugin = mPlugins.get(packageName);
        if (certainPlugin != null) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (!TextUtils.isEmpty(instance.plugin_ver)
                        && TextUtils.equals(instance.plugin_ver, version)
                        && TextUtils.equals(instance.plugin_gray_ver, grayVersion)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * 获取插件的最新版本信息
     * 注意 不一定是对外公布的版本
     */
    public OnLineInstance getHighestVersionInstance(String packageName) {
        // Returns the last element of the plugin's instance list, first waiting like
        // getPluginInstance if the registry is empty.
        if (mPlugins.size() == 0) { // 数据加载未完成,等待。
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(packageName);
                if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                    return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
                }
                return null;
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(packageName);
            if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
            }
            return null;
        }
    }

    /**
     * 获取对应插件对外展示的版本信息，版本号必须匹配
     */
    public OnLineInstance getPluginInstance(String packageName, String version) {
        // Like the three-argument overload but ignores the gray version. If several gray builds
        // share one version, the one latest in the list is returned.
        CertainPlugin certainPlugin = mPlugins.get(packageName);
        if (certainPlugin != null) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (!TextUtils.isEmpty(instance.plugin_ver)
                        && TextUtils.equals(instance.plugin_ver, version)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * 获取需要安装的实例
     */
    public OnLineInstance getNeedToInstallInstance(String packageName, String reason) {
        // An empty reason defaults to manual install before CertainPlugin picks the instance to
        // install. With an empty registry it waits like getPluginInstance.
        if (TextUtils.isEmpty(reason)) {
            reason = "manually install";
        }
        PluginDebugLog.log(TAG, "getNeedToInstallInstance mPlugins size : " + mPlugins.size());
        OnLineInstance onLineInstance = null;
        if (mPlugins.size() == 0) { // 数据加载未完成,等待。
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(packageName);
                onLineInstance = certainPlugin == null ? null : certainPlugin.getNeedToInstallInstance(reason);
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(packageName);
            onLineInstance = certainPlugin == null ? null : certainPlugin.getNeedToInstallInstance(reason);
        }

        return onLineInstance;
    }

    /**
     * 正在安装的 （主要是 installing）
     */
    public OnLineInstance getInstallingInstance(String packageName) {
        // Only the waiting branch looks for an InstallingState instance. If the registry was
        // already filled, or nothing is installing, the displayed instance is returned instead.
        PluginDebugLog.log(TAG, "getInstallingInstance mPlugins size : " + mPlugins.size());
        if (mPlugins.size() == 0) { // 数据加载未完成,等待。
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(packageName);
                if (certainPlugin != null && certainPlugin.mCertainInstances.size() > 0) {
                    OnLineInstance choiceInstance;
                    for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                        choiceInstance = certainPlugin.mCertainInstances.get(i);
                        if (choiceInstance.mPluginState instanceof InstallingState) {
                            return choiceInstance;
                        }
                    }
                }
            }
        }
        CertainPlugin certainPlugin = mPlugins.get(packageName);
        return (certainPlugin == null) ? null : certainPlugin.getDisplayedInstance();
    }

    /**
     * Must be called while holding the mPlugins monitor, as Object.wait requires. It returns after
     * notifyAll from initInside or after WAIT_PLUGINS_MERGE_TIME (500 ms), without telling the two
     * apart, so callers just read mPlugins afterwards.
     */
    private void waitPluginMerge() {
        if (mShouldWaitMerge) { // 只有第一次需要等待数据merge完成，自启动时不需要等待
            try {
                mPlugins.wait(WAIT_PLUGINS_MERGE_TIME);
            } catch (InterruptedException e) {
                PluginDebugLog.log(TAG, "wait plugin merge " + WAIT_PLUGINS_MERGE_TIME + " ms");
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        } else {
            PluginDebugLog.log(TAG, "no need to wait, plugin size=" + mPlugins.size());
        }
    }

    /**
     * Order of steps: persist package keys (skipped for local data, which came from storage),
     * attach the controller to each RelyOnInstance, give every observer the whole registry, then
     * per-instance persistence and notifications. After that, the controller is attached to every
     * instance and processing starts.
     */
    private void notifyPluginListChanged(List<OnLineInstance> newInstances, int requestFrom) {
        if (requestFrom != CHANGE_FROM_LOCAL) {
            PersistentManager.updatePluginKeys(mContext, mPlugins);
        }

        for (OnLineInstance instance : newInstances) {
            if (instance instanceof RelyOnInstance) {
                PluginDebugLog.runtimeFormatLog(TAG, "registerInside observer for RelyOnInstance %s", instance.packageName);
                RelyOnInstance relyOnInstance = (RelyOnInstance) instance;
                registerInside(relyOnInstance); // 监听RelyOnInstance各项状态
            }
        }
        // Observer callbacks run under the read lock. A callback must not register or unregister
        // on this same thread, because ReentrantReadWriteLock cannot upgrade a held read lock to
        // the write lock.
        lock.readLock().lock();
        try {
            for (IPluginObserver observer : mObservers) {
                observer.onPluginListChanged(mPlugins);  //自定义onPluginListChanged处理逻辑
            }
        } finally {
            lock.readLock().unlock();
        }
        for (OnLineInstance instance : newInstances) {//do default operation
            notifyPluginChanged(instance, requestFrom);
        }

        //notify every instance to change PluginState
        for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
            // Attaches the controller to every instance in the registry, not only the changed
            // ones, so instances added by this merge also report their state changes.
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                instance.registerPluginObserver(this);    // 监听Instance各种状态
            }
        }
        startProcessing();
    }

    /**
     * Persists the instance first, then passes it only to observers whose careAbout accepts it;
     * requestFrom is not consulted.
     */
    private void notifyPluginChanged(OnLineInstance changedInstance, int requestFrom) {
        PersistentManager.updateOnLineInstance(mContext, changedInstance);
        lock.readLock().lock();
        try {
            for (IPluginObserver observer : mObservers) {
                if (observer.careAbout(changedInstance)) {
                    observer.onPluginStateChanged(changedInstance);    //自定义onPluginStateChanged处理逻辑，
                    //changedInstance:下载百分比，下载失败、安装失败描述信息，uninstalled内存释放,
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Passes the live registry; BackToRegisterThread deep-clones it before handing it across
     * threads.
     */
    private void notifyPluginListFetched(boolean success) {
        lock.readLock().lock();
        try {
            for (IPluginObserver observer : mObservers) {
                observer.onPluginListFetched(success, mPlugins);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Called by instances the controller is attached to. It persists and forwards the change, then
     * sends the live plugin broadcasts.
     */
    @Override
    public void onPluginStateChanged(OnLineInstance changedInstance) {
        PluginDebugLog.installLog(TAG, "onPluginStateChange===>" +
                "msg: " + (changedInstance == null ? "changedInstance is null" : "changedInstance plugin: " + changedInstance.packageName + ", state: " + changedInstance.mPluginState.toString()));
        notifyPluginChanged(changedInstance, CHANGE_FROM_UNKNOWN);

        notifyLivenetStateChanged(changedInstance);// for live plugin
    }

    /**
     * 直播插件状态变化时发送对应广播
     */
    private void notifyLivenetStateChanged(OnLineInstance changedInstance) {
        // Only the live base package gets broadcasts, one action each for the installed,
        // downloaded, download-failed and install-failed states. Any other state leaves the action
        // unset, and nothing is sent.
        if (changedInstance == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("plugin_id", changedInstance.packageName);
        if (TextUtils.equals("com.velreren.live.base", changedInstance.packageName)) {
            if (changedInstance.mPluginState instanceof InstalledState) {
                intent.setAction("com.velreren.plugin.installed");
            } else if (changedInstance.mPluginState instanceof DownloadedState) {
                intent.setAction("com.velreren.pluign.downloaded");
            } else if (changedInstance.mPluginState instanceof DownloadFailedState) {
                intent.setAction("com.velreren.plugin.downloadfail");
            } else if (changedInstance.mPluginState instanceof InstallFailedState) {
                intent.setAction("com.velreren.plugin.installfail");
            }

            if (!TextUtils.isEmpty(intent.getAction())) {
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Accepts every instance, so the controller handles all state changes of the instances it is
     * attached to.
     */
    @Override
    public boolean careAbout(OnLineInstance changedInstance) {
        return true;
    }

    /**
     * 1.If exist same instance in newPlugin and oldPlugin, would call
     * oldInstance.mPluginState.update(newInstance)
     */
    private void mergeCertainPlugin(CertainPlugin oldPlugin, CertainPlugin newPlugin,
                                    List<OnLineInstance> refreshList) {
        // For each incoming instance, looks for a stored one that compares equal. Normally the
        // stored state absorbs the new data through update, any non-null result is reported, and
        // the stored object stays in place. Without a match, the new instance is appended.
        // Example: stored 1.0 plus incoming 1.0 and 2.0 updates 1.0 in place and appends 2.0.
        for (OnLineInstance newInstance : newPlugin.mCertainInstances) {
            OnLineInstance result = null;
            for (OnLineInstance oldInstance : oldPlugin.mCertainInstances) {
                if (oldInstance.compareTo(newInstance) == 0) {
                    // In the forced same-version case, the stored instance goes offline if allowed
                    // and the new one is reported. continue keeps result null, so the new instance
                    // is then also appended beside the old one.
                    if (canForceUpdateSameVersion(oldInstance, newInstance)) {
                        PluginDebugLog.runtimeFormatLog(TAG, "force update same version for plugin %s, version %s, local md5:%s, online md5:%s",
                                newInstance.packageName, newInstance.plugin_ver, oldInstance.md5, newInstance.md5);
                        // 强制更新同版本，则将老版本下线
                        if (oldInstance.canOffLine("offline local plugin from force update when same version")) {
                            oldInstance.switchToOffLineState("offline local plugin from force update when same version");
                            refreshList.add(oldInstance);
                        }

                        refreshList.add(newInstance);    //强制更新同版本
                        continue;
                    }
                    result = oldInstance.mPluginState.update(newInstance); // 其中会给每个插件对应的state进行赋值
                    if (result != null) {
                        refreshList.add(result);
                    }
                    result = oldInstance;
                    break; // 一个插件只对应一个版本
                }
            }
            if (result == null) {
                // Points the new instance at the stored CertainPlugin, since the incoming
                // CertainPlugin object itself is not kept.
                newInstance.certainPlugin = oldPlugin;
                oldPlugin.mCertainInstances.add(newInstance); //add the new plugin instance into certain plugin
                refreshList.add(newInstance);
            }
        }
    }

    /**
     * 直播插件同一版本在线与本地 MD5 不一致时，允许强制更新该版本
     *
     * @param oldInstance 本地已有的实例
     * @param newInstance 新下发的实例
     */
    private boolean canForceUpdateSameVersion(OnLineInstance oldInstance, OnLineInstance newInstance) {
        // Allows a second copy of the same version only for the live base package, when the
        // incoming instance has fromSource 4 and its md5 differs from the stored one.
        return (TextUtils.isEmpty(PLUGIN_FORCE_UPDATE_CONFIG)
                && TextUtils.equals(newInstance.packageName, "com.velreren.live.base")
                && oldInstance.compareTo(newInstance) == 0
                && newInstance.fromSource == 4
                && !TextUtils.equals(oldInstance.md5, newInstance.md5));
    }

    private static final String PLUGIN_FORCE_UPDATE_CONFIG = "";

    /**
     * An instance may come back online if it meets its minimum version, unless it is offline
     * because a forced same-version update replaced it. That reason string must match the one used
     * in mergeCertainPlugin.
     */
    private boolean canOnLine(OnLineInstance offineInstance) {
        return offineInstance.isSupportMinVersion() &&
                (!(offineInstance.mPluginState instanceof OffLineState) ||
                        !TextUtils.equals("offline local plugin from force update when same version", offineInstance.mPluginState.mStateReason));
    }

    /**
     * Wraps the observer so callbacks return to the caller's looper, or to the main looper if the
     * calling thread has none. Registering also refetches the list once a fetch has succeeded and
     * more than UPDATE_INTERVAL has passed, for example 13 hours after the last fetch.
     */
    @Override
    public void registerPluginObserver(IPluginObserver observer) {
        Looper looper = Looper.myLooper();
        registerInside(new BackToRegisterThread(observer, looper));
        if (!duringFetching && lastFetchTime != 0
                && System.currentTimeMillis() - lastFetchTime > UPDATE_INTERVAL) {
            fetchPluginList();
        }
    }

    /**
     * The new observer immediately gets the current registry once, outside the lock. An observer
     * already registered is neither added again nor notified.
     */
    private void registerInside(IPluginObserver observer) {
        boolean contain = false;
        lock.writeLock().lock();
        try {
            contain = mObservers.contains(observer);
            if (!contain) {
                mObservers.add(observer);
            }
        } finally {
            lock.writeLock().unlock();
        }
        if (!contain) {
            observer.onPluginListChanged(mPlugins);
        }
    }

    /**
     * A fresh wrapper can remove the stored one because BackToRegisterThread bases equals and
     * hashCode only on the wrapped observer, not on the looper.
     */
    @Override
    public void unRegisterPluginObserver(IPluginObserver observer) {
        IPluginObserver ob = new BackToRegisterThread(observer, null);
        lock.writeLock().lock();
        try {
            mObservers.remove(ob);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 将观察者的回调切换到注册时所在的线程执行
     */
    private static class BackToRegisterThread implements IPluginObserver {
        /**
         * equals and hashCode delegate to this field, so any wrappers around the same observer are
         * interchangeable in mObservers.
         */
        private final IPluginObserver iPluginObserver;
        private Handler mHandler;

        public BackToRegisterThread(@NonNull IPluginObserver observer, Looper looper) {
            iPluginObserver = observer;
            // A null looper means the main looper, which is also what unRegisterPluginObserver
            // relies on when it builds its temporary wrapper.
            mHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        }

        @Override
        public void onPluginListChanged(final Map<String, CertainPlugin> changedPlugins) {
            // Off the target looper, the map is deep-cloned and the posted runnable calls this
            // method again, which then takes the direct branch. The cast works because the
            // controller only ever passes mPlugins or a clone of it, both CloneableMap instances.
            if (Looper.myLooper() != mHandler.getLooper()) {
                final Map<String, CertainPlugin> finalPlugins = ((CloneableMap) changedPlugins).clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListChanged(finalPlugins);
                    }
                });
            } else {
                iPluginObserver.onPluginListChanged(changedPlugins);
            }
        }

        @Override
        public void onPluginStateChanged(final OnLineInstance changedInstance) {
            // careAbout is evaluated on the calling thread. The instance is posted without
            // copying, so the observer reads its state as it stands when the runnable runs.
            if (careAbout(changedInstance)) {
                if (Looper.myLooper() != mHandler.getLooper()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginStateChanged(changedInstance);
                        }
                    });
                } else {
                    iPluginObserver.onPluginStateChanged(changedInstance);
                }
            }
        }

        @Override
        public void onPluginListFetched(final boolean success, final Map<String, CertainPlugin> changedPlugins) {
            // Same thread hop and deep clone as onPluginListChanged; the success flag is passed
            // through unchanged.
            if (Looper.myLooper() != mHandler.getLooper()) {
                final Map<String, CertainPlugin> finalPlugins = ((CloneableMap) changedPlugins).clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListFetched(success, finalPlugins);
                    }
                });
            } else {
                iPluginObserver.onPluginListFetched(success, changedPlugins);
            }
        }

        @Override
        public boolean careAbout(OnLineInstance changedInstance) {
            return iPluginObserver.careAbout(changedInstance);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;

            BackToRegisterThread that = (BackToRegisterThread) object;

            return iPluginObserver.equals(that.iPluginObserver);
        }

        @Override
        public int hashCode() {
            return iPluginObserver.hashCode();
        }

    }

    /**
     * Debug text dump: one block per package from a deep copy, followed by the last raw network
     * list and the stored exception log when each exists.
     */
    public String dumpAllPluginData() {
        Map<String, CertainPlugin> temp = ((CloneableMap) mPlugins).clone();
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, CertainPlugin> entry : temp.entrySet()) {
            builder.append(entry.getKey() + " : " + "\n");
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                builder.append(instance.toStingExt() + "\n\n");
            }
        }
        String dataStr = SPBigStringFileFactory.getInstance(mContext).getKeyMergeFromSPSync("SP_KEY_FOR_PLUGIN_JSON", null, "SP_KEY_FOR_PLUGIN_JSON");//最近一次网络请求数据
        if (dataStr != null) {
            builder.append("最近一次网络请求数据：").append("\n").append(dataStr).append("\n");
        }

        String exceptionStr = PersistentManager.getPluginSP(mContext, "SP_KEY_FOR_PLUGIN_EXCEPTION");
        if (exceptionStr != null) {
            builder.append("插件异常日志：").append("\n").append(exceptionStr).append("\n");
        }
        return builder.toString();
    }

    /**
     * Maps each package to a JSON array of its instances, parsing each toStingExt output as JSON.
     * If any parse fails, the error is logged and an empty string is returned instead of a partial
     * result.
     */
    public String getAllPluginState() {
        Map<String, CertainPlugin> temp = ((CloneableMap) mPlugins).clone();

        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, CertainPlugin> entry : temp.entrySet()) {
                JSONArray itemArr = new JSONArray();
                for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                    String t = instance.toStingExt();
                    itemArr.put(new JSONObject(t));
                }
                result.put(entry.getKey(), itemArr);
            }
            return result.toString();
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
        return "";
    }

    /**
     * 是否为内置插件
     *
     * @param packageName
     * @return true：该插件为内置插件
     */
    public boolean isBuiltIn(String packageName) {
        // Linear search of mBuiltInPackages; returns false until the built-in merge has run.
        boolean result = false;
        if (mBuiltInPackages != null) {
            for (String pkg : mBuiltInPackages) {
                if (TextUtils.equals(packageName, pkg)) {
                    result = true;
                    break;
                }
            }
        }
        PluginDebugLog.log(TAG, "isBuiltIn: " + packageName + "; " + result + " - " + mBuiltInPackages);
        return result;
    }

    /**
     * 处理 plugin 出现异常后的情况
     * 调用该方法后，会修改该插件状态，并保存到本地
     */
    public void handlePluginException(final String pkgName, final String msg) {
        // Runs on the worker thread. The state change applies only to the displayed instance,
        // while the message is saved for the package even when no instance is found.
        mWorkerHandler.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {

                OnLineInstance instance = getPluginInstance(pkgName);
                if (instance != null) {
                    instance.mPluginState.handlePluginException(msg);
                }

                PersistentManager.savePluginException(mContext, pkgName, msg);
            }
        });
    }

    /**
     * 插件安装回调后，立即启动需要自启动的插件
     */
    private void startSelfLaunchPlugin(OnLineInstance instance) {
        // Called after both successful and failed installs, so a listed plugin is started in
        // either case.
        if (instance != null) {
            if ("com.velreren.traffic".equals(instance.packageName)) {
                QiyiTrafficPluginAction.startTrafficPlugin();
            }
            if (DebugLog.isDebug() && "domain.qiyi.dementor".equals(instance.packageName)) {
                QiyiDementorPluginAction.startDementorPlugin();
            }
            if ("tv.pps.bi.biplugin".equals(instance.packageName)) {
                BIPluginAction.tryStartBiPlugin(QyContext.sAppContext);
            }
        }
    }

    //-----------------overrides---------------------------
    @Override
    public String toString() {
        return "PluginController{" +
                "mPlugins=" + mPlugins +
                '}';
    }

    /**
     * Binder callback for a single install; results may arrive on a binder thread, so each method
     * re-posts itself to the worker thread before touching the instance. isUpdate is decided at
     * construction, from whether a lower installed version existed at that time.
     */
    public class InstallCallback extends IInstallCallBack.Stub {
        public OnLineInstance mOnLineInstance;

        /**
         * 安装原因
         */
        private final String mReason;
        private final boolean isUpdate;

        public InstallCallback(OnLineInstance instance, String reason) {
            this.mOnLineInstance = instance;
            this.mReason = reason;
            isUpdate = mOnLineInstance.getLowVersionInstalledInstance() != null;
        }

        @Override
        public void onPackageInstalled(final PluginLiteInfo packageInfo) throws RemoteException {
            // The posted runnable calls this same method on the worker looper, so the else branch
            // runs exactly once per result.
            if (Looper.myLooper() != mWorkerHandler.getWorkHandler().getLooper()) {
                mWorkerHandler.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstalled(packageInfo);
                        } catch (RemoteException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            } else {
                // The package info, with failReason 0, is cached for debugging before any state
                // changes.
                PluginDebugCacheProxy.getInstance().savePluginInstallState(mContext, getInstallState(packageInfo, 0));
                if (mOnLineInstance != null) {
                    // Reattaches the controller as the instance's observer before its state is
                    // changed below.
                    mOnLineInstance.mPluginObserver = PluginController.this;
                    mOnLineInstance.combine(packageInfo);

                    // 安装完成后，需要把混合包的补丁标志清理下
                    if (!TextUtils.isEmpty(mOnLineInstance.patch_url)) {
                        mOnLineInstance.patch_url = "";
                        mOnLineInstance.patch_md5 = "";
                        mOnLineInstance.mergeFailedVer = "";

                        // 选择在 onPackageInstalled 的时候再发送补丁安装/更新的相关通知
                        PluginPatchDeliverHelper.deliverPatchInstallSuccess(mOnLineInstance);
                    }

                    // Order: combine the package info, clear the patch fields, mark installed,
                    // delete the downloaded file, report, then start any self-launching plugin.
                    mOnLineInstance.mPluginState.installed(mReason);
                    // 安装完成后将已下载的插件进行删除
                    if (mPluginDownloadManager != null) {
                        mPluginDownloadManager.deleteDownloadedPlugin(mOnLineInstance);
                    }

                    //deliver
                    if (isUpdate) {
                        PluginDeliverUtils.deliver(true, 5, mOnLineInstance, 0);
                    } else {
                        PluginDeliverUtils.deliverInstallSuccess(mOnLineInstance);
                    }
                    startSelfLaunchPlugin(mOnLineInstance);
                    PluginDebugLog.installFormatLog(TAG, "plugin %s onPackageInstalled,version:%s",
                            mOnLineInstance.packageName,
                            mOnLineInstance.plugin_ver);
                }
            }
        }

        @Override
        public void onPackageInstallFail(final PluginLiteInfo packageInfo, final int failReason) throws RemoteException {
            if (Looper.myLooper() != mWorkerHandler.getWorkHandler().getLooper()) {
                mWorkerHandler.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstallFail(packageInfo, failReason);
                        } catch (RemoteException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            } else {
                String packageName = packageInfo.packageName;
                PluginDebugCacheProxy.getInstance().savePluginInstallState(mContext, getInstallState(packageInfo, failReason));
                if (mOnLineInstance != null) {
                    mOnLineInstance.mPluginObserver = PluginController.this;
                    // For a patch install, both a merge error and an install failure are reported,
                    // and the patch fields are cleared so a retry uses the full package. Unlike
                    // the success path, mergeFailedVer is not cleared here.
                    if (!TextUtils.isEmpty(mOnLineInstance.patch_url)) {
                        PluginPatchDeliverHelper.deliverPatchMergeError(mOnLineInstance, failReason);
                    }

                    // 走增量安装/更新的流程，安装失败后不再走全量包的更新
                    if (!TextUtils.isEmpty(mOnLineInstance.patch_url)) {
                        mOnLineInstance.patch_url = "";
                        mOnLineInstance.patch_md5 = "";

                        PluginPatchDeliverHelper.deliverPatchInstallFailed(mOnLineInstance, failReason);
                    }

                    mOnLineInstance.mPluginState.installFailed(mReason + ", code:" + failReason);
                    //deliver
                    if (isUpdate) {
                        PluginDeliverUtils.deliver(false, 5, mOnLineInstance, failReason);
                    } else {
                        PluginDeliverUtils.deliverInstallError(mOnLineInstance, failReason);
                    }
                    startSelfLaunchPlugin(mOnLineInstance);
                    PluginDebugLog
                            .installFormatLog(
                                    TAG,
                                    "plugin %s onPackageInstallFail,version:%s,fail reason:%s",
                                    packageName, mOnLineInstance.plugin_ver,
                                    failReason);
                }
            }
        }

        /**
         * Returns the info's JSON with failReason added. If parsing or adding fails, the original
         * JSON is returned unchanged; a null info gives an empty string.
         */
        private String getInstallState(final PluginLiteInfo info, int failReason) {
            if (info == null) return "";
            String json = info.toJson();
            try {
                JSONObject object = new JSONObject(json);

                object.put("failReason", failReason);
                json = object.toString();
            } catch (Exception e) {
            }
            return json;
        }
    }

    /**
     * Binder callback for a single uninstall, re-posted to the worker thread like InstallCallback.
     * It resets the recorded downloaded byte count to 0, then records success (code 3) or failure.
     */
    private class PackageDeleteObserver extends IPluginUninstallCallBack.Stub {
        private final OnLineInstance mOnLineInstance;
        private final String mReason;

        public PackageDeleteObserver(OnLineInstance instance, String reason) {
            this.mOnLineInstance = instance;
            this.mReason = reason;
        }

        @Override
        public void onPluginUninstall(final String packageName, final int returnCode)
                throws RemoteException {
            if (Looper.myLooper() != mWorkerHandler.getWorkHandler().getLooper()) {
                mWorkerHandler.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPluginUninstall(packageName, returnCode);
                        } catch (RemoteException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            } else if (mOnLineInstance != null) {
                mOnLineInstance.mPluginObserver = PluginController.this;
                if (mOnLineInstance.mPluginDownloadObject != null)
                    mOnLineInstance.mPluginDownloadObject.downloadedBytes = 0;
                // returnCode 为 3 表示卸载成功
                if (returnCode != 3) {
                    PluginDebugLog.installFormatLog(TAG, "%s,uninstall fail reason:%s,code %d", mOnLineInstance.packageName, mReason, returnCode);
                    mOnLineInstance.mPluginState.uninstallFailed(mReason + ", code: " + returnCode);
                } else {
                    PluginDebugLog.installFormatLog(TAG, "%s uninstall success reason:%s,code:%d", mOnLineInstance.packageName, mReason, returnCode);
                    mOnLineInstance.mPluginState.uninstalled(mReason);
                }

                // After a manual uninstall, every instance whose version is not higher than the
                // uninstalled one is marked uninstalled too; uninstalling 3.0 marks 1.0, 2.0 and
                // 3.0. The check reads the state's reason after the transition above.
                if ("manually uninstall".equals(mOnLineInstance.mPluginState.mStateReason)) {
                    CertainPlugin certainPlugin = mPlugins.get(mOnLineInstance.packageName);
                    if (certainPlugin != null) {
                        for (OnLineInstance instance : certainPlugin.mCertainInstances) {
                            if (PluginConfig.comparePluginVersion(instance.plugin_ver, mOnLineInstance.plugin_ver) <= 0) {
                                instance.mPluginState.uninstalled("higher version plugin has been uninstalled, " + mReason);
                            }
                        }
                    }
                    //deliver
                    PluginDeliverUtils.deliver(true, 4, mOnLineInstance, 0);
                }
            }
        }
    }

    /**
     * Never waits; returns null before the first merge or for an unknown package.
     */
    public OnLineInstance getInstalledInstance(String packageName) {
        CertainPlugin certainPlugin = mPlugins.get(packageName);
        return certainPlugin != null ? certainPlugin.getInstalledInstance() : null;
    }

    /**
     * Returns 0 when there is no displayed instance; it may wait like getPluginInstance.
     */
    public long getPluginPackageSize(String packageName) {
        OnLineInstance instance = getPluginInstance(packageName);
        return instance != null ? instance.pluginTotalSize : 0L;
    }

    /**
     * A missing instance, or one with an empty package name, counts as offline. Plugins removed by
     * a network merge leave mPlugins and so count as offline.
     */
    public boolean isPluginOffline(String packageName) {
        OnLineInstance pluginInstance = getPluginInstance(packageName);
        return null == pluginInstance || TextUtils.isEmpty(pluginInstance.packageName);
    }

    /**
     * An empty string means unusable: the live base plugin with its preference switched off, a
     * plugin that is not installed, or a library path missing on disk.
     */
    public String getPluginLibPath(String packageName, String pluginType) {
        boolean liveNetEnabled = SharedPreferencesFactory.get(QyContext.sAppContext, LIVENET_PLUGIN_MODE, true);
        if ("com.velreren.live.base".equals(packageName) && !liveNetEnabled) {
            return "";
        } else if (!isPackageInstalled(packageName)) {
            return "";
        } else {
            String path = PluginConfig.getPluginLibsPath(packageName, pluginType);
            final File pathFile = new File(path);
            if (!pathFile.exists()) {
                return "";
            }
            return path;
        }
    }

    /**
     * Debug map from package to its installed version and the first instance's state, built from a
     * deep copy. Any exception is caught, and the entries gathered so far are returned.
     */
    public String getPluginList() {
        JSONObject object = new JSONObject();
        try {
            final Map<String, CertainPlugin> temp = ((CloneableMap) mPlugins)
                    .clone();
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, CertainPlugin> entry : temp.entrySet()) {
                builder.delete(0, builder.length());
                builder.append(entry.getValue().getInstalledInstance().plugin_ver).append("----state = ").append(entry.getValue().mCertainInstances.get(0).mPluginState);
                object.put(entry.getKey(), builder.toString());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object.toString();
    }

    /**
     * Keyed by the first instance's package name, with the displayed instance taken from the
     * cloned plugins; plugins with no instances are left out.
     */
    public HashMap<String, OnLineInstance> getPluginListMap() {
        HashMap<String, OnLineInstance> pluginListMap = new HashMap<>();
        final Map<String, CertainPlugin> temp = ((CloneableMap) mPlugins)
                .clone();
        for (Map.Entry<String, CertainPlugin> entry : temp.entrySet()) {
            if (entry.getValue().mCertainInstances != null && entry.getValue().mCertainInstances.size() > 0) {
                pluginListMap.put(entry.getValue().mCertainInstances.get(0).packageName, entry.getValue().getDisplayedInstance());
            }
        }
        return pluginListMap;
    }

    /**
     * Calls the download manager directly on the caller's thread, without resolving the instance
     * or checking its state. The manager exists only after initialization.
     */
    public void forceStartDownload(OnLineInstance onLineInstance) {
        mPluginDownloadManager.forceStartDownloadPlugin(onLineInstance);
    }

    /**
     * Returns the displayed instance's live state object, or null; it may wait like
     * getPluginInstance.
     */
    public BasePluginState getPluginCurrentState(String packageName) {
        OnLineInstance pluginInstance = getPluginInstance(packageName);
        if (pluginInstance != null) {
            return pluginInstance.mPluginState;
        }
        return null;
    }
}
