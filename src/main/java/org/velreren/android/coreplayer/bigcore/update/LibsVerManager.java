/*
 * Manages the native player core ("kernel") library sets: a current set that is loaded, an
 * updatable set that is fetched from a server and downloaded, and a last set that is kept only so
 * its files can be deleted. Each set is a LibraryVector of unique library keys stored in
 * mKernelConfigs under a fixed config key. The LibraryObjectHolder records, each holding an item,
 * its zip path and its validation flags, are shared across sets in mMergedLibHolders and keyed by
 * LibraryItem.generateUniqueKey(). The constructor may wipe stored state after an SDK-version or
 * ABI change, then init rebuilds both maps from the repository. checkAndUpdateLibs and
 * replaceUpdatableKernelConfig fill the updatable set, downloadDLUpdate fetches its missing
 * libraries, and tryToSwitchLib promotes a fully valid updatable set to current, while config
 * lists persist as serialized items joined by "@@".
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.CpuAbiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.RequestFacade;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadLogUtil;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Most methods read or change the two maps together, and config changes are mirrored into the
 * repository so a restart can rebuild the same state in init; several entry points are
 * synchronized on this instance.
 */
public class LibsVerManager {

    /**
     * Maps one of the three config keys (current, updatable, last) to its LibraryVector, which
     * carries the ordered library keys in mLibrarys plus a kernel id and a timestamp; sized for
     * those three entries.
     */
    private final Map<String, LibraryVector> mKernelConfigs;
    /**
     * One holder per library referenced by any set, keyed by generateUniqueKey(). Vectors store
     * only keys and resolve them through this map, so a library shared by the current and
     * updatable sets is tracked once, and validating it during a download is visible to both sets.
     */
    private final Map<String, LibraryObjectHolder> mMergedLibHolders;
    private final DefaultLibsVerifier mVerifier;
    /**
     * Shared download manager; while it reports isDownloading(), new requests only attach their
     * callbacks to the running download.
     */
    private final DLDownloadManager mDLDownloadWrapper;
    /**
     * Persistence backend for all config strings, ids, timestamps and compatibility markers,
     * chosen once in the constructor from PlayerStrategy.useSP().
     */
    private final IKernelInfoRepository mKernelInfoRepository;
    private static final String JOB_VERIFY_LIBRARY = "job_verify_library";
    /**
     * Read from the preference key big_core_verify_async with default 1, so verification is
     * asynchronous unless a different value is stored. In async mode init trusts each item's
     * persisted validate flag and verifyLibItem checks the zips later on a job thread; in sync
     * mode verifyLibraryItem checks every zip during init.
     */
    private final boolean mBigCoreVerifyAsync;// 大核异步校验开关，true = 异步校验，false = 同步校验
    static final String TAG = "LibsVerManager";

    /**
     * Preference key under which saveCurrentLibPathToSP stores the comma-joined extracted
     * directories of the current libraries.
     */
    private static final String PLAYER_FULL_SO_FILE_PATH = "player_full_so_filepath";

    /**
     * The order of steps matters: the repository must exist before checkCompatibility, which reads
     * and writes through it, and checkCompatibility must run before init so that init loads
     * whatever is left after a wipe. Passing skipCompatibilityCheck true skips the wipe entirely
     * and loads the stored state as it is.
     */
    public LibsVerManager(@NonNull Context context, boolean skipCompatibilityCheck) {
        mKernelConfigs = new ConcurrentHashMap<String, LibraryVector>(3);
        mMergedLibHolders = new ConcurrentHashMap<String, LibraryObjectHolder>(16);
        mVerifier = new DefaultLibsVerifier();
        mDLDownloadWrapper = DLDownloadManager.getInstance();
        mBigCoreVerifyAsync = SharedPreferencesFactory.get(context, "big_core_verify_async", 1) == 1;
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " mBigCoreVerifyAsync = ", mBigCoreVerifyAsync);
        mKernelInfoRepository = useSP() ? new SDKKernelInfoRepository() : new QYKernelInfoRepositor();

        if (!skipCompatibilityCheck) {
            checkCompatibility(context);
        }
        init(context);
    }

    /**
     * Called by the download callback for each library that finishes downloading. It flips the
     * shared holder and its item to validated and downloaded, then re-evaluates whether the whole
     * updatable set is now complete. A key with no holder is ignored in release builds but throws
     * in debug builds, so mismatched keys show up during development.
     */
    private void changeLibObjToValidate(LibraryItem pItem) {
        if (pItem == null) {
            return;
        }

        final String generatedKey = pItem.generateUniqueKey();
        LibraryObjectHolder toBeValidateHolder = mMergedLibHolders.get(generatedKey);
        if (toBeValidateHolder != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " changeLibObjToValidate: " + generatedKey);
            toBeValidateHolder.mLib.validate = true;
            toBeValidateHolder.mIsValidate = true;
            toBeValidateHolder.mHasFinishDownload = true;
            // Passing true makes the status update check every holder of the updatable set instead
            // of forcing the set to invalid.
            updateUpdatableLibraryVectorStatus(true);
        } else {
            if (PlayerLog.isDebug()) {
                final String tipString = "changeLibObjToValidate shouldn't change a NULL's status, key = " +
                        generatedKey + " LibraryObjectHolder = null";
                throw new NullPointerException(tipString);
            }
        }
    }

    /**
     * Compares the stored SDK version string and ABI code with the runtime values. The ABI is
     * encoded as 1 for the primary ABI and 2 otherwise, and a missing or unparsable stored ABI
     * reads as -1, so a first run always counts as an ABI change. For example, stored ABI 1 and
     * runtime ABI 2 give isAbiValidate false, which wipes the stored kernel info without restoring
     * anything.
     */
    private void checkCompatibility(@NonNull Context context) {
        String sdkVersionSP = getPreviousConfigByKeyV2(context, "PREVIOUS_SDK_VERSION_V2");
        int prefAbi = getPreviousConfigByKey(context, "PREVIOUS_ABI_V2");
        int currentAbi = CpuAbiUtils.isPrimaryAbi() ? 1 : 2;
        boolean isAbiValidate = prefAbi == currentAbi;
        boolean appUpdate = !TextUtils.equals(sdkVersionSP, "14.7.0.1");
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " checkCompatibility lastSdkVersion = ", sdkVersionSP,
                " previousAbi = ", prefAbi, " runTimeAbi = ", currentAbi,
                " BigCoreVersionConstant.PLAYER_FULL_VERSION = ", "14.7.0.1",
                " isAbiValid = ", isAbiValidate, " appUpdate = ", appUpdate);
        if (appUpdate || !isAbiValidate) {
            // Restore is requested only when the SDK version changed but the ABI stayed the same:
            // the current config is then copied into the last config so deleteLastKernel can find
            // and remove its files later. After an ABI change the last config is not refreshed
            // from the current one.
            clearCoreInfoV2(context, appUpdate && isAbiValidate);
            // The new markers are stored so that the next launch with the same SDK version and ABI
            // skips the wipe; the writes are not synchronous.
            mKernelInfoRepository.put(context, "PREVIOUS_SDK_VERSION_V2", "14.7.0.1", false);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " checkCompatibility save PREVIOUS_SDK_VERSION_V2 ", "14.7.0.1");

            String abi = String.valueOf(currentAbi);
            mKernelInfoRepository.put(context, "PREVIOUS_ABI_V2", abi, false);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " checkCompatibility save PREVIOUS_ABI_V2 ", abi);
        }
    }

    /**
     * Saving the current config as last must happen before deleteAllLibsV2 empties the current
     * config, otherwise nothing would be left to copy. The stored download path preferences are
     * blanked as part of the same wipe.
     */
    private void clearCoreInfoV2(@NonNull Context context, boolean restore) {
        OldVersionLibCleanTool.deleteOldVersionLib(context);
        if (restore) {
            getAndSaveLastKernelConfigV2(context);
        }
        resetPathForDownload(context);
        deleteAllLibsV2(context);
    }

    /**
     * Empties the current and updatable configs in memory and in storage with synchronous writes,
     * and resets their ids to "" and timestamps to 0. As a result init finds no current kernel,
     * and replaceUpdatableKernelConfig accepts any non-negative server timestamp afterwards.
     */
    private void deleteAllLibsV2(@NonNull Context context) {
        setKernelConfig(context, "CURRENT_KERNEL_CONFIG_V2", new LibraryVector(), true);
        setKernelConfig(context, "UPDATABLE_KERNEL_CONFIG_V2", new LibraryVector(), true);
        setUpdatableKernelId(context, "");
        setUpdatableKernelTimestamp(context, 0);
        setCurrentReadyKernelId(context, "");
        setCurrentReadyKernelTimestamp(context, 0);
        resetKernelAndHcdnVersion(context);
    }

    /**
     * Removes from disk the extracted directories and zip files of the stored last kernel config
     * unless it equals the current one, then clears the last config in memory and in storage. It
     * is called from init only in the main process, after the current set has been accepted.
     */
    private void deleteLastKernel(Context pContext) {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel start ");

        final List<LibraryItem> list = getKernelConfigFromDb(pContext, getLastKernelConfigKey());
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel getKernelConfigFromDb list = ", list);
        // With no stored last config there is nothing to delete, and the stored value is left
        // unchanged.
        if (list == null) {
            return;
        }

        // A null result means neither the in-memory current vector nor a stored current string
        // exists; the last config is then kept.
        List<LibraryItem> currentLibItems = getKernelConfig(pContext, getCurrentKernelConfigKey());
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel currentLibItems = ", currentLibItems);
        if (currentLibItems == null) {
            return;
        }

        // List.equals compares the items element by element through LibraryItem.equals; when the
        // last config equals the current one, deleting would remove the files that are in use.
        if (list.equals(currentLibItems)) {
            return;
        }

        if (!list.isEmpty()) {
            // The deletion runs as a posted job, so init does not wait for the file I/O; the final
            // list is captured by the task.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    for (LibraryItem item : list) {
                        String zipPath = LibraryPersistenceOperator.getZipFileSavePath(pContext, item);
                        File dir = new File(Tools.zipPath2ZipDir(zipPath));
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " deleteLastKernel dir = ", dir);
                        if (dir.exists()) {
                            Tools.deleteDirectory(dir);
                        }

                        File zipFile = new File(zipPath);
                        if (zipFile.exists()) {
                            Tools.deleteDirectory(zipFile);
                        }
                    }
                }
            };

            JobManagerUtils.postRunnable(task, "deleteLastKernel");
        }

        // The last config is cleared right away, before the posted deletion finishes, and also
        // when the stored list was empty.
        LibraryVector emptyVector = new LibraryVector();
        mKernelConfigs.put(getLastKernelConfigKey(), emptyVector);
        setKernelConfig(pContext, getLastKernelConfigKey(), emptyVector, false);
    }

    /**
     * Starts a download only in the main process and only when no other process is playing. If a
     * download is already running, the callback is attached to it and nothing new starts. Items
     * that are already validated are filtered out, and if any remaining item has an empty URL the
     * whole download is abandoned without notifying the callback. The method is synchronized
     * together with the other state-changing entry points.
     */
    private synchronized void downloadDLUpdate(@NonNull final Context context,
                                               @NonNull List<LibraryItem> needDownloadItems,
                                               DLDownloadManager.IPlayCoreDownloadCallback callback,
                                               boolean onlyNet) {

        boolean isMainProcess = QyContext.isMainProcess(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " downloadDLUpdate mainProcess is ",
                isMainProcess, " Thread is ", Thread.currentThread().getName());
        if (!isMainProcess) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " updatelib from pluginProcess, should ignore !");
            return;
        }

        PlayerStrategy strategy = PlayerStrategy.getInstance();
        if (strategy.isOtherProcessPlay()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " updatelib from other process, should ignore !");
            return;
        }

        if (mDLDownloadWrapper.isDownloading()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " isRunningUpdateLibs true");
            if (callback != null) {
                mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
            }
            return;
        }

        // After filtering, an empty list starts no download and no callback is called.
        final List<LibraryItem> libraryItems = filterNeedDownloadItems(needDownloadItems);

        // 检查更新库对象的下载地址是否为空
        for (LibraryItem libraryItem : libraryItems) {
            // A single item with an empty URL cancels the download of every item.
            if (libraryItem != null && TextUtils.isEmpty(libraryItem.downloadUrl)) {
                String msg = " downloadDLUpdate item.downloadUrl is Empty, item: " + libraryItem;
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, msg);

                return;
            }
        }

        if (!BaseCollectionUtils.isNullOrEmpty(libraryItems)) {

            // The wrapper forwards every event to the caller's callback and adds bookkeeping. A
            // part success marks its holder validated and writes the updatable config back to
            // storage. Full success first sets the DLController download-finished flag, then
            // notifies the caller, then broadcasts to other processes.
            DLDownloadManager.IPlayCoreDownloadCallback wrapperCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {
                @Override
                public void downloadCoreFailure() {
                    if (callback != null) {
                        callback.downloadCoreFailure();
                    }
                }

                @Override
                public void downloadCoreSuccess() {
                    DLController controller = DLController.getInstance();
                    controller.setDownloadFinish(true);

                    if (callback != null) {
                        callback.downloadCoreSuccess();
                    }

                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG,
                            " [operationUpdateLibs]", "save Ready Kconfig and Kid SP: done.");
                    // 通知播放进程 内核也下载完成
                    sendCoreDownLoadFinishBroadcast(context);
                }

                @Override
                public void onDownloadProgressChange(float progress) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]",
                            "onDownloadProgressChange: " + progress);
                    if (callback != null) {
                        callback.onDownloadProgressChange(progress);
                    }
                }

                @Override
                public void onPartCoreDownloadSuccess(LibraryItem pItem) {
                    // The holder is flipped first, so the updatable vector written back below
                    // already carries the updated item state.
                    changeLibObjToValidate(pItem);
                    LibraryVector ur = mKernelConfigs.get(getUpdateKernelConfigKey());
                    if (ur != null) {
                        setKernelConfig(context, getUpdateKernelConfigKey(), ur, false);
                    }
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " [operationUpdateLibs]",
                            "onPartCoreDownloadSuccess: " + pItem);
                }
            };

            // onlyNet is passed through unchanged; checkAndUpdateLibs supplies its isOnlyWifiAllow
            // flag here.
            mDLDownloadWrapper.downloadLib(context, libraryItems, onlyNet, wrapperCallback);
        }
    }

    /**
     * Keeps non-null items for which item.isValidate() is true and whose holder is either missing
     * or not yet validated. For example, with item A whose holder is validated, B with no holder
     * and C whose holder is not validated, the result is [B, C]. A null input gives an empty list.
     */
    private List<LibraryItem> filterNeedDownloadItems(List<LibraryItem> pItems) {
        List<LibraryItem> tImpl = new ArrayList<LibraryItem>(8);
        if (pItems == null) {
            return tImpl;
        }

        for (LibraryItem item : pItems) {
            if (item != null && item.isValidate()) {
                boolean needAdd2List = true;
                LibraryObjectHolder holder = mMergedLibHolders.get(item.generateUniqueKey());
                if (holder != null && holder.mIsValidate) {
                    needAdd2List = false;
                }
                if (needAdd2List) {
					tImpl.add(item);
                }
            }
        }
        return tImpl;
    }

    /**
     * Reads the stored current config directly, because when called from the constructor the
     * in-memory map is still empty, and copies it to the last config with a synchronous write. An
     * absent or empty current config leaves the last config untouched. The list overload of
     * setKernelConfig used here writes storage only.
     */
    private void getAndSaveLastKernelConfigV2(@NonNull Context context) {
        List<LibraryItem> currentKernelConfig = getKernelConfigFromDb(context, "CURRENT_KERNEL_CONFIG_V2");
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getAndSaveLastKernelConfigNew currentKernelConfig = ", currentKernelConfig);
        if (!BaseCollectionUtils.isNullOrEmpty(currentKernelConfig)) {
            setKernelConfig(context, "LAST_KERNEL_CONFIG_V2", currentKernelConfig, true);
        }
    }

    private String getCurrentReadyKernelId(@NonNull Context context) {
        return mKernelInfoRepository.get(context, getCurrentKernelIdKey(), "");
    }

    /**
     * A missing or unparsable stored timestamp reads as 0.
     */
    private long getCurrentReadyKernelTimestamp(@NonNull Context context) {
        String sString = mKernelInfoRepository.get(context, getCurrentKernelTimestampKey(), "");
        return StringParser.toLong((Object) sString, 0L);
    }

    private List<LibraryItem> getKernelConfig(Context context, String Kconfigkey) {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " getKernelConfig key = ", Kconfigkey);

        // A null context or an empty key gives an empty list rather than null.
        if (context == null || TextUtils.isEmpty(Kconfigkey)) {
            return new ArrayList<LibraryItem>(2);
        }

        LibraryVector libraryVector = mKernelConfigs.get(Kconfigkey);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " libraryVector = ", libraryVector);
        if (libraryVector != null) {
            return getLibraryItemFromVector(libraryVector);
        } else {
            String libStr = mKernelInfoRepository.get(context, Kconfigkey, "");
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " libStr = ", libStr);
            if (StringUtils.isEmpty(libStr)) {

                return null;
            }
            // "@@" is the separator written by the list overload of setKernelConfig.
            String[] tmp = libStr.split("@@");

            if (BaseCollectionUtils.isArrayNullOrEmpty(tmp)) {
                return null;
            }

            List<LibraryItem> list = new ArrayList<LibraryItem>();

            for (String segment : tmp) {
                LibraryItem item = Tools.str2libObject(segment);
                if (item != null) {
                    list.add(item);

                } else {
                    // Replacing the list with an empty one makes init treat a partly unreadable
                    // config as absent.
                    list = new ArrayList<LibraryItem>(2);
                    break;
                }
            }
            return list;
        }
    }

    /**
     * Always reads storage and ignores the in-memory map. It serves the last config, which init
     * never loads into memory, and the current config before init has run. Segments that fail to
     * parse are skipped individually.
     */
    private List<LibraryItem> getKernelConfigFromDb(@NonNull Context context, String kconfigKey) {
        String libStr = mKernelInfoRepository.get(context, kconfigKey, "");

        if (StringUtils.isEmpty(libStr)) {
            return null;
        }

        String[] tmp = libStr.split("@@");

        if (BaseCollectionUtils.isArrayNullOrEmpty(tmp)) {
            return null;
        }

        List<LibraryItem> list = new ArrayList<LibraryItem>();
        for (String item : tmp) {
            LibraryItem libraryItem = Tools.str2libObject(item);
            if (libraryItem != null) {
                list.add(libraryItem);
            }
        }
        return list;
    }

    /**
     * Lists, in vector order, the items of the updatable set whose holder exists but is not yet
     * validated; keys without a holder are skipped.
     */
    private synchronized List<LibraryItem> getNeedDownloadLibItem() {
        LibraryVector vector = mKernelConfigs.get(getUpdateKernelConfigKey());
        List<LibraryItem> noDownloadItems = new ArrayList<LibraryItem>(8);
        for (String key : vector.mLibrarys) {
            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder != null && !holder.mIsValidate) {
                noDownloadItems.add(holder.mLib);
            }
        }
        return noDownloadItems;
    }

    /**
     * An empty stored value raises NumberFormatException, so both a missing and a non-numeric
     * value read as -1.
     */
    private int getPreviousConfigByKey(@NonNull Context context, String key) {
        String previousConfig = mKernelInfoRepository.get(context, key, "");
        int value = -1;
        try {
            value = Integer.parseInt(previousConfig);
        } catch (NumberFormatException e) {
            value = -1;
        }
        return value;
    }

    private String getPreviousConfigByKeyV2(@NonNull Context context, String key) {
        String previousConfig = mKernelInfoRepository.get(context, key, "");
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPreviousConfigByKeyNew key = ", key, " value = ", previousConfig);

        return previousConfig;
    }

    private long getUpdatableKernelTimestamp(@NonNull Context context) {
        String sStr = mKernelInfoRepository.get(context, getUpdateKernelTimestampKey(), "");
        return StringParser.toLong((Object) sStr, 0L);
    }

    private String getUpdatableKernelid(@NonNull Context context) {
        return mKernelInfoRepository.get(context, getUpdateKernelIdKey(), "");
    }

    /**
     * Rebuilds both maps from storage. The current set is accepted only if every stored item
     * yields a holder and the resulting vector then reports isValidate(). When it is accepted, the
     * full ffmpeg flag is set, library paths are saved and the last kernel is deleted; otherwise
     * the current config, id and timestamp are reset. The updatable set is loaded last so that it
     * can reuse holders created for the current set.
     */
    private void init(Context context) {
        mKernelConfigs.clear();
        mMergedLibHolders.clear();

        List<LibraryItem> currentKernelConfig = getKernelConfig(context, getCurrentKernelConfigKey());
        LibraryVector currentKernelVector = new LibraryVector();
        boolean isMainProcess = QyContext.isMainProcess(context);

        if (!BaseCollectionUtils.isNullOrEmpty(currentKernelConfig)) {
            // 同步校验时间打点
            if (!mBigCoreVerifyAsync && isMainProcess) {
                BigCoreLoadLogUtil.log("diy_verify");
            }
            boolean checkFailed = false;
            for (LibraryItem item : currentKernelConfig) {
                final String generatedKey = item.generateUniqueKey();
                // A null holder comes only from an invalid item or an empty zip path. A holder
                // whose zip failed synchronous verification is still added with mIsValidate false,
                // and the vector's isValidate() check below decides what happens to the set.
                LibraryObjectHolder holder = verifyLibraryItem(context, item);

                if (holder != null) {
                    mMergedLibHolders.put(generatedKey, holder);
                    currentKernelVector.addLib(holder);
                } else {
                    if (!mBigCoreVerifyAsync) {
                        String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
                        // In sync mode a false flag is recorded for the zip path through
                        // PlayerEnvironmentHelper; in async mode verifyLibItem records true when a
                        // check fails.
                        PlayerEnvironmentHelper.saveFlag(zipPath, false);
                    }
                    checkFailed = true;
                    // Stops at the first failure; holders already added for earlier items stay in
                    // mMergedLibHolders even though the vector is cleared below.
                    break;
                }
            }
            // 同步校验时间打点
            if (!mBigCoreVerifyAsync && isMainProcess) {
                BigCoreLoadLogUtil.log("diy_verify");
            }
            if (checkFailed) {
                currentKernelVector.clear();
            }

        }

        // The id and timestamp come from their own stored keys, not from the config string, and
        // are set on the vector even after it has been cleared.
        currentKernelVector.mKernelId = getCurrentReadyKernelId(context);
        currentKernelVector.timeStamp = getCurrentReadyKernelTimestamp(context);
        if (currentKernelVector.isValidate()) {
            DLController controller = DLController.getInstance();
            controller.getPlayCoreStatus().mIsUsingFullFfmpeg = true;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " use full kernel ffmpeg lib , mIsUsingFullFfmpeg = ",
                    true);
            // 保存当前使用内核的路径信息
            if (QyContext.isMainProcess(context)) {
                // Only the main process records paths and deletes the last kernel; other processes
                // only load the current set.
                saveCurrentLibPathToSP(context);
                // 删掉上一次的内核
                deleteLastKernel(context);
            }
            mKernelConfigs.put(getCurrentKernelConfigKey(), currentKernelVector);
        } else {
            // A rejected or empty current set is replaced by an empty vector in memory and in
            // storage, and its id and timestamp are reset, so getCurrentLibsVector returns an
            // empty set.
            LibraryVector emptyVector = new LibraryVector();
            mKernelConfigs.put(getCurrentKernelConfigKey(), emptyVector);
            setKernelConfig(context, getCurrentKernelConfigKey(), emptyVector, false);
            setCurrentReadyKernelId(context, "");
            setCurrentReadyKernelTimestamp(context, 0);
        }

        // Loaded after the current set, so it reads the stored updatable string unless a vector
        // was already placed in the map.
        List<LibraryItem> tmpConfig = getKernelConfig(context, getUpdateKernelConfigKey());

        LibraryVector tmpLibVector = new LibraryVector();
        tmpLibVector.mKernelId = getUpdatableKernelid(context);
        tmpLibVector.timeStamp = getUpdatableKernelTimestamp(context);

        if (!BaseCollectionUtils.isNullOrEmpty(tmpConfig)) {
            for (LibraryItem item : tmpConfig) {
                final String generatedKey = item.generateUniqueKey();

                // A library common to both sets reuses the holder from the current set, so the two
                // sets share its validation state.
                LibraryObjectHolder objectHolder = mMergedLibHolders.get(generatedKey);
                if (objectHolder == null) {
                    objectHolder = verifyLibraryItem(context, item);
                    if (objectHolder != null) {
                        mMergedLibHolders.put(generatedKey, objectHolder);
                    }
                }
                tmpLibVector.addLib(objectHolder);
            }
        }
        mKernelConfigs.put(getUpdateKernelConfigKey(), tmpLibVector);
    }

    /**
     * Selects items whose zipId equals the literal "200"; getLastHcdnPath uses this to find the
     * library whose directory holds libHCDNClientNet.so.
     */
    private boolean isHcdnLibZipIdValid(LibraryItem pLibraryItem) {
        if (pLibraryItem == null) {
            return false;
        }

        return "200".equals(pLibraryItem.zipId);
    }

    /**
     * Returns true when the unique key of every incoming item already has a holder, that is, when
     * the list brings no library that is not already tracked. An empty list returns true. The
     * context and kernel id are not consulted.
     */
    private boolean isSameConfig(@NonNull Context context, String kernelId, List<LibraryItem> list) {
        for (LibraryItem item : list) {
            String key = item.generateUniqueKey();
            if (!mMergedLibHolders.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Blanks the stored combined kernel and Hcdn version value as part of a full wipe.
     */
    private void resetKernelAndHcdnVersion(Context context) {
        mKernelInfoRepository.put(context, "com.velreren.video.KERNEL_AND_HCDNVERSION", "", false);
    }

    /**
     * Blanks the stored library path preferences across two preference files; only the final write
     * passes true for its last argument.
     */
    public static void resetPathForDownload(Context context) {
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNCLIENTNET", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBCURL", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNDOWNLOADER", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_PROTECT", "", "launch_sharePreference", false);
        SharedPreferencesFactory.set(context, "PATH_CUPID", "", "song_download", true);
    }

    /**
     * Skipped when the strategy start mode is 1. Otherwise it stores the extracted directory of
     * each current item joined by commas; for example, directories /a and /b give "/a,/b". The
     * early return for an empty list guarantees that there is a trailing comma for deleteCharAt to
     * remove.
     */
    private void saveCurrentLibPathToSP(Context pContext) {
        if (PlayerStrategy.getInstance().getStartMode() == 1) {
            return;
        }
        List<LibraryItem> list = getKernelConfig(pContext, getCurrentKernelConfigKey());
        if (list == null || list.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (LibraryItem item : list) {
            sb.append(Tools.zipPath2ZipDir(LibraryPersistenceOperator.getZipFileSavePath(pContext, item)));
            sb.append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        final String value = sb.toString();
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " saveCurrentLibPathToSP value = ", value);

        SharedPreferencesFactory.set(pContext, PLAYER_FULL_SO_FILE_PATH, value);
    }

    /**
     * Persists the updatable vector through the vector overload, which also puts it back into the
     * map.
     */
    private void saveUpdatableKernelConfig(@NonNull Context context) {
        LibraryVector updateKernelConfig = mKernelConfigs.get(getUpdateKernelConfigKey());
        setKernelConfig(context, getUpdateKernelConfigKey(), updateKernelConfig, false);
    }

    // 核心包下载完成后发送广播，通知播放端
    private void sendCoreDownLoadFinishBroadcast(@NonNull Context context) {
        LibraryVector updateKernelConfig = mKernelConfigs.get(getUpdateKernelConfigKey());
        if (updateKernelConfig == null) {
            return;
        }

        // The broadcast carries the updatable kernel id under the extra "mCurrentPlayCore", and
        // receivers must match the action string exactly as it is written.
        Intent intent = new Intent();
        intent.putExtra("mCurrentPlayCore", updateKernelConfig.mKernelId);
        intent.setAction("qy.player.core.dwonload.finish");
        context.sendBroadcast(intent);
    }

    private void setCurrentReadyKernelId(@NonNull Context context, @NonNull String kernelId) {
        mKernelInfoRepository.put(context, getCurrentKernelIdKey(), kernelId, false);
    }

    private void setCurrentReadyKernelTimestamp(@NonNull Context context, long current_timeStamp) {
        mKernelInfoRepository.put(context, getCurrentKernelTimestampKey(), String.valueOf(current_timeStamp), false);
    }

    /**
     * Accepts only the three config keys and ignores any other key. It puts the vector into
     * memory, then writes storage through the list overload. Keys without a holder are dropped
     * from the stored string, because the vector is resolved through mMergedLibHolders.
     */
    private void setKernelConfig(@NonNull Context context, @NonNull String key,
                                 @NonNull LibraryVector vector, boolean isSync) {
        if (TextUtils.equals(key, getCurrentKernelConfigKey())
                || TextUtils.equals(key, getUpdateKernelConfigKey())
                || TextUtils.equals(key, getLastKernelConfigKey())
                ) {
            mKernelConfigs.put(key, vector);
            List<LibraryItem> vs = getLibraryItemFromVector(vector);
            setKernelConfig(context, key, vs, isSync);
        }
    }

    private void setUpdatableKernelId(@NonNull Context context, @NonNull String kernelId) {
        mKernelInfoRepository.put(context, getUpdateKernelIdKey(), kernelId, false);
    }

    private void setUpdatableKernelTimestamp(@NonNull Context context, long timeStamp) {
        mKernelInfoRepository.put(context, getUpdateKernelTimestampKey(), String.valueOf(timeStamp), false);
    }

    /**
     * For each incoming item that is already tracked, copies the new download URL onto the
     * existing holder's item and keeps its validation state. containsValue scans the holders using
     * LibraryObjectHolder.equals, which compares only the items.
     */
    private void updateLibItemDownloadUrl(List<LibraryItem> list) {
        for (LibraryItem item : list) {
            LibraryObjectHolder o = new LibraryObjectHolder(item, false);
            if (mMergedLibHolders.containsValue(o)) {
                LibraryObjectHolder holder = mMergedLibHolders.get(o.mLib.generateUniqueKey());
                holder.mLib.downloadUrl = item.downloadUrl;
            }
        }
    }

    /**
     * 刷新可更新内核配置的可用状态
     *
     * @param pAllLibUpdated true, 检查所有库是否都已校验通过; false, 直接置为不可用
     */
    private void updateUpdatableLibraryVectorStatus(boolean pAllLibUpdated) {
        final LibraryVector vector = mKernelConfigs.get(getUpdateKernelConfigKey());
        if (vector == null) {
            return;
        }

        // A set that is already valid stays valid when called with true, so this call never
        // downgrades a complete set.
        if (pAllLibUpdated && vector.isValidate()) {
            return;
        }

        // With false the flag stays false and the set is marked unusable without checking its
        // holders. With true, for example with keys [k1, k2] where k1 is validated and k2 is not,
        // the result is false.
        boolean allLibValidate = false;
        if (pAllLibUpdated) {
            allLibValidate = true;
            for (String key : vector.mLibrarys) {
                // Empty keys are skipped and do not count against completion.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                LibraryObjectHolder holder = mMergedLibHolders.get(key);
                if (holder == null || !holder.mIsValidate) {
                    allLibValidate = false;
                    break;
                }
            }
        }

        vector.updateValidate(allLibValidate);
    }

    private boolean useSP() {
        return PlayerStrategy.getInstance().useSP();
    }

    /**
     * On a job thread, checks each item's zip and handles only the first failure. It marks that
     * item invalid, stores the given list as the current config, records a true flag for the zip
     * path, and, if the DLController init lock can be taken within 10 seconds, wipes the stored
     * kernel info without restoring, so a later init finds no current set.
     */
    private void verifyLibItem(final Context pContext, final List<LibraryItem> pItems) {
        // 仅异步校验时在此校验
        if (!mBigCoreVerifyAsync) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item start ");
                if (pItems == null || pItems.isEmpty()) {
                    return;
                }
                for (LibraryItem item : pItems) {
                    if (item == null) {
                        continue;
                    }
                    String zipPath = LibraryPersistenceOperator.getZipFileSavePath(pContext, item);
                    boolean verifyResult = mVerifier.verify(zipPath, item);
                    if (!verifyResult) {
                        item.validate = false;
                        // This overload writes storage only, so the failure is persisted even when
                        // the lock is not obtained and the wipe does not run.
                        setKernelConfig(pContext, getCurrentKernelConfigKey(), pItems, true);
                        PlayerEnvironmentHelper.saveFlag(zipPath, true);
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item failed  ", item.toString());
                        boolean hasLock = false;
                        try {
                            // tryLockInit waits up to 10 seconds; if the lock is not acquired, the
                            // wipe is skipped. An interrupt during the wait is logged and the
                            // thread's interrupt flag is restored.
                            hasLock = DLController.getInstance().tryLockInit(10, TimeUnit.SECONDS);
                            if (hasLock) {
                                clearCoreInfoV2(pContext, false);
                            }
                        } catch (InterruptedException e) {
                            ExceptionUtils.printStackTrace(e);
                            Thread.currentThread().interrupt();
                        } finally {
                            // The lock is released only if it was acquired.
                            if (hasLock) {
                                DLController.getInstance().unLockInit();
                            }
                        }
                        break;
                    }
                }
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " verify item end ");
            }
        }, JOB_VERIFY_LIBRARY);
    }

    /**
     * Returns null for a null or invalid item or an empty zip path, and otherwise builds a holder.
     * In async mode the holder trusts the item's persisted validate flag; in sync mode the zip is
     * verified now. In both modes item.validate is overwritten with the result, so a later
     * serialization stores it.
     */
    private
    @Nullable
    LibraryObjectHolder verifyLibraryItem(@NonNull Context context, LibraryItem libraryItem) {
        LibraryObjectHolder holder = null;
        if (libraryItem == null || (libraryItem != null && !libraryItem.isValidate())) {
            return null;
        }
        String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, libraryItem);
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        holder = new LibraryObjectHolder();
        holder.mLib = libraryItem;
        holder.mZipPath = zipPath;
        if (mBigCoreVerifyAsync) {
            holder.mIsValidate = libraryItem.validate;
            holder.mHasFinishDownload = holder.mIsValidate;
        } else {
            holder.mIsValidate = mVerifier.verify(zipPath, libraryItem);
            holder.mHasFinishDownload = holder.mIsValidate;
        }
        holder.mLib.validate = holder.mIsValidate;
        return holder;
    }

    /**
     * When the updatable set is absent or empty, it asks the server for kernel info. A 200
     * response with a kernel id and a library list replaces the updatable config, starts the
     * download and reports success; other outcomes report failure. When the updatable set already
     * has libraries, no request is made, the missing items are downloaded directly and
     * requestCallBack is not called. needDownloadLibItem is computed before the request and
     * captured by the callback.
     */
    public void checkAndUpdateLibs(@NonNull final Context context,
                                   final IPlayerRequestCallBack requestCallBack,
                                   final DLDownloadManager.IPlayCoreDownloadCallback downloadCallback,
                                   final boolean isOnlyWifiAllow) {
        final LibraryVector currentLibsVector = getUpdableLibsVector();
        final List<LibraryItem> needDownloadLibItem = getNeedDownloadLibItem();
        if (currentLibsVector == null || BaseCollectionUtils.isNullOrEmpty(currentLibsVector.mLibrarys)) {
            IPlayerRequestCallBack<PlayerCoreConfigFromServer> requestCallbackDL = new IPlayerRequestCallBack<PlayerCoreConfigFromServer>() {
                @Override
                public void onSuccess(int httpCode, PlayerCoreConfigFromServer playerCoreConfigFromServer) {
                    if (200 == httpCode) {
                        final String kernelIdFromServer = playerCoreConfigFromServer.mKernelIdFromServer;
                        if (!TextUtils.isEmpty(kernelIdFromServer) &&
                                !BaseCollectionUtils.isNullOrEmpty(playerCoreConfigFromServer.mLibSoListFromServer)) {
                            // replaceAndDownLoad is true, so the download starts inside; the
                            // server timestamp is compared against the stored ones there.
                            replaceUpdatableKernelConfig(context,
                                    kernelIdFromServer, playerCoreConfigFromServer.mLibSoListFromServer, true,
                                    downloadCallback, isOnlyWifiAllow, playerCoreConfigFromServer.timeStamp);
                            // Success is reported even when the replace call returned early
                            // because the server timestamp was older.
                            requestCallBack.onSuccess(httpCode, playerCoreConfigFromServer);

                        } else {
                            if (currentLibsVector != null && !BaseCollectionUtils.isNullOrEmpty(currentLibsVector.mLibrarys)) {
                                downloadDLUpdate(context, needDownloadLibItem, downloadCallback, isOnlyWifiAllow);
                                requestCallBack.onSuccess(httpCode, playerCoreConfigFromServer);

                            } else {
                                requestCallBack.onFail(httpCode, playerCoreConfigFromServer);
                            }
                        }
                    } else {
                        if (currentLibsVector != null && !BaseCollectionUtils.isNullOrEmpty(currentLibsVector.mLibrarys)) {
                            downloadDLUpdate(context, needDownloadLibItem, downloadCallback, isOnlyWifiAllow);
                            requestCallBack.onSuccess(httpCode, playerCoreConfigFromServer);

                        } else {
                            requestCallBack.onFail(httpCode, playerCoreConfigFromServer);
                        }
                    }
                }

                @Override
                public void onFail(int httpCode, Object playerCoreConfigFromServer) {
                    if (currentLibsVector != null && !BaseCollectionUtils.isNullOrEmpty(currentLibsVector.mLibrarys)) {
                        downloadDLUpdate(context, needDownloadLibItem, downloadCallback, isOnlyWifiAllow);
                    } else {
                        requestCallBack.onFail(httpCode, playerCoreConfigFromServer);
                    }
                }
            };
            // The request runs through RequestFacade with the kernel-info task, and
            // KernelInfoResponse is passed in as the response adapter.
            GetKernelInfoTask kernelInfoTask = new GetKernelInfoTask();
            KernelInfoResponse kernelInfoResponse = new KernelInfoResponse();
            RequestFacade.executeRequestWithAdapter(context, kernelInfoTask, requestCallbackDL, kernelInfoResponse);
        } else {
            downloadDLUpdate(context, needDownloadLibItem, downloadCallback, isOnlyWifiAllow);
        }
    }

    /**
     * Returns the vector object held in the map, so callers see later changes made to it.
     */
    public synchronized LibraryVector getCurrentLibsVector() {
        return mKernelConfigs.get(getCurrentKernelConfigKey());
    }

    public float getDownloadProgress() {
        return mDLDownloadWrapper.getDownloadProgress();
    }

    /**
     * Searches the stored last config for the first item with zipId "200" whose extracted
     * directory and libHCDNClientNet.so both exist, and returns that file path; otherwise it
     * returns "".
     */
    public String getLastHcdnPath(Context pContext) {
        final String lastConfigKey = getLastKernelConfigKey();
        List<LibraryItem> list = getKernelConfigFromDb(pContext, lastConfigKey);
        if (list == null || list.isEmpty()) {
            return "";
        }
        for (LibraryItem item : list) {
            if (isHcdnLibZipIdValid(item)) {
                String zipPath = LibraryPersistenceOperator.getZipFileSavePath(pContext, item);
                File zipFile = new File(Tools.zipPath2ZipDir(zipPath));
                if (zipFile.exists()) {
                    String lastHcdnPath = zipFile.getAbsolutePath() + "/libHCDNClientNet.so";
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getLastHcdnPath = ", lastHcdnPath);
                    File lastHcdnFile = new File(lastHcdnPath);
                    if (lastHcdnFile.exists()) {
                        return lastHcdnPath;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the hcdnVersion of the first non-null item in the stored last config, or null when
     * there is none. saveHcdnVersion stamps every current item with the same value, so the first
     * item stands for the whole set.
     */
    public String getLastHcdnVersion(Context pContext) {
        final String lastConfigKey = getLastKernelConfigKey();
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getLastHcdnVersion lastKernelConfigKey = ", lastConfigKey);

        List<LibraryItem> list = getKernelConfigFromDb(pContext, lastConfigKey);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (LibraryItem item : list) {
            if (item != null) {
                String hcdnVersion = item.hcdnVersion;
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getLastHcdnVersion = ", hcdnVersion);
                return hcdnVersion;
            }
        }
        return null;
    }

    /**
     * Resolves the vector's keys to holders in order, skipping empty keys, missing holders and
     * holders without an item; a null or empty vector gives an empty list.
     */
    public List<LibraryObjectHolder> getLibraryHolderFromVector(LibraryVector vector) {

        if (vector == null || BaseCollectionUtils.isNullOrEmpty(vector.mLibrarys)) {
            return new ArrayList<LibraryObjectHolder>(2);
        }

        List<LibraryObjectHolder> temp = new ArrayList<LibraryObjectHolder>(8);

        for (String key : vector.mLibrarys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder != null && holder.mLib != null) {
                temp.add(holder);
            }
        }
        return temp;
    }

    /**
     * Same resolution as getLibraryHolderFromVector but returns the items; setKernelConfig uses
     * it, so the stored order follows the vector's key order.
     */
    public List<LibraryItem> getLibraryItemFromVector(LibraryVector vector) {

        if (vector == null || BaseCollectionUtils.isNullOrEmpty(vector.mLibrarys)) {
            return new ArrayList<LibraryItem>(2);
        }

        List<LibraryItem> temp = new ArrayList<LibraryItem>(8);

        for (String key : vector.mLibrarys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            LibraryObjectHolder holder = mMergedLibHolders.get(key);
            if (holder == null || holder.mLib == null) {
                continue;
            }
            temp.add(holder.mLib);
        }
        return temp;
    }

    /**
     * For each current item whose zipId appears in pZipIds, collects the full paths of its
     * libraries inside its extracted directory. It returns null when there are no current items or
     * no ids, and an empty list when nothing matches. For example, ids ["a"] and an item with
     * zipId "a" yield the paths returned for "a" and that item's directory.
     */
    public List<String> getPartialLibPath(Context pContext, String[] pZipIds) {
        LibraryVector currentLibsVector = getCurrentLibsVector();
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPartialLibPath currentLibsVector = ", currentLibsVector);
        List<LibraryItem> currentLibItem = getLibraryItemFromVector(currentLibsVector);
        if (currentLibItem == null || currentLibItem.size() == 0) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPartialLibPath list is empty ");
            return null;
        }
        if (pZipIds == null || pZipIds.length == 0) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " getPartialLibPath zipId is empty ");
            return null;
        }
        List<String> libpathList = new ArrayList<String>();
        for (LibraryItem item : currentLibItem) {
            for (int i = 0; i < pZipIds.length; i++) {
                if (item.zipId.equals(pZipIds[i])) {
                    String[] libPathArray = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(pZipIds[i], Tools.zipPath2ZipDir(LibraryPersistenceOperator.getZipFileSavePath(pContext, item)));
                    if (libPathArray != null) {
                        libpathList.addAll(Arrays.asList(libPathArray));
                    }
                }
            }
        }
        return libpathList;
    }

    /**
     * Returns the live updatable vector from the map, or null if none has been put.
     */
    public synchronized LibraryVector getUpdableLibsVector() {
        return mKernelConfigs.get(getUpdateKernelConfigKey());
    }

    public boolean isBigCoreDownloading() {
        return mDLDownloadWrapper.isDownloading();
    }

    public void removeDownloadCallback(DLDownloadManager.IPlayCoreDownloadCallback callback) {
        mDLDownloadWrapper.removePlayerCoreDownloadCallback(callback);
    }

    /**
     * Rejects an empty list or kernel id, and rejects timestamps older than either the updatable
     * or the current set; for example, current 100, updatable 0 and server 90 is rejected. If
     * every library is already tracked, it only refreshes URLs and optionally downloads. Otherwise
     * it builds a new updatable vector of unvalidated holders, merges them into the shared map,
     * persists the id, timestamp and config, and optionally downloads.
     */
    public synchronized void replaceUpdatableKernelConfig(@NonNull Context context
            , @NonNull String kernelId
            , @NonNull List<LibraryItem> list
            , boolean replaceAndDownLoad
            , @Nullable DLDownloadManager.IPlayCoreDownloadCallback callback
            , boolean onlyNet
            , long timeStamp) {
        if (BaseCollectionUtils.isNullOrEmpty(list) || TextUtils.isEmpty(kernelId)) {
            return;
        }

        final LibraryVector preUpdatableVector = mKernelConfigs.get(getUpdateKernelConfigKey());
        // An equal timestamp passes, so the same server config can be applied again.
        if (timeStamp < preUpdatableVector.timeStamp) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = ",
                    timeStamp, " preUpdatableVector.timeStamp = ", preUpdatableVector.timeStamp);
            return;
        }

        LibraryVector currentKernelVector = mKernelConfigs.get(getCurrentKernelConfigKey());
        if (timeStamp < currentKernelVector.timeStamp) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " do not replaceUpdatableKernelConfig timeStamp = ",
                    timeStamp, " currentKernelVector.timeStamp = ", currentKernelVector.timeStamp);
            return;
        }

        // In this branch the updatable vector is not replaced, so the incoming kernel id and
        // timestamp are not stored.
        if (isSameConfig(context, kernelId, list)) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " isSameConfig ");
            updateLibItemDownloadUrl(list);

            if (replaceAndDownLoad) {
                // A running download only receives the callback; otherwise the full list is
                // passed, and downloadDLUpdate filters out items that are already validated.
                if (mDLDownloadWrapper.isDownloading()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " isRunningUpdateLibs add callback");
                    if (callback != null) {
                        mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
                    }
                } else {
                    downloadDLUpdate(context, list, callback, onlyNet);
                }
            }
            return;
        }

        List<LibraryObjectHolder> holders = new ArrayList<LibraryObjectHolder>(8);
        for (LibraryItem item : list) {
            // Fresh holders start unvalidated, with the zip path where the download will be saved.
            final LibraryObjectHolder temp = new LibraryObjectHolder(item, false);
            temp.mZipPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
            holders.add(temp);
        }

        final LibraryVector updateVector = new LibraryVector(holders);
        updateVector.mKernelId = kernelId;
        updateVector.timeStamp = timeStamp;
        mKernelConfigs.put(getUpdateKernelConfigKey(), updateVector);

        for (LibraryObjectHolder holder : holders) {
            // A holder equal by item is already tracked: its holder and validation state are kept
            // and only the URL is refreshed. The new vector stores only keys, so it resolves to
            // that existing holder, and validated libraries are not downloaded again.
            if (mMergedLibHolders.containsValue(holder)) {
                mMergedLibHolders.get(holder.mLib.generateUniqueKey()).mLib.downloadUrl = holder.mLib.downloadUrl;
            } else {
                if (holder != null && !holder.mIsValidate && holder.mLib != null) {
                    mMergedLibHolders.put(holder.mLib.generateUniqueKey(), holder);
                }
            }
        }

        // The id, timestamp and config are persisted before the download starts, so a restart
        // reloads this updatable set in init.
        setUpdatableKernelId(context, kernelId);
        setUpdatableKernelTimestamp(context, timeStamp);
        saveUpdatableKernelConfig(context);

        if (replaceAndDownLoad) {
            downloadDLUpdate(context, list, callback, onlyNet);
        }
    }

    public void saveHcdnVersion(Context pContext, String pInfo) {
        if (TextUtils.isEmpty(pInfo)) {
            return;
        }

        if ("0.0.0.0".equals(pInfo)) {
            return;
        }
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " saveHcdnVersion ");
        List<LibraryItem> list = getKernelConfig(pContext, getCurrentKernelConfigKey());
        if (!BaseCollectionUtils.isNullOrEmpty(list)) {
            for (LibraryItem item : list) {
                if (item != null) {
                    item.hcdnVersion = pInfo;
                }
            }
            String value = setKernelConfig(pContext, getCurrentKernelConfigKey(), list, false);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " saveHcdnVersion value = ", value);
        }
    }

    /**
     * Stores the int as a string; getPreviousConfigByKey reads it back, returning -1 when it is
     * missing or unparsable.
     */
    public void setPreviousConfigByKey(@NonNull Context context, int value, String key) {
        mKernelInfoRepository.put(context, key, "" + value, false);
    }

    /**
     * Downloads the outstanding items of the updatable set without contacting the server.
     */
    public void tryToDownloadDLUpdate(@NonNull final Context context, DLDownloadManager.IPlayCoreDownloadCallback callback, boolean onlyNet) {

        final List<LibraryItem> needDownloadLibItem = getNeedDownloadLibItem();
        downloadDLUpdate(context, needDownloadLibItem, callback, onlyNet);
    }

    /**
     * If the updatable vector reports isValidate(), it is promoted: the updatable config is reset
     * to empty in memory and in storage with id "" and timestamp 0, its id and timestamp become
     * the current-ready values, and it is stored as the current config. Otherwise the current
     * vector is kept. The chosen items are then queued for async verification, and the pair of
     * kernel id and vector is returned. Switching does not copy the old current config into the
     * last config.
     */
    public synchronized Pair<String, LibraryVector> tryToSwitchLib(@NonNull Context context) {

        final String updatableKernelConfigKey = getUpdateKernelConfigKey();
        LibraryVector updateKernelVector = mKernelConfigs.get(updatableKernelConfigKey);
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " tryToSwitchLib get ", updatableKernelConfigKey, " = ", updateKernelVector);
        final String currentKernelConfigKey = getCurrentKernelConfigKey();
        LibraryVector dstVector;

        if (updateKernelVector != null && updateKernelVector.isValidate()) {
            mKernelConfigs.remove(updatableKernelConfigKey);
            mKernelConfigs.put(updatableKernelConfigKey, new LibraryVector());
            setKernelConfig(context, updatableKernelConfigKey, new LibraryVector(), false);
            setUpdatableKernelId(context, "");
            setUpdatableKernelTimestamp(context, 0);
            // The current-ready id and timestamp are written before the config itself, and none of
            // these writes are synchronous.
            setCurrentReadyKernelId(context, updateKernelVector.mKernelId);
            setCurrentReadyKernelTimestamp(context, updateKernelVector.timeStamp);
            setKernelConfig(context, currentKernelConfigKey, updateKernelVector, false);
            dstVector = updateKernelVector;
        } else {
            dstVector = mKernelConfigs.get(currentKernelConfigKey);
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " tryToSwitchLib get ", currentKernelConfigKey, " = ", dstVector);
        }
        List<LibraryItem> list = getLibraryItemFromVector(dstVector);
        if(!BaseCollectionUtils.isNullOrEmpty(list)){
            // verifyLibItem returns at once in sync mode, because init has already verified the
            // zips.
            verifyLibItem(context, list);
        }
       
        return new Pair<String, LibraryVector>(dstVector.mKernelId,
                dstVector);
    }

    private String setKernelConfig(@NonNull Context context, @NonNull String key, List<LibraryItem> libraryItems, boolean isSync) {
        StringBuilder builder = new StringBuilder();
        for (LibraryItem item : libraryItems) {
            String zip2LibStr = StringUtils.toStr((Object) Tools.libObject2String(item), "");
            builder.append(zip2LibStr);
            builder.append("@@");
        }
        String value = (libraryItems.size() > 0) ? builder.substring(0, builder.length() - 2) : "";
        mKernelInfoRepository.put(context, key, value, isSync);

        return value;
    }

    /**
     * Tracks one library item with its zip path and two flags, which are kept equal throughout
     * this file; mIsValidate is true once the zip has been verified or downloaded. Equality and
     * hash follow mLib when it is set, so map lookups by value match holders of equal items
     * whatever their flags.
     */
    public static class LibraryObjectHolder {
        public LibraryItem mLib;
        public String mZipPath;
        public boolean mIsValidate = false;
        public boolean mHasFinishDownload = false;

        @Override
        public boolean equals(Object o) {
            if (mLib != null && o != null && o instanceof LibraryObjectHolder) {
                return mLib.equals(((LibraryObjectHolder) o).mLib);
            }
            // With a null mLib, or an argument that is not a holder, equality falls back to
            // identity.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return mLib != null ? mLib.hashCode() : super.hashCode();
        }

        public LibraryObjectHolder() {
        }

        /**
         * pValidate sets both flags at once.
         */
        public LibraryObjectHolder(LibraryItem pItem, boolean pValidate) {
            mLib = pItem;
            mIsValidate = pValidate;
            mHasFinishDownload = pValidate;
        }
    }

    /**
     * These getters return the fixed storage keys, and the same literals also appear directly in
     * checkCompatibility, clearCoreInfoV2, deleteAllLibsV2 and getAndSaveLastKernelConfigV2, so a
     * key must be changed in both places together.
     */
    private String getLastKernelConfigKey() {
       
        return "LAST_KERNEL_CONFIG_V2";
    }

    private String getCurrentKernelConfigKey() {
       
        return "CURRENT_KERNEL_CONFIG_V2";
    }

    private String getUpdateKernelConfigKey() {
       
        return "UPDATABLE_KERNEL_CONFIG_V2";
    }

    private String getUpdateKernelIdKey() {
       
        return "UPDATABLE_KERNELID_V2";
    }

    private String getCurrentKernelTimestampKey() {
     
        return "CURRENT_READY_KERNEL_TIMESTAMP_V2";
    }

    private String getCurrentKernelIdKey() {
        
        return "CURRENT_READY_KERNELID_V2";
    }

    private String getUpdateKernelTimestampKey() {
        return "UPDATABLE_KERNEL_TIMESTAMP_V2";
    }
}
