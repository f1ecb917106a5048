/*
 * Chooses, loads and reports on the native player core libraries for the process through one
 * lazily created shared instance. init builds a LibsVerManager, and initKernelConfig asks it for a
 * library group. It then resolves each zip's library paths and checks the libraries expected
 * inside the APK. It fills the shared PlayerCoreRuntimeStatus with a kernel type and an ordered
 * list of libraries, which loadLib loads or replaces with kernel type "4". Download and
 * server-config tasks that arrive before init are queued and posted afterwards, and a
 * ReentrantLock with two conditions lets callers wait a bounded time for loading.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.CpuAbiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.request.RequestFacade;
import org.teldetix.video.player2.LazyLoader;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.event.download.BigCoreDownloadSuccessEvent;
import org.velreren.android.coreplayer.bigcore.event.load.BigCoreLoadEvent;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.GetKernelInfoTask;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DLController
{
    public static final String TAG = "DLController";
    public static final String TAG_FAST_DNS_LIB_PATH = "_fastDnsLibPath_";
    /**
     * Compared with the abiFilter of a server config in updateKernelInfoFromServer; ABI_64 is
     * chosen only on a 64-bit device whose strategy enables 64-bit libraries.
     */
    public static final int ABI_64                  = 1;
    public static final int ABI_ARMV7               = 2;

    public static final String KEY_MOBILE_NETWORK_DOWNLOAD = "com.velreren.video.MOBILE_NETWORK_DOWNLOAD";
    public static final String MOBILE_NETWORK_DOWNLOAD_OPEN = "1";//允许在线网络下载更新

    /**
     * Key under which savePlayKernelAndHCDNSoVersion stores the combined player and SDK version
     * string through ConsistencyDataUtils.
     */
    public static final String KERNEL_AND_HCDNVERSION = "com.velreren.video.KERNEL_AND_HCDNVERSION";

    /**
     * Keys accepted by getSoPathByKey, each mapped to a fixed library file name;
     * doSetDownloadSoPath also uses the first five of this group, with PATH_PROTECT_APPVERSION, as
     * SharedPreferences keys.
     */
    public static final String PATH_LIBHCDNCLIENTNET = "PATH_LIBHCDNCLIENTNET";
    public static final String PATH_LIBCURL = "PATH_LIBCURL";
    public static final String PATH_LIBHCDNDOWNLOADER = "PATH_LIBHCDNDOWNLOADER";
    public static final String PATH_CUPID = "PATH_CUPID";
    public static final String PATH_PROTECT = "PATH_PROTECT";
    public static final String PATH_PROTECT_APPVERSION = "PATH_PROTECT_APPVERSION";
    public static final String PATH_QTP = "PATH_QTP";
    public static final String PATH_GNUSTL = "PATH_GNUSTL";

    // get_effective_lib_path等待最长时间。
    private static final int GET_EFFECTIVE_LIB_PATH_WAIT_TIME = 5;

    /**
     * Group id used by handlePendingTask when it posts queued download and update tasks.
     */
    private static final String GROUP_ID_DL_CONTROLLER = "GROUP_ID_DL_CONTROLLER";

    /**
     * Job group shared by the download-success work and setFastDnsLibPath, both posted with
     * postSerial.
     */
    public static final String GROUPLOAD_BIG_CORE_LIB = "LoadBigCoreLib";

    /**
     * Application context set by init; it stays null until then, so methods that use it expect
     * init to have run.
     */
    private Context mContext;

    /**
     * Cleared at the start of loadLib and set at its end or by signalAllDoPlayCondition;
     * applyPlayCore only broadcasts a core change once it is true.
     */
    private volatile boolean mHasloadLibExecuted;           // 共享变量，保证变量更新的可见性

    private volatile boolean mHasDownloadFinished;          // 共享变量，保证变量更新的可见性

    /**
     * Once LazyLoader reports true this stays true and checkAndLazyLoadNetWork stops asking; while
     * false, every call asks again.
     */
    private volatile boolean sHasCheckInitNetWork;           // 共享变量，保证变量更新的可见性

    private volatile boolean sHasCheckInitPingBack;         // 共享变量，保证变量更新的可见性

    //播放器核心运行状态信息。全局可见
    private final PlayerCoreRuntimeStatus mPlayerCoreRuntimeStatus
            = new PlayerCoreRuntimeStatus();

    //硬解运行状态信息。全局可见(SUPPORT_HARDWARE)
    private final CodecRuntimeStatus mCodecRuntimeStatus =
            new CodecRuntimeStatus();

    //Runnable实现类构成的线程安全队列。
    // 多线程向队列中存Runnable，一个线程从队列取Runnable，实现Runnable在线程安全队列的同步。
    private final ConcurrentLinkedQueue<Runnable> mPendingTask = new ConcurrentLinkedQueue<>();

    //init()执行互斥锁
    private final Object mInitLock = new Object();
    //标记内核配置是否初始化成功
    private boolean isInitKernelConfigSuccess = false;

    /**
     * Set only after init has built mDLLibVersionManager, so tasks that run because hasInit() is
     * true find the manager present; getEffectiveLibPath also waits only while this is false.
     */
    private volatile boolean mHasInit = false;

    /**
     * Owns both conditions below; any await or signal on them must happen while this lock is held,
     * which lockInit, tryLockInit and unLockInit let outside callers arrange.
     */
    private final ReentrantLock mLoadlibReentrantLock = new ReentrantLock();

    /**
     * Awaited for up to five seconds by getEffectiveLibPath before init, and woken by
     * signalGetEffectiveLibPathCondition.
     */
    private final Condition mGetEffectiveLibPathCondition = mLoadlibReentrantLock.newCondition();

    /**
     * Awaited by doPlayConditionWait and woken by signalAllDoPlayCondition.
     */
    private final Condition mDoPlayCondition = mLoadlibReentrantLock.newCondition();

    /**
     * Number of native players currently open; onEnterPlayer and onQuitPlayer must be called in
     * pairs or isPlayerRunning stays wrong.
     */
    private final AtomicInteger mNativePlayerCount = new AtomicInteger();

    /**
     * Null until init runs; some accessors guard against that and return defaults.
     */
    private LibsVerManager mDLLibVersionManager;

    /**
     * Holds a fast-DNS library path handed in before the native player was initialized, for
     * getFastDnsLibPath to return later.
     */
    private String mFastDnsLibPath;

    private LazyLoader mLazyLoader;

    /**
     * When true, checkAndUpdateLibs and updateKernelInfoFromServer skip all library updates.
     */
    private boolean onlyUseSimpleCore;

    /**
     * Set in each initKernelConfig run; it decides which libraries are trimmed and whether
     * setDownloadSoPath persists paths on a background job.
     */
    private boolean mSpeedUp;

    /**
     * Only reported, by getPlayerCoreInfo, when the current kernel is the system core.
     */
    private String mLoadBigCoreFailReason;

    /**
     * Reads the int preference "dl_load_cube", defaulting to 0, so a missing value counts as true;
     * a stored 2, for example, gives false.
     */
    private boolean dlLoadOldCube()
    {
        int type = SharedPreferencesFactory.get(mContext, "dl_load_cube",
                0);
        return type == 0 || type == 1;
    }

    /**
     * Holder idiom: the nested class, and so the single DLController, is created on the first
     * getInstance call, and class initialization makes that creation happen once across threads.
     */
    private static class Holder
    {
        @SuppressLint("StaticFieldLeak")
        private static final DLController CONTROLLER = new DLController();
    }

    public static DLController getInstance()
    {
        return Holder.CONTROLLER;
    }

    /**
     * Turns a PATH_* key into a library file name and looks it up in the current load list; any
     * other key is used as the library name itself. For example, PATH_CUPID becomes "libcupid.so",
     * and the first list entry containing that text is returned, or null.
     */
    private String getSoPathByKey(String key)
    {
        if (PATH_LIBHCDNCLIENTNET.equals(key))
        {
            String value = getSoPathFromBigCoreJson("libHCDNClientNet.so");
            // The client-net library falls back to the last stored HCDN path only when the current
            // list has no match and the "dl_load_cube" preference allows it.
            return TextUtils.isEmpty(value) && dlLoadOldCube() ? getLastHcdnPath(mContext) : value;
        }
        else if (PATH_LIBCURL.equals(key))
        {
            return getSoPathFromBigCoreJson("libmctocurl.so");
        }
        else if (PATH_LIBHCDNDOWNLOADER.equals(key))
        {
            return getSoPathFromBigCoreJson("libCube.so");
        }
        else if (PATH_CUPID.equals(key))
        {
            return getSoPathFromBigCoreJson("libcupid.so");
        }
        else if (PATH_PROTECT.equals(key))
        {
            return getSoPathFromBigCoreJson("libprotect.so");
        }
        else if (PATH_QTP.equals(key))
        {
            return getSoPathFromBigCoreJson("libqtpclient.so");
        }
        else if (PATH_GNUSTL.equals(key))
        {
            return getSoPathFromBigCoreJson("libgnustl_shared.so");
        }
        return getSoPathFromBigCoreJson(key);
    }

    /**
     * Drains the queue filled by tryToDownloadDLUpdate and updateKernelInfoFromServer before init,
     * posting each task to the job manager with the fixed arguments shown rather than running it
     * on the init thread.
     */
    private void handlePendingTask()
    {
        while (!mPendingTask.isEmpty())
        {
            /**
             * 出队
             */
            final Runnable runnable = mPendingTask.poll();
            // poll can return null if another thread emptied the queue between the isEmpty check
            // and the poll.
            if (runnable != null)
            {
                JobManagerUtils.post(runnable, 500, 0, GROUP_ID_DL_CONTROLLER, GROUP_ID_DL_CONTROLLER);
            }
        }
    }

    /**
     * run on work thread.
     */
    @WorkerThread
    public synchronized void init(@NonNull Context context, boolean isPersistent, boolean doLogger)
    {
        // The body runs under the instance monitor and mInitLock, so concurrent init calls never
        // build two managers at once.
        synchronized (mInitLock)
        {
            boolean isMainProcess = QyContext.isMainProcess(context);
            // A persistent call rebuilds the LibsVerManager even after an earlier init, while a
            // plain repeat call keeps the existing one.
            if (!hasInit() || isPersistent)
            {
                // Only the application context is kept, because this singleton lives for the whole
                // process.
                mContext = context.getApplicationContext();
                if (isMainProcess && doLogger)
                {
                    BigCoreLoadLogUtil.log("diy_init_lvm");
                }
                mDLLibVersionManager = new LibsVerManager(mContext, isPersistent);
                if (isMainProcess && doLogger)
                {
                    BigCoreLoadLogUtil.log("diy_init_lvm");
                }
                // Set after the manager exists so that tasks checking hasInit() never see a null
                // manager.
                mHasInit = true;
            }
            // Kernel config is rebuilt on every init call, including repeats, with the APK check
            // enabled.
            initKernelConfig(context, true);
        }
        // Queued tasks are posted after the lock is released, so they do not hold up other init
        // callers.
        handlePendingTask();
    }

    public void lockInit()
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " lockInit ");
        // Blocks until the lock is held; the same thread must later call unLockInit, because
        // ReentrantLock counts holds per thread.
        mLoadlibReentrantLock.lock();
    }

    public boolean tryLockInit(long timeout, TimeUnit timeUnit) throws InterruptedException
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(timeout));

        // Returns false when the timeout passes first, and throws InterruptedException if the
        // waiting thread is interrupted.
        boolean lockAcquired = mLoadlibReentrantLock.tryLock(timeout, timeUnit);

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                " tryLockInit timeout = ", String.valueOf(timeout), " lockAcquired = ", lockAcquired);

        return lockAcquired;
    }

    public void unLockInit()
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " unLockInit ");
        try
        {
            // Unlocking from a thread that does not hold the lock throws
            // IllegalMonitorStateException, which is logged here and not passed on.
            mLoadlibReentrantLock.unlock();
        }
        catch (IllegalMonitorStateException e)
        {
            ExceptionUtils.printStackTrace(e);
        }
    }


    /**
     * 初始化内核配置
     */
    @WorkerThread
    void initKernelConfig(@NonNull Context context, boolean excludeVerify)
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " initKernelConfig start");

        // Insertion order is kept, so libraries reach mCurrentLoadLib zip by zip in the group's
        // order, followed by the native-library names.
        Map<String, String[]> playerCoreMap = new LinkedHashMap<>(8);

        String lastKernelId;

        Pair<String, LibraryVector> kernelIdAndLibs = mDLLibVersionManager.tryToSwitchLib(context);
        lastKernelId = kernelIdAndLibs.first;

        LibraryVector chooseLibGroup = kernelIdAndLibs.second;

        List<LibraryItem> chosenLibVersions = new ArrayList<>(8);

        // Only a present and valid group contributes; each zip id maps to the full paths of its
        // libraries inside the directory derived from that zip's path.
        if (chooseLibGroup != null && chooseLibGroup.isValidate())
        {
            List<LibsVerManager.LibraryObjectHolder> libOHList =
                    mDLLibVersionManager.getLibraryHolderFromVector(chooseLibGroup);

            for (LibsVerManager.LibraryObjectHolder libObjectHolder : libOHList)
            {
                String soLibDir = Tools.zipPath2ZipDir(libObjectHolder.mZipPath);

                String zipId = libObjectHolder.mLib.zipId;
                String[] fullPath =
                        LibraryPersistenceOperator.getLibsArrayFullPathByZipId(zipId, soLibDir);
                playerCoreMap.put(zipId, fullPath);
                chosenLibVersions.add(libObjectHolder.mLib);
            }
        }

        // With no usable zip the kernel becomes "5", and a placeholder entry keeps the map
        // non-empty for the needed-library lookup; the placeholder is removed again before the
        // list is built.
        if (BaseCollectionUtils.isEmpty(playerCoreMap))
        {
            playerCoreMap.put("_KERNEL_ID",
                    new String[] {"5"});
            lastKernelId = "5";
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "当前DL库验证通过的部分lastKernelId: ", lastKernelId, ",", " ", chosenLibVersions);

        mPlayerCoreRuntimeStatus.mCurrentKernelType = lastKernelId;

        // Gets the native library names this kernel id still needs beyond what the zips in the map
        // supply.
        String[] dlNeedLoadNativeLibsNameList =
                LibraryPersistenceOperator.getNeedLoadNativeLibsNameListByKernelId(lastKernelId,
                        playerCoreMap);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "当前DL库的缺少的部分: ", Arrays.toString(dlNeedLoadNativeLibsNameList));
        /* 不要求校验或冷启动加速时，不做apk中嵌入的so校验 */

        boolean isColdStartMode = PlayerStrategy.getInstance().getStartMode() == 1;
        // Speed-up applies only when the auto-play feature is on and the strategy's start mode is
        // 1.
        boolean isSpeedUp = FeatureConfigHolder.isAutoPlayEnabled() && isColdStartMode;
        mSpeedUp = isSpeedUp;
        // For kernel "5" an empty needed-list means there is no library configuration at all, so
        // the setup fails; for other kernels it just means the zips cover everything.
        if (BaseCollectionUtils.isEmpty(dlNeedLoadNativeLibsNameList))
        {
            //如果是系统内核，但是拿不到已经存在Native库配置信息，则认为完全系统内核方案执行核
            if (TextUtils.equals(lastKernelId, "5"))
            {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                        "系统内核，且拿不到配置信息！");
                isInitKernelConfigSuccess = false;
                return;
            }
        }
        else
        {
            if (excludeVerify)
            {
                // The APK check runs only when verification is requested and speed-up is off; the
                // needed names are copied into a modifiable list because they are removed from
                // below.
                if (!isSpeedUp) {
                    //如果确定了随包含有某些库后，则进行apk检测，如果apk中不存在，则不认为大包方式进行加载
                    List<String> toVerifyAPKLibsNameList = new ArrayList<>(Arrays.asList(dlNeedLoadNativeLibsNameList));

                    boolean excludeVerifyDrmLib = mPlayerCoreRuntimeStatus.isExcludeChinaDrm();
                    // Libraries the runtime status marks as excluded are removed first, so their
                    // absence from the APK does not fail the check.
                    if (mPlayerCoreRuntimeStatus.isExcludeLiveLib())
                    {
                        toVerifyAPKLibsNameList.remove("rtmp");
                        toVerifyAPKLibsNameList.remove("livenet6");
                    }

                    if (excludeVerifyDrmLib)
                    {
                        toVerifyAPKLibsNameList.remove("monalisa");
                    }

                    if (mPlayerCoreRuntimeStatus.isExcludeIQAE())
                    {
                        toVerifyAPKLibsNameList.remove("IQAE");
                    }

                    //移除单独调整过内部路径的so
                    Map<String, String> simpleCorePathInfoMap =
                            mPlayerCoreRuntimeStatus.getCustomSimpleCorePath();
                    if (!BaseCollectionUtils.isNullOrEmpty(simpleCorePathInfoMap))
                    {
                        for (Map.Entry<String, String> entry : simpleCorePathInfoMap.entrySet())
                        {
                            String pureNativeLibPath = entry.getKey();
                            toVerifyAPKLibsNameList.remove(Tools.libsPath2LoadFormat(pureNativeLibPath));
                        }
                    }

                    boolean isAPKContainsPartLibs =
                            Tools.checkExistNativeLibsOfAPK(context,
                                    toVerifyAPKLibsNameList.toArray(new String[toVerifyAPKLibsNameList.size()]));

                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                            "Tools.checkExistNativeLibsOfAPK:", isAPKContainsPartLibs);

                    // If the APK lacks any of the remaining libraries, the map is cleared and the
                    // method stops unsuccessfully.
                    if (!isAPKContainsPartLibs)
                    {
                        playerCoreMap.clear();
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                                "部分库在APK中，但是验证不通过：",
                                Arrays.toString(dlNeedLoadNativeLibsNameList));
                        isInitKernelConfigSuccess = false;
                        return;
                    }
                }
            }
            // Needed native names are stored under "_NATIVE_LIBS" and go into the load list as
            // bare names rather than paths.
            playerCoreMap.put("_NATIVE_LIBS",
                    dlNeedLoadNativeLibsNameList);
        }

        // The placeholder is removed so that "5" is never added to the load list as if it were a
        // library.
        playerCoreMap.remove("_KERNEL_ID");

        for (Map.Entry<String, String[]> entry : playerCoreMap.entrySet())
        {
            String[] valueArray = entry.getValue();

            // For kernel "1", native names already supplied by zip "200" are dropped. For example,
            // "mctoffmpeg" is dropped when some zip-200 path contains "mctoffmpeg.so" and that
            // file exists on disk.
            if (TextUtils.equals(lastKernelId, "1")
                    && TextUtils.equals("_NATIVE_LIBS", entry.getKey()))
            {// 已在zip 200中存在的库不再重复加载
                List<String> playerCorePaths = Arrays.asList(valueArray);
                List<String> playerCorePathsSub = new ArrayList<>(playerCorePaths);

                // get returns null when no zip "200" was chosen; the length check also skips an
                // empty array.
                String[] cubeCorePaths = playerCoreMap.get("200");//有可能为空值
                if (cubeCorePaths != null && cubeCorePaths.length > 0)
                {
                    List<String> cubeCorePathsSub = new ArrayList<>(Arrays.asList(cubeCorePaths));
                    for (Iterator<String> it = playerCorePathsSub.iterator(); it.hasNext(); )
                    {
                        String playerPathItem = it.next();
                        for (String path : cubeCorePathsSub)
                        {
                            String soName = playerPathItem + ".so";
                            if (path.contains(soName) && new File(path).exists())
                            {
                                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB",
                                        TAG, path, " exists delete ", playerPathItem);
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib,
                        playerCorePathsSub.toArray(new String[0]));
            }
            else
            {
                // All other entries are appended unchanged, so zip paths and native names share
                // one list.
                Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib, valueArray);
            }
        }

        // For kernel "1", each entry containing ".so" is checked on disk and dropped if the file
        // is missing. With speed-up, the curl-ex library is dropped and the ffmpeg path is swapped
        // for the bare name "mctoffmpeg".
        if (TextUtils.equals(lastKernelId, "1"))
        {
            for (String libName : mPlayerCoreRuntimeStatus.mCurrentLoadLib)
            {
                boolean isSoType = libName.contains(".so");
                if (isSoType)
                {
                    boolean isExistsLib = new File(libName).exists();
                    if (!isExistsLib)
                    {
                        mPlayerCoreRuntimeStatus.mCurrentLoadLib.remove(libName);
                    }
                    else
                    {
                        if (isSpeedUp)
                        {
                            if (libName.contains("libmctocurlex.so"))
                            {
                                mPlayerCoreRuntimeStatus.mCurrentLoadLib.remove(libName);
                            }
                            else if (libName.contains("libmctoffmpeg.so"))
                            {
                                mPlayerCoreRuntimeStatus.mCurrentLoadLib.remove(libName);
                                mPlayerCoreRuntimeStatus.mCurrentLoadLib.add("mctoffmpeg");
                            }
                        }
                    }
                }
            }
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "完成所有需要库的检查，并检查通过", "，更新kernel type和各个库的path,lastKernelId: "
                        , lastKernelId
                        , " mCurrentLoadLib: "
                        , mPlayerCoreRuntimeStatus.mCurrentLoadLib);
        isInitKernelConfigSuccess = true;
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " initKernelConfig end");
    }

    /**
     * Looks up five libraries in the current load list and stores their paths, null when not
     * found, in two SharedPreferences files so other components can read them. The protect path is
     * stored next to the current app version name.
     */
    private void doSetDownloadSoPath()
    {
        final String libHCDNClientNetSoPath = getSoPathFromBigCoreJson("libHCDNClientNet.so");
        final String libMctoCurl = getSoPathFromBigCoreJson("libmctocurl.so");
        final String libCube = getSoPathFromBigCoreJson("libCube.so");
        final String libCupid = getSoPathFromBigCoreJson("libcupid.so");
        final String libProtect = getSoPathFromBigCoreJson("libprotect.so");

        SharedPreferencesFactory.set(mContext, PATH_LIBHCDNCLIENTNET, libHCDNClientNetSoPath,
                        "song_download", true);

        SharedPreferencesFactory.set(mContext, PATH_LIBCURL, libMctoCurl, "song_download", true);

        SharedPreferencesFactory.set(mContext, PATH_LIBHCDNDOWNLOADER, libCube, "song_download", true);

        SharedPreferencesFactory.set(mContext, PATH_CUPID, libCupid, "song_download", true);

        SharedPreferencesFactory.set(mContext, PATH_PROTECT, libProtect, "launch_sharePreference", true);
        SharedPreferencesFactory.set(mContext, PATH_PROTECT_APPVERSION, PackageVersions.getVersionName(mContext), "launch_sharePreference", true);

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " HCDNClient = ", libHCDNClientNetSoPath);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " curl = ", libMctoCurl);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " libCube = ", libCube);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " libcupid = ", libCupid);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " libprotect = ", libProtect);
    }

    /**
     * Decides from initKernelConfig's result whether to load the big core libraries or switch to
     * the system core, and marks the load as done afterwards.
     */
    public void loadLib()
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " loadLib start");
        // Cleared first so hasloadLibExecuted reports false while loading is in progress.
        mHasloadLibExecuted = false;

        // The big core is usable only if the kernel config succeeded and produced at least one
        // library to load.
        boolean isCanUseBigCore = isInitKernelConfigSuccess && !BaseCollectionUtils.isNullOrEmpty(mPlayerCoreRuntimeStatus.mCurrentLoadLib) ;
        if (isCanUseBigCore) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " loadLib begin");
        }
        else{
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " loadLib fail use system_core");
            switchToSystemCore();
        }

        if (isCanUseBigCore)
        {
            // Libraries are only loaded for kernel types "1" and "5"; any other type passes
            // through without loading.
            if ("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)
                    || "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType))
            {
                try
                {
                    BigCoreLibLoader.loadBigCoreSo(mContext, mPlayerCoreRuntimeStatus);
                }
                catch (Error e)
                {
                    // A VerifyError, thrown directly or as the cause, switches to the system core;
                    // any other Error is rethrown, leaving mHasloadLibExecuted false.
                    if (e instanceof VerifyError || e.getCause() instanceof VerifyError)
                    {
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " loadLib catch VerifyError use system_core");
                        switchToSystemCore();
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
        }

        mHasloadLibExecuted = true;

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " loadLib end");
    }

    public boolean checkIsSystemCore()
    {
        // Kernel type "4" is the value switchToSystemCore sets.
        return "4"
                .equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsSimplifiedBigCore()
    {
        // When the strategy uses the local full libraries, nothing counts as the simplified core.
        if (PlayerStrategy.getInstance().isUseLocalFullSo())
        {
            return false;
        }
        return "5"
                .equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsBigCore()
    {
        // When the strategy uses the local full libraries, any kernel other than the system core
        // counts as the big core.
        if (PlayerStrategy.getInstance().isUseLocalFullSo())
        {
            return !checkIsSystemCore();
        }
        return "1"
                .equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsFullFfmpegExist()
    {
        // The system core never reports full ffmpeg, whatever the status flag holds.
        if (checkIsSystemCore())
        {
            return false;
        }
        boolean result = mPlayerCoreRuntimeStatus.mIsUsingFullFfmpeg;
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " checkIsFullFfmpegExist result = ",
                result);
        return result;
    }

    /**
     * Broadcasts a core change only when loading has finished, no native player is open, the cupid
     * library loaded and a kernel type is set. The version string is saved every time, and a
     * network check and a kernel-info request are posted to a background job.
     */
    public void applyPlayCore()
    {
        if (mHasloadLibExecuted && !isPlayerRunning()
                && mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess
                && null != mPlayerCoreRuntimeStatus.mCurrentKernelType)
        {
            sendCoreChangeBroadcast(mContext);
        }
        savePlayKernelAndHCDNSoVersion();

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " applyPlayCore",
                "mCurrentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);

        JobManagerUtils.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                checkAndLazyLoadNetWork();
                requestFullKernel();
            }
        }, "requestVideoCodecCtl");
    }

    /**
     * Fetches kernel info from the server; failures are ignored. On success it works out the
     * wifi-only rule and passes the JSON to updateKernelInfoFromServer with downloading allowed.
     */
    private void requestFullKernel()
    {
        final GetKernelInfoTask task = new GetKernelInfoTask();
        RequestFacade.executeRequest(mContext, task, new IPlayerRequestCallBack<String>()
        {
            @Override
            public void onFail(int httpCode, Object errorInfo)
            {
            }

            @Override
            public void onSuccess(int httpCode, String response)
            {
                try
                {
                    JSONObject resObj = new JSONObject(response);

                    boolean trafficSensitive = TrafficInfoHelper.isTrafficFree();
                    // Wifi-only is true only when neither the strategy nor the stored preference
                    // allows mobile-network download, and either the wifi-only setting or the
                    // traffic-free flag is set.
                    boolean isOnlyWifiAllow = !PlayerStrategy.getInstance().isDownloadCoreInModileNet()
                            && !Tools.allowDownloadInMobileNetwork(QyContext.getAppContext())
                            && (Tools.isOnlyWifiAllow(QyContext.getAppContext()) || trafficSensitive);

                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                            " tryToDownloadDLUpdate onlyWifiAllow = ", (isOnlyWifiAllow),
                            " trafficSensitive = ", trafficSensitive);
                    updateKernelInfoFromServer(resObj, true, isOnlyWifiAllow,
                            PlayerStrategy.getInstance().getAbiFilter(PlayerGlobals.appContext));
                }
                catch (JSONException e)
                {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    public void sendCoreChangeBroadcast(@NonNull Context context)
    {
        Intent intent = new Intent();
        // Receivers read the kernel type from the "mCurrentPlayCore" extra of a
        // "qy.player.core.type" broadcast.
        intent.putExtra("mCurrentPlayCore", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        intent.setAction("qy.player.core.type");
        context.sendBroadcast(intent);
    }

    private void savePlayKernelAndHCDNSoVersion()
    {
        // Stores null when the current core is not a big core variant or the native version call
        // fails.
        ConsistencyDataUtils.setValue(mContext, KERNEL_AND_HCDNVERSION,
                getPlayKernelAndHCDNSoVersion());
    }

    public void removeDownloadCallback(@NonNull DLDownloadManager.IPlayCoreDownloadCallback callback)
    {
        mDLLibVersionManager.removeDownloadCallback(callback);
    }

    public String getSupportedRates()
    {
        return mCodecRuntimeStatus.mDownloadRate;
    }

    /**
     * Unlike getLastHcdnPath, this one has no null guard, so it needs init to have run.
     */
    public String getLastHcdnVersion(Context context)
    {
        return mDLLibVersionManager.getLastHcdnVersion(context);
    }

    public String getLastHcdnPath(Context context)
    {
        // Before init there is no manager, so an empty path is returned.
        if (null == mDLLibVersionManager)
        {
            return "";
        }

        return mDLLibVersionManager.getLastHcdnPath(context);
    }

    /**
     * Runs the download on the caller's thread once init is done; before that it is queued and
     * later posted by handlePendingTask. Each run passes a new DownloadFinishCallback.
     */
    public void tryToDownloadDLUpdate(final boolean isOnlyWifiAllow)
    {
        Runnable downloadTask = new Runnable()
        {
            @Override
            public void run()
            {
                if (mDLLibVersionManager != null)
                {
                    mDLLibVersionManager.tryToDownloadDLUpdate(mContext, new DownloadFinishCallback(mContext), isOnlyWifiAllow);
                }
            }
        };
        if (hasInit())
        {
            downloadTask.run();
        }
        else
        {
            /**
             * 入队
             */
            mPendingTask.offer(downloadTask);
        }
    }

    public void checkAndUpdateLibs(IPlayerRequestCallBack<String> requestCallBack, DLDownloadManager.IPlayCoreDownloadCallback dlDownLoadCallback, boolean isOnlyWifiAllow)
    {
        // In simple-core-only or local-full-library mode the download callback is told of failure
        // at once and nothing is requested.
        if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
            if (dlDownLoadCallback != null) dlDownLoadCallback.downloadCoreFailure();
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true");
            return ;
        }
        mDLLibVersionManager.checkAndUpdateLibs(mContext, requestCallBack, dlDownLoadCallback, isOnlyWifiAllow);
    }

    /**
     * Applies a server kernel config to the version manager, optionally starting a download. A
     * null object is ignored, and before init the task is queued, so the simple-core and
     * local-library flags are checked when it finally runs.
     */
    public void updateKernelInfoFromServer(final JSONObject resObj, final boolean startDownload, final boolean isOnlyWifiAllow, final int abiFilter)
    {
        if (null == resObj)
        {
            return;
        }

        Runnable updateTask = new Runnable()
        {
            @Override
            public void run()
            {
                if (onlyUseSimpleCore || PlayerStrategy.getInstance().isUseLocalFullSo()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true");
                    return;
                }
                PlayerCoreConfigFromServer configFromServer = new PlayerCoreConfigFromServer(resObj);
                // An invalid config is logged with its kernel id and library list and then
                // dropped.
                if (!configFromServer.isValidate())
                {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer with invalidate params[kernel_id: ",
                            configFromServer.mKernelIdFromServer, ", ",
                            "libSoList: ", configFromServer.mLibSoListFromServer, "]");
                    return;
                }

                int curAbiFilter = CpuAbiUtils.is64Bit() && PlayerStrategy.getInstance().isUse64bitLib()
                        ? ABI_64 : ABI_ARMV7;
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                        " updateKernelInfoFromServer resObj = ", resObj.toString(),
                        " abiFilter =  ", abiFilter,
                        " localAbiFilter = ",curAbiFilter);
                // The config is applied only when its abiFilter matches the local ABI; the
                // abiFilter argument itself is only logged. For example, on a 64-bit device whose
                // strategy disables 64-bit libraries the local value is ABI_ARMV7 (2), so a config
                // with abiFilter 1 is ignored.
                if (curAbiFilter == configFromServer.abiFilter) {
                    mDLLibVersionManager.replaceUpdatableKernelConfig(mContext, configFromServer.mKernelIdFromServer
                            , configFromServer.mLibSoListFromServer, startDownload
                            , new DownloadFinishCallback(mContext), isOnlyWifiAllow, configFromServer.timeStamp);
                }
            }
        };
        if (hasInit())
        {
            updateTask.run();
        }
        else
        {
            /**
             * 入队
             */
            mPendingTask.offer(updateTask);
        }
    }

    /**
     * Records whether the lazy loader reports its custom path enabled; nothing is recorded while
     * no loader has been set.
     */
    public void checkAndLazyLoadNetWork()
    {
        if (!sHasCheckInitNetWork)
        {
            if (null != mLazyLoader)
            {
                sHasCheckInitNetWork = mLazyLoader.isCustomPathEnabled();
            }
        }
    }

    /**
     * Same one-way caching as the network check, but against the lazy loader's simple-core flag.
     */
    public void checkAndLazyLoadPingBack()
    {
        if (!sHasCheckInitPingBack)
        {
            if (null != mLazyLoader)
            {
                sHasCheckInitPingBack = mLazyLoader.isSimpleCoreEnabled();
            }
        }
    }

    /**
     * Returns the native player log only for big core variants; a missing native library or symbol
     * is logged and gives an empty string.
     */
    public String getLog()
    {
        if ((checkIsBigCore() || checkIsSimplifiedBigCore()))
        {
            try
            {
                return PumaPlayer.GetMctoPlayerLog();
            }
            catch (UnsatisfiedLinkError e)
            {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getLog", e.getMessage());
            }
            catch (NoSuchFieldError | NoSuchMethodError e)
            {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getLog", e.getMessage());
            }
        }
        return "";
    }

    public boolean hasloadLibExecuted()
    {
        return mHasloadLibExecuted;
    }

    public boolean hasDownloadFinish()
    {
        return mHasDownloadFinished;
    }

    public void setDownloadFinish(boolean hasDownloadFinish)
    {
        mHasDownloadFinished = hasDownloadFinish;
    }

    public boolean isExcludeChinaDrm()
    {
        return mPlayerCoreRuntimeStatus.isExcludeChinaDrm();
    }

    public float getDownloadProgress()
    {
        if (null != mDLLibVersionManager)
        {
            return mDLLibVersionManager.getDownloadProgress();
        }
        return 0.0f;
    }

    public boolean isBigCoreDownloading()
    {
        if (null != mDLLibVersionManager)
        {
            return mDLLibVersionManager.isBigCoreDownloading();
        }
        return false;
    }

    public void onEnterPlayer()
    {
        mNativePlayerCount.getAndIncrement();
    }

    public void onQuitPlayer()
    {
        mNativePlayerCount.getAndDecrement();
    }

    public boolean isPlayerRunning()
    {
        return mNativePlayerCount.get() > 0;
    }

    public boolean hasInit()
    {
        return mHasInit;
    }

    @NonNull
    public PlayerCoreRuntimeStatus getPlayCoreStatus()
    {
        return mPlayerCoreRuntimeStatus;
    }

    public boolean isSpeedUp() {
        return mSpeedUp;
    }

    private DLController()
    {
    }

    public void setDownloadSoPath()
    {
        // getInstance() returns this same singleton; paths are persisted only when a big core
        // variant is active and the cupid library loaded.
        boolean currentPlayer = (getInstance().checkIsSimplifiedBigCore() || getInstance().checkIsBigCore())
                && getInstance().getPlayCoreStatus().mLoadCupidLibSuccess;

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " setDownloadSoPath() = ", currentPlayer);

        if (currentPlayer) {
            // With speed-up the SharedPreferences writes go to a background job; otherwise they
            // run on the caller's thread.
            if (mSpeedUp) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        doSetDownloadSoPath();
                    }
                }, "doSetDownloadSoPath");
            } else {
                doSetDownloadSoPath();
            }
        }
    }

    /**
     * Maps each requested key to a verified library path, or to "" when no path is found. Before
     * init it first waits up to five seconds for signalGetEffectiveLibPathCondition, but only if
     * the lock is free at once; if another thread holds it, the lookup goes ahead without waiting.
     */
    @WorkerThread
    public HashMap getEffectiveLibPath(@NonNull List<String> strings)
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getEffectiveLibPath mHasInit = ", mHasInit);

        /**
         * 还未经过初始化，则先等5s，待初始化之后，再获取返回信息
         */
        if (!mHasInit)
        {
            boolean lockAcquired = false;
            try
            {
                lockAcquired = mLoadlibReentrantLock.tryLock();
                if (lockAcquired)
                {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getEffectiveLibPath lockAcquired ");
                    // await releases the lock while waiting and returns on a signal, on timeout or
                    // on a spurious wakeup; its result is not checked, so the lookup runs in every
                    // case.
                    mGetEffectiveLibPathCondition.await(GET_EFFECTIVE_LIB_PATH_WAIT_TIME, TimeUnit.SECONDS);
                }
            }
            catch (InterruptedException e)
            {
                ExceptionUtils.printStackTrace(e);
                // The interrupt is restored so callers higher up can still see it.
                Thread.currentThread().interrupt(); // set interrupt flag
            }
            finally
            {
                if (lockAcquired)
                {
                    try
                    {
                        mLoadlibReentrantLock.unlock();
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getEffectiveLibPath unlock ");
                    }
                    catch (IllegalMonitorStateException e)
                    {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }

        // Keys and values are Strings, although a raw HashMap is returned.
        HashMap<String, String> results = new HashMap<>(strings.size());
        for (String key : strings)
        {
            String path = getSoPathByKey(key);

            if (TextUtils.isEmpty(path))
            {
                results.put(key, "");
            }
            else
            {
                results.put(key, Tools.verifySo(path));
            }
        }
        return results;
    }

    public void setLazyLoader(LazyLoader lazyLoader) {
        this.mLazyLoader = lazyLoader;
    }

    public void setIVGSupportFuctionForPumaPlayer(Context context) {
    }

    /**
     * Returns "" for an empty name; otherwise it returns the first load-list entry containing the
     * name, or null, and logs the lookup.
     */
    public String getSoPathFromBigCoreJson(String content) {
        if (TextUtils.isEmpty(content)) return "";
        String result = getLibPathBySoName(content);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " getSoPathFromBigCoreJson soName = ",
                    content, " result = ", result,
                    " currentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        return result;
    }

    /**
     * An empty name returns the status's big-core JSON as text, or null. Otherwise the match is by
     * substring in list order, so "libCube.so" matches "/x/libCube.so", and an earlier entry that
     * merely contains the text wins.
     */
    public String getLibPathBySoName(String content) {
        if (TextUtils.isEmpty(content)) {
            JSONObject object = mPlayerCoreRuntimeStatus.mBigCoreJson;
            return object != null ? object.toString() : null;
        }

        String result =null;
        for (String libPath : mPlayerCoreRuntimeStatus.mCurrentLoadLib) {
            if (!TextUtils.isEmpty(libPath)) {
                if (libPath.contains(content)) {
                    result = libPath;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Joins the native player version and the cupid SDK version with a space, for example "A B";
     * it returns null for non-big cores or when a native call fails.
     */
    public String getPlayKernelAndHCDNSoVersion() {
        String sVer = null;
        if ((checkIsBigCore() || checkIsSimplifiedBigCore())) {
            try {
                sVer = PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion();
            } catch (UnsatisfiedLinkError e) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", e.getMessage());
            }
        }
        return sVer;
    }

    public void saveHcdnVersion(Context context, String hcdnVersion) {
        if (null != mDLLibVersionManager) {
            mDLLibVersionManager.saveHcdnVersion(context, hcdnVersion);
        }
    }

    /**
     * The caller must hold mLoadlibReentrantLock, or signalAll throws
     * IllegalMonitorStateException. The flag is set before signalling so woken waiters see loading
     * as done.
     */
    public void signalAllDoPlayCondition()
    {
        mHasloadLibExecuted = true;
        mDoPlayCondition.signalAll();
    }

    /**
     * The caller must hold mLoadlibReentrantLock. The wait ends after five seconds even without a
     * signal, and the result is not returned, so callers should recheck hasloadLibExecuted.
     */
    public void doPlayConditionWait() throws InterruptedException
    {
        mDoPlayCondition.await(5, TimeUnit.SECONDS);
    }

    /**
     * Without the lock held the exception is logged and any waiters are not woken.
     */
    public void signalGetEffectiveLibPathCondition()
    {
        try
        {
            mGetEffectiveLibPathCondition.signalAll();
        }
        catch (IllegalMonitorStateException e)
        {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Initializes the live-network module once per process, then marks it done and updates the
     * flow network state.
     */
    public void tryLazyInitLiveNet()
    {
        if (!mPlayerCoreRuntimeStatus.isInitializeLiveNet)
        {
            BigCoreLibLoader.initLiveNet(mContext, mPlayerCoreRuntimeStatus);
            mPlayerCoreRuntimeStatus.isInitializeLiveNet = true;
            BigCoreModuleManager.getInstance().updateFlowNetworkState(false);
        }
    }

    /**
     * Produces text such as "core:4,reason:R" for the system core or "core:1,kernel:V" otherwise;
     * if the native version call fails, only the core part is returned.
     */
    public String getPlayerCoreInfo()
    {
        String result = "core:" + mPlayerCoreRuntimeStatus.mCurrentKernelType;
        if (checkIsSystemCore()) {
            result = result + ",reason:" + mLoadBigCoreFailReason;
        } else {
            try {
                result = result + ",kernel:" + PumaPlayer.GetMctoPlayerVersion();
            } catch (UnsatisfiedLinkError | NoSuchFieldError | NoSuchMethodError e) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPlayerCoreInfo", e.getMessage());
            }
        }
        return result;
    }

    public void setReason(String result) {
        mLoadBigCoreFailReason = result;
    }

    /**
     * Besides setting type "4", this marks cupid as not loaded, which stops applyPlayCore
     * broadcasting, and records the value 5 as the codec status's system-core reason.
     */
    public void switchToSystemCore() {
        mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
        mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess = false;
        getInstance().getCodecRuntimeStatus().mSystemCoreReason =
                5;
    }

    public boolean isSupportHardwareCodec()
    {
        // Hardware decoding is reported only for non-system cores whose status allows native
        // hardware decode.
        return !checkIsSystemCore() && mPlayerCoreRuntimeStatus.isSupportHWDecodeUseNative;
    }

    public boolean isHardwareCodec()
    {
        return isHardwareCodec(mPlayerCoreRuntimeStatus.mCodecType);
    }

    public boolean isHardwareCodec(int codecType)
    {
        // Codec types 3, 4 and 5 count as hardware; any other value does not.
        return codecType == 4
                || codecType == 3
                || codecType == 5;
    }

    public boolean excludeHcdnOnColdStartPlay() {
        // True when the smooth feature is enabled and the start mode is 1.
        return FeatureConfigHolder.isSmoothEnabled() && PlayerStrategy.getInstance().getStartMode() == 1;
    }

    @NonNull
    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return mCodecRuntimeStatus;
    }

    public void setOnlyUseSimpleCore(boolean onlyUseSimpleCore) {
        this.onlyUseSimpleCore = onlyUseSimpleCore;
    }

    /**
     * Download callback created for each update run; only a full core download success triggers
     * work. It is a static nested class that keeps just the application context.
     */
    private static class DownloadFinishCallback implements DLDownloadManager.IPlayCoreDownloadCallback
    {
        Context mLoadContext;

        DownloadFinishCallback(Context context)
        {
            if (null != context)
            {
                mLoadContext = context.getApplicationContext();
            }
        }

        @Override
        public void onDownloadProgressChange(float progress)
        {

        }

        @Override
        public void onPartCoreDownloadSuccess(LibraryItem libNameAndVersion)
        {

        }

        @Override
        public void downloadCoreSuccess()
        {
            // The follow-up work is posted under GROUPLOAD_BIG_CORE_LIB instead of running on the
            // download callback thread.
            JobManagerUtils.postSerial( new Runnable() {
                @Override
                public void run() {
                    boolean isMainProcess = QyContext.isMainProcess(mLoadContext);
                    if (isMainProcess)
                    {
                        BigCoreDownloadSuccessEvent downloadSuccessEvent = new BigCoreDownloadSuccessEvent();
                        downloadSuccessEvent.sendPingback();
                    }
                    DLController dlController = DLController.getInstance();
                    // Only a running simplified core reacts: it loads extra libraries, persists
                    // their paths, clears the environment cache, broadcasts the core type and, in
                    // the main process, sends a load pingback.
                    if (dlController.checkIsSimplifiedBigCore()) {
                        BigCoreModuleManager.getInstance().loadExtraSo(mLoadContext);
                        dlController.setDownloadSoPath();
                        PlayerEnvironmentHelper.clearCache();
                        dlController.sendCoreChangeBroadcast(mLoadContext);
                        if (isMainProcess) {
                            BigCoreLoadEvent bigCoreLoadEvent = new BigCoreLoadEvent(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
                            bigCoreLoadEvent.sendPingback();
                        }
                    }
                }
            }, GROUPLOAD_BIG_CORE_LIB);
        }

        @Override
        public void downloadCoreFailure()
        {

        }
    }

    /**
     * Hands a fast-DNS library path to the native player. An empty path is ignored; otherwise a
     * job waits up to 15 seconds for the load lock, and if it cannot get the lock the path is
     * dropped.
     */
    public void setFastDnsLibPath(final String fastDnsLibPath)
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  fastDnsLibPath = ", fastDnsLibPath);
        if (!StringUtils.isEmpty(fastDnsLibPath))
        {
            JobManagerUtils.postSerial(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean lockAcquired = false;
                    try
                    {
                        lockAcquired = DLController.this.tryLockInit(15, TimeUnit.SECONDS);
                        if (lockAcquired)
                        {
                            boolean isInitializeIQiyiPlayer = mPlayerCoreRuntimeStatus.isInitializeIQiyiPlayer;
                            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH,
                                    " setFastDnsLibPath  isInitializeIQiyiPlayer = ", isInitializeIQiyiPlayer,
                                    " Thread = ", Thread.currentThread().getId());
                            // With the native player already initialized, the path is sent at once
                            // as {"module_path_json":{"libfastdns.so":path}}; otherwise it is kept
                            // for getFastDnsLibPath.
                            if (isInitializeIQiyiPlayer)
                            {
                                try
                                {
                                    JSONObject object = new JSONObject();
                                    JSONObject modulePathJson = new JSONObject();
                                    modulePathJson.put("libfastdns.so", fastDnsLibPath);
                                    object.put("module_path_json", modulePathJson);
                                    String jStr = object.toString();
                                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  jStr = ", jStr);
                                    PumaPlayer.SetMctoPlayerState(jStr);
                                }
                                catch (JSONException | UnsatisfiedLinkError | NoSuchFieldError | NoSuchMethodError e)
                                {
                                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  error = ", e);
                                }
                            }
                            else
                            {
                                mFastDnsLibPath = fastDnsLibPath;
                            }
                        }
                    }
                    catch (InterruptedException e)
                    {
                        ExceptionUtils.printStackTrace(e);
                        Thread.currentThread().interrupt(); // set interrupt flag
                    }
                    finally
                    {
                        if (lockAcquired)
                        {
                            // getInstance() is this same object, so this releases the lock the job
                            // acquired above.
                            DLController.getInstance().unLockInit();
                        }
                    }
                }
            }, GROUPLOAD_BIG_CORE_LIB);
        }
    }

    public String getFastDnsLibPath()
    {
        return mFastDnsLibPath;
    }

    public LibsVerManager getLibVerManager(){
        return mDLLibVersionManager;
    }
}
