/*
 * Coordinates native library packages for the app as a lazily created singleton. Setup runs on a
 * dedicated worker HandlerThread. In the main process, setup also creates the downloader,
 * installer, local cache loader, apk loader and network loader. Each loader reports through
 * LoadDataCallback with a type code, and mergeDataIntoMemory uses that code to merge the data into
 * mNativeLibs, run the version and ABI compatibility checks, and subscribe to every source.
 * Network results (code 1) also take missing packages offline, persist the merged list, start
 * installs and downloads, and clean the data directory. Source state changes come back through
 * onStateChanged and are relayed to wrapped observers on the thread each one asks for. Most public
 * operations are posted to the worker handler, so they run in order behind initialization.
 */
package org.velreren.video.nativelib.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.video.nativelib.config.CacheConfig;
import org.velreren.video.nativelib.config.CompactConfig;
import org.velreren.video.nativelib.config.LibraryConfig;
import org.velreren.video.nativelib.config.NetworkConfig;
import org.velreren.video.nativelib.debug.LibraryLogger;
import org.velreren.video.nativelib.install.InstallCallback;
import org.velreren.video.nativelib.install.InstallResult;
import org.velreren.video.nativelib.model.LibraryOwner;
import org.velreren.video.nativelib.model.RelySoSource;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.pm.LibraryIpcNative;
import org.velreren.video.nativelib.repo.ApkSoLoader;
import org.velreren.video.nativelib.repo.Callback;
import org.velreren.video.nativelib.repo.LocalCacheLoader;
import org.velreren.video.nativelib.repo.NetworkDataCallback;
import org.velreren.video.nativelib.repo.NetworkLoader;
import org.velreren.video.nativelib.repo.cache.ISharedPref;
import org.velreren.video.nativelib.repo.cache.SharedPrefImpl;
import org.velreren.video.nativelib.state.AbstractState;
import org.velreren.video.nativelib.state.IInitObservable;
import org.velreren.video.nativelib.state.IStateObservable;
import org.velreren.video.nativelib.state.IStateObserver;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.util.CpuAbiUtil;
import org.velreren.video.nativelib.util.FileUtil;
import org.velreren.video.nativelib.util.SourceUtil;
import org.velreren.video.nativelib.util.VersionUtil;

/**
 * 所有so库的管理者（唯一管理者）
 */
public class LibraryManager implements IStateObserver,IStateObservable {

    /**
     * Tag passed to every LibraryLogger call in this class.
     */
    public static final String TAG = "LibraryManager";
    /**
     * Holder idiom: InnerHolder is initialized on the first getInstance call, so the singleton and
     * its worker thread are created lazily and exactly once under the JVM's class-initialization
     * lock.
     */
    private static class InnerHolder{
        private static LibraryManager sInstance = new LibraryManager();
    }

    //------------------------------数据---------------------------------
    private ISharedPref mSharedPrefs;

    /**
     * Supplies the set of available packages and the per-package min/max versions. It is null
     * until initInside runs.
     */
    private CompactConfig mCompactConfig;

    /**
     * Volatile so that the write made on the worker thread in initInside is visible to readers on
     * other threads, such as registerObserver(IInitObservable).
     */
    private volatile boolean mInitialized = false;
    /**
     * Prefers the application context. It is set by setContext and initInside, and overwritten by
     * the getLibraryPath/getFastLibraryPath overloads that take a Context.
     */
    private Context mContext;
    /**
     * Root for installed libraries and downloaded zips. makeCacheDir chooses it during init, and
     * getDataDir falls back to a default when it is still null.
     */
    private File mDataDir;

    /**
     * The downloader, installer and cache loader are created only in initInMainProcess, so in
     * other processes they remain null. mLoader is created in every process.
     */
    private DownloadManager mDownloader;
    private LibraryInstaller mInstaller;
    private LocalCacheLoader mCacheManager;
    private LibraryLoader mLoader;

    /**
     * Both are created only in the main process. The apk loader's code-4 data is kept apart in
     * mApkLibs.
     */
    private NetworkLoader mNetworkLoader;
    private ApkSoLoader mApkLoader;

    /**清除so压缩包*/
    private boolean mCleanZip;

    /**网络返回的数据*/
    private final Map<String,LibraryOwner> mNativeLibs = new ConcurrentHashMap<>();
    /**内置apk的数据*/
    private final Map<String,LibraryOwner> mApkLibs = new ConcurrentHashMap<>();
    /**
     * Keys have the form "srcPath_soName". Only an entry whose value is true counts as loaded.
     */
    protected Map<String,Boolean>mLoadedLibs = new ConcurrentHashMap<>();
    /**
     * Maps an so name to a fixed path taken from config. Both path lookups check it first and
     * return its value when it is non-empty.
     */
    private HashMap<String, String> reservedLibraryPath;

    private ExecutorService mExcutors;

    /**注册监听者*/
    private List<IStateObserver> mObservers = new CopyOnWriteArrayList<>();
    /**IManager的初始化监听者*/
    private List<IInitObservable> mInitObservers = new CopyOnWriteArrayList<>();
    /**
     * mWorkHandler runs init, network requests, installs, downloads and uninstalls one after
     * another on the single "LibraryManagerWorker" thread. mMainHandler serves observers that
     * registered on the main thread.
     */
    private Handler mWorkHandler;
    private Handler mMainHandler;
    private HandlerThread mWorkThread = new HandlerThread("LibraryManagerWorker");
    /**
     * Preferences file and key under which the last seen primary ABI is stored, so
     * handleAbiChanged can detect a change between runs.
     */
    private static final String LIBRARY_SP_NAME = "native_lib";
    private static final String CURRENT_ABI = "current_abi";
    private static final String DEFAULT_DATA_DIR = "native_lib";


    /**
     * The thread is started before getLooper is called, so the worker handler has a live looper.
     * The thread runs for the lifetime of the singleton.
     */
    private LibraryManager(){
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static LibraryManager getInstance(){
        return InnerHolder.sInstance;
    }


    //------------------------初始化相关------------------------------
    /**
     * 如果不在{@link org.velreren.video.nativelib.annotation.NativeLibContext}的注解中调用，
     * 新建无页面的Activity设置全局ApplicationContext*/
    public void setContext(@NonNull final Context context){
        // Only the first call has any effect here. initInside and the path overloads can still
        // replace mContext later.
        if(mContext == null){
            Context tmpContext = context.getApplicationContext();
            mContext = tmpContext == null ? context : tmpContext;
        }
    }
    /**
     * Returns at once, because the real work is posted to the worker. Callers that need completion
     * should register an IInitObservable. The executor is passed to NetworkLoader.
     */
    public void init(@NonNull final Context context, final LibraryConfig config, final Executor executorService){
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                initInside(context,config,executorService);
            }
        });
    }
    /**
     * Same as the overload above, except that NetworkLoader receives a null executor.
     */
    public void init(@NonNull final Context context, final LibraryConfig config){
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                initInside(context,config,null);
            }
        });
    }
    /**
     * The synchronized guard turns repeated init calls into no-ops. It shares its lock with
     * registerObserver(IInitObservable), so an observer registered concurrently is either queued
     * before the batch dispatch below or called directly once mInitialized is true.
     */
    private synchronized void initInside(Context context, LibraryConfig config, Executor executor) {
        if (mInitialized){
            return;
        }

        mExcutors = Executors.newCachedThreadPool();

        // The context is resolved before makeCacheDir, because makeCacheDir falls back to
        // mContext.getDir.
        Context tmpContext = context.getApplicationContext();
        mContext = tmpContext == null ? context : tmpContext;

        mDataDir = makeCacheDir(config.getCacheConfig());
        // When the cache config provides no preferences store, SharedPrefImpl is used.
        mSharedPrefs = config.getCacheConfig().getSharedPref();
        if(mSharedPrefs == null){
            mSharedPrefs = new SharedPrefImpl();
        }
        mCompactConfig = config.getCompactConfig();
        //是否清除so压缩包
        mCleanZip = config.isCleanZip();

        // Network, download and install machinery exists only in the main process. Other processes
        // get just the loader and path lookups.
        if(org.velreren.video.util.FileUtil.isMainProcess(mContext)){//只在主进程中处理网络和下载相关的操作
            initInMainProcess(config,executor);
        }
        mLoader = new LibraryLoader(mContext,config.getLoaderConfig());


        reservedLibraryPath=config.getReservedLibraryPath();
        // The flag is set before the batch dispatch, so an observer that registers from inside a
        // callback is served immediately rather than queued.
        mInitialized = true;
        //主动触发初始化完成回调
        LibraryLogger.runtimeLog(TAG,"dynamic so is initialized");
        // A null argument means every queued init observer is notified.
        dispatchInitObserver(null);
    }
    /**主进程中执行一些特定操作（网络、下载安装）*/
    private void initInMainProcess(LibraryConfig config, Executor executor) {
        mDownloader = new DownloadManager(mContext,config.getDownloadConfig());

        // The installer shares mDataDir, so installed files land under the same root that the path
        // lookups search.
        mInstaller = new LibraryInstaller(mContext,mDataDir);

        //本地缓存数据
        mCacheManager = new LocalCacheLoader(mContext,mDataDir,mInstaller);
        // Code 16 goes through the generic merge in mergeDataIntoMemory, without the network-only
        // steps.
        mCacheManager.loadData(new LoadDataCallback(16));

        //apk内置的so库数据
        mApkLoader = new ApkSoLoader(mContext);
        // The apk loader is queried with both code 4 and code 8. Only the code-4 result bypasses
        // mNativeLibs and goes to mApkLibs; code 8 is merged like cache data.
        mApkLoader.loadData(new LoadDataCallback(4),4);
        mApkLoader.loadData(new LoadDataCallback(8),8);

        //加载网络数据接口
        NetworkConfig networkConfig = config.getNetworkConfig();
        mNetworkLoader = new NetworkLoader(mContext,networkConfig,executor);
        // The request is posted to the worker handler, so even with a zero delay it runs after
        // this initInside call returns, by which time mInitialized is true.
        loadNetworkData(networkConfig);
    }
    /**清理数据目录中过期的动态库*/
    private void cleanOutOfDateLibrary() {
        // getDataDir may fall back to the default private directory when mDataDir is null.
        File rootDir = getDataDir();
        if(!rootDir.exists()){
            return;
        }
        // Subdirectories are treated as package directories. Each one not named "config" and not
        // in the available-package set is deleted.
        File[] undesiredDir = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        Set<String> availableList = mCompactConfig.getAvailablePkgs();
        if(undesiredDir != null && undesiredDir.length > 0){
            for(File dir : undesiredDir){
                String tmp = dir.getName();
                if(!"config".equals(tmp) && !availableList.contains(tmp)){
                    FileUtil.delete(dir);
                }
            }
        }

        //无用的zip包删除掉
        File[] zipFiles = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".zip");
            }
        });
        // With no zip files present, nothing further needs checking.
        if(zipFiles == null || zipFiles.length <= 0){
            return;
        }
        for(File tmp : zipFiles){
            String fileName = tmp.getName();
            // The .zip filter guarantees a dot, so the extension is stripped safely. For example,
            // "foo_1.2_arm64-v8a_x.zip" splits into [foo, 1.2, arm64-v8a, x], giving pkg foo,
            // version 1.2 and abi arm64-v8a. With only three parts the abi stays empty.
            fileName = fileName.substring(0,fileName.lastIndexOf('.'));
            String[] splits = fileName.split("_");
            if(splits == null || splits.length < 2){
                continue;
            }
            String pkg = splits[0];
            String version = splits[1];
            String abi = splits.length > 3 ? splits[2] : "";
            // If mNativeLibs has no source matching pkg, version and abi, the zip and its
            // pkg/version directory are deleted.
            SoSource source = getCorrespondingSource(pkg,version,abi);
            if(source == null){
                FileUtil.delete(tmp);
                FileUtil.delete(new File(rootDir,String.format("%s/%s",pkg,version)));
            }
        }
    }
    /**
     * Uses the configured directory when it is non-empty and can be created and written to.
     * Otherwise it uses the app-private "native_lib" directory from Context.getDir.
     */
    private File makeCacheDir(CacheConfig config){
        File cacheDir;
        String dataDir = config.getDataDir();
        if(!TextUtils.isEmpty(dataDir)){
            //对方指定的文件夹存在，则使用该路径
            cacheDir = new File(dataDir);
            // The result of mkdirs is ignored; the existence and writability checks below decide
            // instead.
            cacheDir.mkdirs();

            if(!cacheDir.exists() || !cacheDir.canWrite()){
                cacheDir = mContext.getDir(DEFAULT_DATA_DIR, Context.MODE_PRIVATE);
            }
        }else{//未指定路径，则使用内部文件夹
            cacheDir = mContext.getDir(DEFAULT_DATA_DIR, Context.MODE_PRIVATE);
        }
        return cacheDir;
    }

    public void stopService(){
        LibraryIpcNative.getInstance(mContext).unbindService();
    }

    //---------------------下载和安装接口----------------------------
    /**下载或安装指定包的so库*/
    public void downloadOrInstall(final String libName, final String downloadHint){
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                SoSource source = LibraryManager.getInstance().getDisplaySource(libName);
                downloadOrInstallSource(source,downloadHint);
            }
        });
    }
    /**下载或安装指定的so库*/
    public void downloadOrInstall(final SoSource soSource, final String downloadHint){
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadOrInstallSource(soSource,downloadHint);
            }
        });
    }
    /**
     * A null source is ignored. If the source's state reports it can install for this hint, the
     * installer runs with a callback that updates the state. Otherwise a download is requested.
     */
    private void downloadOrInstallSource(SoSource soSource, String downloadHint) {
        if(null == soSource){
            return;
        }
        if(soSource.getState().canInstall(downloadHint)){
            mInstaller.install(soSource,downloadHint,new LibraryInstallCallback(downloadHint));
        }else{
            mDownloader.download(soSource,downloadHint);
        }
    }
    /**
     * The lookup happens on the worker thread. An unknown pkg yields null, which is passed to
     * uninstall unchanged.
     */
    public void uninstall(final String libName, final String uninstallHint){
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                SoSource soSource = LibraryManager.getInstance().getDisplaySource(libName);
                mInstaller.uninstall(soSource,uninstallHint);
            }
        });
    }
    public void uninstall(final SoSource soSource, final String uninstallHint) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mInstaller.uninstall(soSource,uninstallHint);
            }
        });
    }
    /**
     * Public refreshes run with no delay and reuse the same type-1 merge as the startup request.
     */
    public void loadNetworkData(){
        loadNetworkDataInternal(0L,null);
    }
    public void loadNetworkData(NetworkDataCallback callback){
        loadNetworkDataInternal(0L,callback);
    }
    private void loadNetworkData(NetworkConfig config){
        // When reqDataInit is true the request runs immediately. Otherwise it waits
        // reqDataDelayTime milliseconds, the unit used by postDelayed.
        long delayTime = config.reqDataInit ? 0L : config.reqDataDelayTime;
        loadNetworkDataInternal(delayTime, null);
    }
    private void loadNetworkDataInternal(long delayTime, final NetworkDataCallback callback){
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A request that runs before init has finished is dropped, not retried.
                if(!mInitialized){
                    return;
                }
                // Code 1 marks network data. After the merge, any callback receives a snapshot of
                // all libraries.
                mNetworkLoader.loadData(new LoadDataCallback(1,callback));
            }
        },delayTime);
    }


    //------------------数据源与内存的映射----------------------------------
    private void mergeDataIntoMemory(List<LibraryOwner> dataList, int src) {
        // Code-4 apk data only replaces entries in mApkLibs. It returns before the compatibility
        // checks, observer registration and network handling.
        if(src == 4){//apk内置的libs单独保存，其余都会以网络配置的为主
            mergeIntoApkLibs(dataList);
            return;
        }
        LibraryLogger.runtimeLog(TAG,"data from " + SourceUtil.getSourceName(src));
        if(dataList != null && dataList.size() > 0){
            for(LibraryOwner owner : dataList){
                LibraryLogger.runtimeLog(TAG,owner.toString());
            }
        }else{
            LibraryLogger.runtimeLog(TAG,SourceUtil.getSourceName(src) + " data is empty");
        }
        // New packages are inserted as-is; packages already present have their sources merged into
        // the existing owner.
        if(dataList != null && dataList.size() > 0){
            for(LibraryOwner owner : dataList){
                String pkg = owner.getPkg();
                LibraryOwner existOwner = mNativeLibs.get(pkg);
                if(existOwner == null){//数据中的pkg在mNativeLibs中不存在
                    mNativeLibs.put(pkg,owner);
                }else{//合并owner
                    mergeNativeLibData(existOwner,owner);
                }
            }

            // Only network data removes packages. Because this call sits inside the non-empty
            // check, an empty or failed network response takes nothing offline.
            if(src == 1){//处理网络下发的库，下发后，本地没有的包，置为失效状态
                handleOffline(dataList);
            }
        }

        //检查版本的兼容性
        handleVersionCompact();

        //只检查abi的兼容性
        handleAbiChanged();

        // Registration repeats on every merge. Wrapper equality in registerObserver keeps each
        // RelySoSource in mObservers only once.
        registerInside();

        // Only network merges persist the list, start processing and clean the directory. Cache
        // and apk codes stop here.
        if(src == 1){//网络数据
            mCacheManager.updateLibInfos(mNativeLibs.values());
            //本地库数据和网络数据合并后，
            // 1）需要开始进一步安装或者下载的处理
            // 2）需要删除失效的数据
            startProcessing();
            //检查文件夹中非法的库
            cleanOutOfDateLibrary();
        }
    }
    /**
     * Packages missing from the network list are switched offline and removed from mNativeLibs.
     * For example, a map of {a,b,c} with network data [a,c] leaves {a,c}, and b goes offline.
     */
    private void handleOffline(List<LibraryOwner> dataList){
        if(dataList.isEmpty()){
            return;
        }
        //如果网络配置没有mPkg，则需要将存在的内存列表中的值置为失效
        Set<String> keys = new HashSet<>();
        for(LibraryOwner owner : dataList){
            keys.add(owner.getPkg());
        }
        Iterator<Map.Entry<String,LibraryOwner>> iter = mNativeLibs.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String,LibraryOwner> entry = iter.next();
            String key = entry.getKey();
            if(keys.contains(key)){//网络数据中存在，不需要修改
                continue;
            }
            LibraryOwner owner = entry.getValue();
            if(owner != null){
                owner.switchToOfflineState("offline by net");
            }
            iter.remove();
        }
    }
    /**将已下载的、网络请求的和包内配置的，merge到内存列表中，并清理数据*/
    private void mergeNativeLibData(LibraryOwner originOwner,
                                     LibraryOwner otherOwner){
        // Each incoming source is compared against every existing source. Every match is updated
        // in place, since the loop does not break, and a source with no match is appended. For
        // example, origin [v1,v2] and incoming [v2',v3] give [v1,v2 updated from v2',v3]; the
        // existing objects are kept.
        List<SoSource> otherSoSources = otherOwner.getSoSources();
        List<SoSource> originSoSources = originOwner.getSoSources();
        List<SoSource> afterMergedSources = new ArrayList<>(originSoSources);
        for(SoSource otherSource : otherSoSources){
            boolean isSameSo = false;
            for(SoSource originSource : originSoSources){
                if(originSource.isSameAs(otherSource)){
                    originSource.update(otherSource);
                    isSameSo = true;
                }
            }
            if(!isSameSo){
                afterMergedSources.add(otherSource);
            }
        }
        // The owner's list is replaced with the merged copy, which keeps the original order and
        // appends the new sources.
        originOwner.removeAll();
        originOwner.addAll(afterMergedSources);
    }
    /**
     * Within this list a later entry for the same pkg overwrites an earlier one.
     */
    private void mergeIntoApkLibs(List<LibraryOwner> dataList){
        for(LibraryOwner otherOwner : dataList){
            String pkg = otherOwner.getPkg();
            mApkLibs.put(pkg,otherOwner);
        }
    }
    /**
     * Each RelySoSource is also added as an observer of this manager. The manager subscribes to
     * every source, so each state change reaches onStateChanged.
     */
    private void registerInside(){
        Iterator<Map.Entry<String, LibraryOwner>> iterator = mNativeLibs.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, LibraryOwner> entry = iterator.next();
            LibraryOwner owner = entry.getValue();
            List<SoSource> soSources = owner.getSoSources();
            for(SoSource source : soSources){
                if(source instanceof RelySoSource){
                    registerObserver((RelySoSource)source);
                }
                source.registerObserver(this);
            }
        }
    }
    /**
     * Each owner contributes at most one install source and one download source. Installs start
     * one by one, while downloads are sent together in a single call, even when the list is empty.
     */
    private void startProcessing() {
        LibraryLogger.runtimeLog(TAG,"start processing libaray, install or download");
        //只针对下载进行整合，安装可以单独进行
        List<SoSource> downloadSources = new ArrayList<>();
        for(Map.Entry<String,LibraryOwner> entry : mNativeLibs.entrySet()){
            LibraryOwner owner = entry.getValue();
            LibraryLogger.runtimeLog(TAG, "check library owner:" + owner.toString());
            SoSource soSource = owner.getNeedToInstallSource();
            if(soSource != null){
                LibraryLogger.runtimeLog(TAG, "to install:" + soSource.toString());
                mInstaller.install(soSource,"auto install",
                        new LibraryInstallCallback("auto install"));
            }
            SoSource downloadSource = owner.getNeedToDownloadSource();
            if(downloadSource != null){
                LibraryLogger.runtimeLog(TAG, "to download:" + downloadSource.toString());
                downloadSources.add(downloadSource);
            }
        }
        if(downloadSources.size() == 0){
            LibraryLogger.runtimeLog(TAG, "all libs installed");
        }
        mDownloader.download(downloadSources,"auto download");
    }

    //--------------------数据的抽象获取-----------------------------------
    public File getDataDir(){
        // Without a context this returns mDataDir as it is, which may be null, so callers check
        // for null.
        if(mContext == null){
            LibraryLogger.runtimeLog(TAG,"get data dir context is null,please call setContext to fix it");
            return mDataDir;
        }
        if(mDataDir == null){
            mDataDir = mContext.getDir(DEFAULT_DATA_DIR, Context.MODE_PRIVATE);
        }
        return mDataDir;
    }
    public Map<String,LibraryOwner> getAllLibs(){
        // Returns a copy of the map, although the LibraryOwner objects inside are shared.
        return new HashMap<>(mNativeLibs);
    }
    public SoSource getDisplaySource(String pkg){
        LibraryOwner owner;
        if((owner = mNativeLibs.get(pkg)) != null){
            return owner.getDisplaySource();
        }
        return null;
    }
    //由pkg、version、abi得到一个确切的source
    public SoSource getCorrespondingSource(SoSource source){
        // Only source.pkg and source.version are used; the source's ABI is not considered.
        LibraryOwner owner;
        if((owner = mNativeLibs.get(source.pkg)) != null){
            return owner.getCorrespondingSource(source.version);
        }
        return null;
    }
    public SoSource getCorrespondingSource(String pkg, String version){
        LibraryOwner owner;
        if((owner = mNativeLibs.get(pkg)) != null){
            return owner.getCorrespondingSource(version);
        }
        return null;
    }
    public SoSource getCorrespondingSource(String pkg, String version, String abi){
        LibraryOwner owner;
        if((owner = mNativeLibs.get(pkg)) != null){
            return owner.getCorrespondingSource(version,abi);
        }
        return null;
    }
    /**
     * The effective maximum is whichever of the owner's and config's values VersionUtil.compare
     * ranks lower. An empty value on either side means no bound from that side.
     */
    private String getSupportMaxVerison(LibraryOwner owner) {
        String version = owner.getMaxSupportVer();
        String configMaxVersion = mCompactConfig.getMaxSupportVersion(owner.getPkg());
        if(TextUtils.isEmpty(configMaxVersion)){
            return version;
        }
        if(TextUtils.isEmpty(version)){
            return configMaxVersion;
        }
        int result = VersionUtil.compare(configMaxVersion,version);
        return result < 0 ? configMaxVersion : version;
    }
    /**
     * The mirror of the maximum: whichever of the two values VersionUtil.compare ranks higher
     * becomes the effective minimum.
     */
    private String getSupportMinVersion(LibraryOwner owner) {
        String version = owner.getMinSupportVer();
        String configMinVersion = mCompactConfig.getMinSupportVersion(owner.getPkg());
        if(TextUtils.isEmpty(configMinVersion)){
            return version;
        }
        if(TextUtils.isEmpty(version)){
            return configMinVersion;
        }
        int result = VersionUtil.compare(configMinVersion,version);
        return result < 0 ? version : configMinVersion;
    }

    /**当前展示的so库是否已安装*/
    public boolean isLibraryInstalled(String pkg){
        // Only the displayed source counts. Other installed versions of the package are ignored.
        LibraryOwner owner = mNativeLibs.get(pkg);
        if(owner == null){
            return false;
        }
        SoSource source = owner.getDisplaySource();
        return source == null ? false : source.getState().isInstalled();
    }

    /**返回某个SO库在系统中的路径，不区分架构版本，请使用getFastLibraryPath*/
    public String getLibraryPath(Context mContext,String pkg, String soName){
        // The given context replaces mContext directly, without converting it to the application
        // context.
        this.mContext=mContext;
        return getLibraryPath(pkg,soName);
    }
    public String getFastLibraryPath(Context mContext,String pkg, String version, String soName){
        this.mContext=mContext;
        return getFastLibraryPath(pkg,version, soName);
    }
    /**
     * The reserved path wins even when the package is unknown or not installed.
     */
    @Deprecated
    public String getLibraryPath(String pkg, String soName) {
        if(reservedLibraryPath!=null&&!TextUtils.isEmpty(soName)){
            String path=reservedLibraryPath.get(soName);
            if(!TextUtils.isEmpty(path)){
                return  path;
            }
        }
        // Returns an empty string rather than null on every failure path, including a package that
        // is not installed.
        if(TextUtils.isEmpty(soName) || !isLibraryInstalled(pkg)){
            LibraryLogger.runtimeLog(TAG,"get library path,libName or pkg is null");
            return "";
        }
        SoSource source = getDisplaySource(pkg);
        if(source == null){
            LibraryLogger.runtimeLog(TAG,"get library path,source is null");
            return "";
        }
        File dataFile = getDataDir();
        if(dataFile == null){
            LibraryLogger.runtimeLog(TAG,"get library path,data dir is null");
            return "";
        }
        // The directory is derived from the data root and the displayed source, so it follows
        // whatever version is currently displayed.
        File installDir = CacheConfig.getInstallDir(dataFile,source);
        if(!installDir.exists()){
            LibraryLogger.runtimeLog(TAG,"get library path, installDir not exist:" + installDir.getAbsolutePath());
            return "";
        }

        //非法的文件名进行修正
        if(!soName.startsWith("lib") && !soName.endsWith(".so")){
            // Normalization: "foo" becomes "libfoo.so" and "foo.so" becomes "libfoo.so". A name
            // that already starts with "lib", such as "libfoo", is left unchanged.
            soName = "lib" + soName + ".so";
        }else if(!soName.startsWith("lib") && soName.endsWith(".so")){
            soName = "lib" + soName;
        }

        File libraryFile = new File(installDir,soName);
        String path = libraryFile.exists() ? libraryFile.getAbsolutePath() : "";
        if(TextUtils.isEmpty(path)){
            LibraryLogger.runtimeLog(TAG,"get library path,can not find so:" + libraryFile.getAbsolutePath());
        }else{
            LibraryLogger.runtimeLog(TAG,"get library path,find so:" + libraryFile.getAbsolutePath());
        }
        return path;
    }
    /**快速获取，无需先初始化动态库*/
    @Deprecated
    public String getFastLibraryPath(String pkg, String version, String libname) {
        // Uses none of the merged data: the path is built from the arguments plus the device's
        // primary ABI, so it works before init. Empty arguments return an empty string before the
        // reserved map is checked.
        if(TextUtils.isEmpty(pkg) || TextUtils.isEmpty(version) || TextUtils.isEmpty(libname)){
            LibraryLogger.runtimeLog(TAG,"get fast library path,libName or pkg or version is null");
            return "";
        }
        if(reservedLibraryPath!=null&&!TextUtils.isEmpty(libname)){
            String path=reservedLibraryPath.get(libname);
            if(!TextUtils.isEmpty(path)){
                return  path;
            }
        }
        // Without a context the ABI is empty, and the install directory is built with an empty
        // ABI.
        String primaryType = mContext != null ? CpuAbiUtil.getPrimaryAbi(mContext) : "";
        LibraryLogger.runtimeLog(TAG,"get fast library path,primary type:" + primaryType);
        File dataFile = getDataDir();
        if(dataFile == null){
            LibraryLogger.runtimeLog(TAG,"get fast library path,data dir is null");
            return "";
        }
        File installDir  = CacheConfig.getInstallDir(dataFile,pkg,version,primaryType);
        if(!installDir.exists()){
            LibraryLogger.runtimeLog(TAG,"get fast library path, installDir not exist:" + installDir.getAbsolutePath());
            return "";
        }

        //非法的文件名进行修正
        if(!libname.startsWith("lib") && !libname.endsWith(".so")){
            // Applies the same "lib"/".so" normalization as getLibraryPath.
            libname = "lib" + libname + ".so";
        }else if(!libname.startsWith("lib") && libname.endsWith(".so")){
            libname = "lib" + libname;
        }

        File libraryFile = new File(installDir,libname);
        String path = libraryFile.exists() ? libraryFile.getAbsolutePath() : "";
        if(TextUtils.isEmpty(path)){
            LibraryLogger.runtimeLog(TAG,"get fast library path,can not find so:" + libraryFile.getAbsolutePath());
        }else{
            LibraryLogger.runtimeLog(TAG,"get fast library path,find so:" + libraryFile.getAbsolutePath());
        }
        return path;
    }
    /**该包是否可用*/
    public boolean isPkgAvailable(String pkg) {
        // Delegates to the compatibility config loaded at init.
        return mCompactConfig.isPackageAvailable(pkg);
    }

    public boolean isLibraryLoaded(String srcPath, String soName) {
        // For example, srcPath "/a" and soName "libx.so" give the key "/a_libx.so", which
        // setLibraryLoaded writes in the same form.
        String key = String.format("%s_%s", srcPath, soName);
        Boolean state = mLoadedLibs.get(key);
        return state != null && state;
    }

    public void setLibraryLoaded(String srcPath, String soName) {
        String key = String.format("%s_%s", srcPath, soName);
        mLoadedLibs.put(key,true);
    }



    /**
     * An empty saved value, as on first run, skips the check. On a change, each source whose type
     * is incompatible is uninstalled and taken offline, and each compatible one has its extra ABIs
     * cleared. The current ABI is then saved, so only the first merge after a change does this
     * cleanup.
     */
    private void handleAbiChanged() {
        String lastSavedAbi = mSharedPrefs.getString(mContext,LIBRARY_SP_NAME,CURRENT_ABI,"");
        String currentAbi = CpuAbiUtil.getPrimaryAbi(mContext);
        if(!TextUtils.isEmpty(lastSavedAbi) && !TextUtils.equals(lastSavedAbi,currentAbi)){
            //abi发生变化，兼容性列表的abi对不上，将其置为失效，手动安装路径的非兼容abi直接删除之
            Iterator<Map.Entry<String,LibraryOwner>> iter = mNativeLibs.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String,LibraryOwner> entry = iter.next();
                LibraryOwner owner = entry.getValue();
                List<SoSource> sources = owner.getSoSources();
                for(SoSource soSource : sources){
                    if(!CpuAbiUtil.isAbiCompact(mContext,soSource.type)){
                        mInstaller.uninstall(soSource,"abi changed not compact");
                        soSource.switchToOfflineState("abi changed not compact");
                    }else{
                        mInstaller.clearExtraAbis(soSource,"abi changed not compact");
                    }
                }
            }
        }
        mSharedPrefs.putString(mContext,LIBRARY_SP_NAME,CURRENT_ABI,currentAbi);
    }
    /**
     * Each source that VersionUtil.compare places below the effective minimum, or above the
     * effective maximum, is uninstalled and taken offline. The minimum check takes precedence.
     */
    private void handleVersionCompact() {
        Iterator<Map.Entry<String,LibraryOwner>> iter = mNativeLibs.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String,LibraryOwner> entry = iter.next();
            LibraryOwner owner = entry.getValue();
            String version = getSupportMinVersion(owner);
            String versionMax = getSupportMaxVerison(owner);
            List<SoSource> sources = owner.getSoSources();
            for(SoSource soSource : sources){
                if(!TextUtils.isEmpty(version) && VersionUtil.compare(soSource.version,version) < 0){
                    mInstaller.uninstall(soSource,"min version not compact");
                    soSource.switchToOfflineState("min version not compact");
                }else if(!TextUtils.isEmpty(versionMax) && VersionUtil.compare(soSource.version,versionMax) > 0){
                    mInstaller.uninstall(soSource,"max version not compact");
                    soSource.switchToOfflineState("max version not compact");
                }
            }
        }
    }


    //----------------------监听机制---------------------------
    @Override
    public boolean careAbout(SoSource source) {//全部关心，观察者模式
        // The manager takes every source, because it acts as the relay for all registered
        // observers.
        return true;
    }
    @Override
    public void onStateChanged(SoSource soSource){
        // Each registered observer is a wrapper, which decides which thread the call arrives on.
        for(IStateObserver observer : mObservers){
            if(observer.careAbout(soSource)){
                observer.onStateChanged(soSource);
            }
        }
        //同步数据变化（仅主进程）
        if(org.velreren.video.util.FileUtil.isMainProcess(mContext)){
            // Persisting the change needs mCacheManager, which exists only in the main process.
            mCacheManager.updateSoSource(soSource);
        }
    }
    @Override
    public boolean backToRegisterThread() {
        // The manager's own callbacks run synchronously on whichever thread triggers the state
        // change.
        return false;
    }
    @Override
    public void registerObserver(IStateObserver observer){
        // The wrapper captures the caller's looper. Because equality depends only on the wrapped
        // observer, registering it again from another thread is ignored and the first looper stays
        // in effect.
        IStateObserverWrapper wrapperObserver = new IStateObserverWrapper(observer);
        if(!mObservers.contains(wrapperObserver)){
            mObservers.add(wrapperObserver);
        }
    }
    @Override
    public boolean unregisterObserver(IStateObserver observer) {
        // The temporary wrapper equals the stored one through the wrapped observer, so this
        // removes it.
        IStateObserverWrapper wrapperObserver = new IStateObserverWrapper(observer);
        return mObservers.remove(wrapperObserver);
    }
    public boolean unregisterObserver(IInitObservable observer){
        // Returns false when the observer was never queued.
        return mInitObservers.contains(observer) ? mInitObservers.remove(observer) : false;
    }
    /**已初始化则立即回调，否则等待初始化完成后回调*/
    public synchronized void registerObserver(IInitObservable observer){
        // After init the observer is called at once on the calling thread. Before init it is
        // queued once, and duplicates are skipped.
        if(mInitialized) {
            dispatchInitObserver(observer);
        }else if(!mInitObservers.contains(observer)){
            mInitObservers.add(observer);
        }
    }
    /**接口完成，马上回调各个观察者*/
    public void dispatchInitObserver(IInitObservable observer) {
        // With a non-null argument only that observer is called. With null, every non-null queued
        // observer is called, and the queue is kept as it is.
        if(observer != null){//register时已经检查完毕的用户，直接调用即可
            LibraryLogger.runtimeLog(TAG,"dispatch init observer immediately");
            observer.onInitialized();
        }else{
            for(IInitObservable iterObserver : mInitObservers){
                if(iterObserver != null){
                    LibraryLogger.runtimeLog(TAG,"dispatch init observer batch");
                    iterObserver.onInitialized();
                }
            }
        }
    }

    public boolean isCleanZip() {
        // Read by LibraryInstallCallback to decide whether to delete a zip once its source is
        // installed.
        return mCleanZip;
    }

    /**直接跳转到什么状态下*/
    public void  resetToState(SoSource source, AbstractState readyToInstallState) {
        // The target is looked up by pkg and version in mNativeLibs. If nothing matches, nothing
        // happens.
        SoSource correspondingSource = getCorrespondingSource(source);
        if(correspondingSource != null){
            correspondingSource.switchToTargetState(readyToInstallState);
        }
    }

    /**
     * Wraps an external observer together with the looper of the thread that registered it, so
     * notifications can be sent back to that thread when the observer asks for it.
     */
    private class IStateObserverWrapper implements IStateObserver{

        IStateObserver observer;
        Looper looper;
        IStateObserverWrapper(IStateObserver observer){
            this.observer = observer;
            // The looper is null when registration happens on a thread without one.
            looper = Looper.myLooper();
        }
        private Handler getHandler(){
            // The main looper maps to the shared main handler. Any other looper gets a new Handler
            // on each call, and a null looper falls back to the worker handler.
            if(looper == Looper.getMainLooper()){
                return mMainHandler;
            }else if(looper != null){
                return new Handler(looper);
            }else{
                return mWorkHandler;
            }
        }
        @Override
        public boolean careAbout(SoSource soSource) {
            return observer.careAbout(soSource);
        }
        @Override
        public boolean backToRegisterThread() {
            return observer.backToRegisterThread();
        }
        @Override
        public void onStateChanged(final SoSource soSource) {
            // An observer that asks to return to its registration thread is called directly when
            // already on that looper, and otherwise through a posted task. An observer that does
            // not ask is called on the notifying thread.
            if(backToRegisterThread()){
                // The null check means that an observer registered from a thread without a looper
                // is always posted to the worker handler.
                if(looper == Looper.myLooper() && looper != null){
                    observer.onStateChanged(soSource);
                }else{
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onStateChanged(soSource);
                        }
                    });
                }
            }else{
                observer.onStateChanged(soSource);
            }
        }
        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if(obj instanceof IStateObserverWrapper){
                IStateObserverWrapper another = (IStateObserverWrapper)obj;
                // Equality is based only on the wrapped observer, which makes contains and remove
                // work with freshly created wrappers.
                return this.observer.equals(another.observer);
            }
            return false;
        }
        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }
    /**
     * Carries the type code of the source the data came from into mergeDataIntoMemory. Only code 1
     * reports to the optional NetworkDataCallback.
     */
    private class LoadDataCallback implements Callback<List<LibraryOwner>> {
        private int mType;
        private NetworkDataCallback mCallback;
        public LoadDataCallback(int type, @Nullable NetworkDataCallback callback){
            mType = type;
            mCallback = callback;
        }
        public LoadDataCallback(int type){
            mType = type;
            mCallback = null;
        }
        @Override
        public void onSuccess(List<LibraryOwner> result) {
            mergeDataIntoMemory(result,mType);
            if(mCallback != null && mType == 1){
                mCallback.onNetworkListReady(getAllLibs(),null);
            }
        }
        @Override
        public void onFail(Throwable t) {
            // A failure merges an empty list, so the compatibility checks still run. For code 1
            // the cache is still rewritten, processing starts and cleanup runs, while
            // handleOffline is skipped.
            mergeDataIntoMemory(new ArrayList<LibraryOwner>(), mType);
            if (mCallback != null && mType == 1) {
                mCallback.onNetworkListReady(getAllLibs(), t);
            }
        }
    }
    private class LibraryInstallCallback implements InstallCallback{
        private String reason;
        public LibraryInstallCallback(String reason){
            this.reason = reason;
        }
        /**
         * Only active when clean-zip is enabled. local_path is taken as the zip location, and
         * failures are logged without being thrown.
         */
        private void deleteZipFile(SoSource source){
            if(isCleanZip()){
                try{
                    File zip = new File(source.local_path);
                    boolean delete = zip.delete();
                    LibraryLogger.runtimeLog(TAG,"delete zip:" + source.local_path
                            + ",status:" + delete
                            + ",thread:" + Thread.currentThread().getName());
                }catch (Exception e){
                    e.printStackTrace();
                    LibraryLogger.runtimeLog(TAG,"delete zip exception:" + e.getMessage());
                }
            }
        }
        @Override
        public void onFailed(SoSource source, InstallResult install) {
            // A null result logs an empty error code.
            String errCode = install != null ? String.valueOf(install.code) : "";
            LibraryLogger.installLog(TAG,"install lib %s failed,errcode:%s",source.pkg,errCode);
            // Switches the source to the failed state only when it is not already in that state.
            if(!(source.getState() instanceof InstallFailedState)){
                source.switchToInstallFailedState(reason);
            }
        }
        @Override
        public void onSuccess(SoSource source) {
            LibraryLogger.installLog(TAG,"install lib %s success",source.pkg);
            // A source that was not yet installed switches state and keeps its zip here. A source
            // that is already installed only has its zip deleted.
            if(!(source.getState() instanceof InstalledState)){
                source.switchToInstalledState(reason);
            }else{//source已经为安装成功状态，仅删除相应的压缩包
                deleteZipFile(source);
            }
        }
    }

}
