/*
 * Keeps online layouts in memory and in two disk caches, and inflates their bytes into views. The
 * singleton's constructor sizes the caches from free storage, and either cache may be null, in
 * which case every disk read returns null and every disk write is skipped. Check data moves
 * through a temporary slot, a memory field and a JSON entry on disk. Layout data arrives as Base64
 * strings, is decoded by handleOnlineLayoutData into OnlineLayout entries keyed by name, and is
 * merged into memory and pre-inflated on the job queue. On disk each layout is stored as binary
 * bytes plus a version entry, listed in a comma-joined index. getKaizenView reads memory first and
 * falls back to disk.
 */
package org.velreren.basecard.v4.layout;

import android.content.Context;
import android.util.Base64;

import com.velreren.kaizen.kzview.KzViewInflater;
import com.velreren.kaizen.kzview.exceptions.KzInflateException;
import com.velreren.kaizen.kzview.utils.StorageHelper;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.common.cache.AFileDiskCache;
import org.velreren.basecard.common.cache.IDiskCache;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.StringUtils;

public final class OnlineLayoutManager {
    private static final String TAG = OnlineLayoutCheckData.class.getSimpleName();

    /**
     * Resulting directories are card_cache/check_data_dir for the check JSON and
     * card_cache/bin_data_dir for layout bytes, per-layout versions and the index.
     */
    private static final String CARD_DIR = "card_cache";
    private static final String BIN_DATA_DIR = "bin_data_dir";
    private static final String CHECK_DATA_DIR = "check_data_dir";

    /**
     * The bin key holds a comma-joined list of layout names such as "a,b". Each name is also the
     * key for that layout's bytes, and the name plus -version is the key for its version string.
     */
    private static final String STORE_BIN_LAYOUT_FILE_KEY = "bin_layout_data_store_file_key";
    private static final String STORE_CHECK_LAYOUT_FILE_KEY = "check_layout_data_store_file_key";
    private static final String SUFFIX_VERSION = "-version";
    /**
     * Sizes in bytes. The int products fit without overflow; for example, 64 MB is 67,108,864.
     */
    private static final long STORE_2_MB = 2 * 1024 * 1024;
    private static final long STORE_8_MB = 8 * 1024 * 1024;
    private static final long STORE_64_MB = 64 * 1024 * 1024;

    private static OnlineLayoutManager mInstance;

    private final GsonParser gson = GsonParser.getInstance();

    /**
     * Holds the latest reply that was newer than the stored entry. This class only stores it and
     * never writes it to disk.
     */
    private OnlineLayoutCheckData mTempOnlineLayoutCheckData;
    /**
     * Memory copy of the stored check entry, read lazily from disk by getOnlineLayoutCheckEntry.
     */
    private OnlineLayoutCheckData mOnlineLayoutCheckData;
    /**
     * Null until the first setOnlineLayoutData call; later data is merged into this object rather
     * than replacing it.
     */
    private OnlineLayoutData mOnlineLayoutData;

    /**
     * Both stay null when storage is short or cache creation failed, and every method that uses
     * them checks for null first.
     */
    private IDiskCache mCheckDataCache;
    private IDiskCache mBinDataCache;

    private OnlineLayoutManager() {
        Context context = CardContext.getContext();
        try {
            // The large tier needs 66 MB free (64 + 2) and the small one 10 MB (8 + 2). For
            // example, 20 MB free gives a 2 MB check cache and an 8 MB layout cache.
            if (StorageHelper.getInstance().hasEnoughSpace(STORE_64_MB + STORE_2_MB)) {
                //保存大缓存，存储64M
                mCheckDataCache = AFileDiskCache.get(context, getFileDir(CHECK_DATA_DIR), STORE_2_MB);
                mBinDataCache = AFileDiskCache.get(context, getFileDir(BIN_DATA_DIR), STORE_64_MB);
            } else if (StorageHelper.getInstance().hasEnoughSpace(STORE_8_MB + STORE_2_MB)) {
                //保存小缓存，存储8M
                mCheckDataCache = AFileDiskCache.get(context, getFileDir(CHECK_DATA_DIR), STORE_2_MB);
                mBinDataCache = AFileDiskCache.get(context, getFileDir(BIN_DATA_DIR), STORE_8_MB);
            } else {
                mCheckDataCache = null;
                mBinDataCache = null;
            }
        } catch (Throwable t) {
            // Debug builds rethrow so the failure surfaces at once. Otherwise it is reported with
            // the free space, and any cache not yet assigned stays null.
            if (CardContext.isDebug()) {
                throw t;
            } else {
                StringBuilder builder = new StringBuilder("device internal avail space : ")
                        .append(StorageHelper.getInstance().getAvailableSpace()).append(" bytes ");
                CardV3ExceptionHandler.onException(t, builder.toString(), "online_layout_make_disk_dir_failed", 1, 100);
            }
        }
    }

    private String getFileDir(String subFilePath) {
        StringBuilder builder = new StringBuilder();
        builder.append(CARD_DIR).append(File.separator).append(subFilePath);

        return builder.toString();
    }

    /**
     * The holder class delays construction, and with it the constructor's disk work, until get
     * first touches it; JVM class initialization runs that construction once.
     */
    private static final class SingletonHolder {
        private static final OnlineLayoutManager INSTANCE = new OnlineLayoutManager();
    }

    public static OnlineLayoutManager get() {
        if (mInstance == null) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    /**
     * Returns null for null input. Otherwise it turns the JSON object back into text for Gson, so
     * name_layout and url land in needUpdateItems and baseUrl.
     */
    public final OnlineLayoutCheckData convert(JSONObject json) {
        OnlineLayoutCheckData result = null;
        if (json != null) {
            String content = json.toString();
            result = gson.parse(content, OnlineLayoutCheckData.class);
        }
        return result;
    }

    public final synchronized void setTempOnlineLayoutCheckData(OnlineLayoutCheckData tempOnlineLayoutCheckData) {
        this.mTempOnlineLayoutCheckData = tempOnlineLayoutCheckData;
    }

    public final OnlineLayoutCheckData getTempOnlineLayoutCheckData() {
        return mTempOnlineLayoutCheckData;
    }

    /**
     * Null is ignored, so this setter cannot clear the entry. The memory field changes at once,
     * while the disk write happens later on the job queue.
     */
    public final synchronized void setOnlineLayoutCheckEntry(OnlineLayoutCheckData onlineLayoutCheckData) {
        if (onlineLayoutCheckData != null) {
            this.mOnlineLayoutCheckData = onlineLayoutCheckData;
            asyncSaveOnlineLayoutCheckEntryToFile(mOnlineLayoutCheckData);
        }
    }

    private void asyncSaveOnlineLayoutCheckEntryToFile(final OnlineLayoutCheckData onlineLayoutCheckData) {
        if (mCheckDataCache != null) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Writes the argument captured by the runnable, not the field, so a later
                    // setter call made while this job is pending does not change what it saves.
                    mCheckDataCache.put(OnlineLayoutManager.STORE_CHECK_LAYOUT_FILE_KEY, gson.toJson(onlineLayoutCheckData));
                }
            }, TAG);
        }
    }

    public final synchronized OnlineLayoutCheckData getOnlineLayoutCheckEntry() {
        // Disk is read only while the field is null, so when the file is missing or empty every
        // call reads disk again.
        if (mOnlineLayoutCheckData == null) {
            mOnlineLayoutCheckData = getOnlineLayoutCheckEntryFromFile();
        }

        return mOnlineLayoutCheckData;
    }

    public final OnlineLayoutCheckData getOnlineLayoutCheckEntryFromFile() {
        OnlineLayoutCheckData onlineLayoutCheckEntry = null;
        if (mCheckDataCache != null) {
            String checkDataJson = mCheckDataCache.getAsString(STORE_CHECK_LAYOUT_FILE_KEY);
            // Empty or missing content is removed from the cache and the method returns null.
            if (!StringUtils.isEmptyStr(checkDataJson)) {
                onlineLayoutCheckEntry = gson.parse(checkDataJson, OnlineLayoutCheckData.class);
            } else {
                mCheckDataCache.remove(STORE_CHECK_LAYOUT_FILE_KEY);
            }
        }

        return onlineLayoutCheckEntry;
    }

    //使用拉取的在线布局数据构建内存缓存
    public final synchronized void setOnlineLayoutData(OnlineLayoutData onlineLayoutData) {
        // The first non-null data becomes the memory copy after decoding. Later data is decoded
        // and merged by name. In both cases a pre-inflate job is posted, which works on a snapshot
        // of the merged map.
        if (onlineLayoutData != null) {
            if (mOnlineLayoutData == null) {
                // isConvert true means the data is already decoded, as with objects built by
                // getOnlineLayoutDataFromDisk, so decoding is skipped.
                if (!onlineLayoutData.isConvert) {
                    handleOnlineLayoutData(onlineLayoutData);
                }
                mOnlineLayoutData = onlineLayoutData;
            } else {
                insertOnlineLayoutsInMemory(onlineLayoutData);
            }
            //预处理，在线布局的数据转为view树
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    preHandleDataToKzViews();
                }
            }, TAG);
        }
    }

    /**
     * Copies only entries that have a non-empty name and non-null bytes. An incoming layout
     * replaces an existing one with the same name whatever its version. Its only caller,
     * setOnlineLayoutData, holds the manager's lock.
     */
    private void insertOnlineLayoutsInMemory(OnlineLayoutData orient) {
        if (orient != null) {
            if (!orient.isConvert) {
                handleOnlineLayoutData(orient);
            }
            Map<String, OnlineLayout> onlineLayoutMap = orient.onlineLayouts;
            Map<String, OnlineLayout> dst = mOnlineLayoutData.onlineLayouts;
            for (Map.Entry<String, OnlineLayout> entry : onlineLayoutMap.entrySet()) {
                String layoutName = entry.getKey();
                OnlineLayout onlineLayout = entry.getValue();
                if (!CardTextUtils.isNullOrEmpty(layoutName) && onlineLayout != null &&
                        onlineLayout.bytesData != null) {
                    dst.put(layoutName, onlineLayout);
                }
            }
        }
    }

    /**
     * Touches only disk; memory is updated separately through setOnlineLayoutData.
     */
    public final void setOnlineLayoutDataToDisk(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData != null) {
            insertOnlineLayoutsToDisk(onlineLayoutData);
        }
    }

    /**
     * Writes each valid layout as two entries, its bytes under the name and its version under
     * name-version, then rewrites the index. Example: stored index "a,b" plus incoming b and c
     * gives index "a,b,c", with b's bytes and version overwritten.
     */
    private void insertOnlineLayoutsToDisk(OnlineLayoutData orient) {
        if (orient != null && mBinDataCache != null) {
            if (!orient.isConvert) {
                handleOnlineLayoutData(orient);
            }
            Map<String, OnlineLayout> onlineLayoutMap = orient.onlineLayouts;
            String storeFileKey = mBinDataCache.getAsString(STORE_BIN_LAYOUT_FILE_KEY);
            List<String> keyList = new ArrayList<>();
            // Without a stored index the name list starts empty, and every valid incoming layout
            // is written and listed.
            if (CardTextUtils.isNullOrEmpty(storeFileKey)) {
                for (Map.Entry<String, OnlineLayout> entry : onlineLayoutMap.entrySet()) {
                    String layoutName = entry.getKey();
                    OnlineLayout onlineLayout = entry.getValue();
                    if (!CardTextUtils.isNullOrEmpty(layoutName) && onlineLayout != null &&
                            onlineLayout.bytesData != null) {

                        String versionStoreFileKey = getVersionDiskKeyFromName(layoutName);
                        String versionStoreValue = onlineLayout.version;
                        mBinDataCache.put(versionStoreFileKey, versionStoreValue);

                        mBinDataCache.put(layoutName, onlineLayout.bytesData);
                        keyList.add(layoutName);
                    }
                }
            } else {
                // Starting from the stored names keeps older layouts listed in their original
                // order. The contains check below stops a name from being listed twice.
                keyList.addAll(Arrays.asList(storeFileKey.split(",")));
                for (Map.Entry<String, OnlineLayout> entry : onlineLayoutMap.entrySet()) {
                    String layoutName = entry.getKey();
                    OnlineLayout onlineLayout = entry.getValue();
                    if (!CardTextUtils.isNullOrEmpty(layoutName) && onlineLayout != null &&
                            onlineLayout.bytesData != null) {

                        String versionStoreFileKey = getVersionDiskKeyFromName(layoutName);
                        String versionStoreValue = onlineLayout.version;
                        mBinDataCache.put(versionStoreFileKey, versionStoreValue);

                        mBinDataCache.put(layoutName, onlineLayout.bytesData);

                        if (!keyList.contains(layoutName)) {
                            keyList.add(layoutName);
                        }
                    }
                }
            }

            // The index is rewritten only when it has at least one name, so an update with no
            // valid layouts and no prior index writes nothing.
            if (!keyList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String fileName : keyList) {
                    builder.append(fileName).append(",");
                }
                //去掉最后的,
                builder.deleteCharAt(builder.length() - 1);
                mBinDataCache.put(STORE_BIN_LAYOUT_FILE_KEY, builder.toString());
            }
        }
    }

    public final OnlineLayoutData getOnlineLayoutData() {
        return mOnlineLayoutData;
    }

    /**
     * Builds a new object from disk on each call, marked isConvert so it is never decoded, and
     * does not keep it in memory. Returns null when there is no cache or no index.
     */
    public final OnlineLayoutData getOnlineLayoutDataFromDisk() {
        OnlineLayoutData onlineLayoutData = null;
        if (mBinDataCache != null) {
            String storeFileKey = mBinDataCache.getAsString(STORE_BIN_LAYOUT_FILE_KEY);
            if (!CardTextUtils.isNullOrEmpty(storeFileKey)) {
                onlineLayoutData = new OnlineLayoutData();
                onlineLayoutData.isConvert = true;
                String[] diskKeys;
                if (storeFileKey.contains(",")) {
                    diskKeys = storeFileKey.split(",");
                } else {
                    diskKeys = new String[]{storeFileKey};
                }
                int length = diskKeys.length;
                for (int i = 0; i < length; i++) {
                    String fileKey = diskKeys[i];
                    // Empty names, as in an index like "a,,b", are skipped.
                    if (!CardTextUtils.isNullOrEmpty(fileKey)) {
                        OnlineLayout onlineLayout = new OnlineLayout();
                        onlineLayout.name = fileKey;
                        onlineLayout.bytesData = mBinDataCache.getAsBinary(fileKey);

                        String versionStoreFileKey = getVersionDiskKeyFromName(fileKey);
                        onlineLayout.version = mBinDataCache.getAsString(versionStoreFileKey);
                        // A layout whose bytes are missing is left out, while a missing version
                        // just leaves version null.
                        if (onlineLayout.bytesData != null) {
                            onlineLayoutData.onlineLayouts.put(fileKey, onlineLayout);
                        }
                    }
                }

            }
        }
        return onlineLayoutData;
    }

    private String getVersionDiskKeyFromName(String fileName) {
        // For example, layout "card" stores its version under "card-version"; trimToSize only
        // drops the builder's spare capacity.
        StringBuilder nameBuilder = new StringBuilder(fileName);
        nameBuilder.append(SUFFIX_VERSION).trimToSize();
        return nameBuilder.toString();
    }

    //data 的键形如 名称_版本，值为编码后的布局数据
    public final void handleOnlineLayoutData(OnlineLayoutData orient) {
        // Decodes each entry with Base64.DEFAULT into an OnlineLayout keyed by name, so key
        // "card_3" with text T gives name card, version 3 and the decoded bytes of T. The key is
        // split on every underscore and only the first two parts are used, so a name must not
        // contain one.
        if (orient != null) {
            Map<String, String> dataKeyValues = orient.data;
            Map<String, OnlineLayout> onlineLayoutMap = orient.onlineLayouts;
            if (dataKeyValues != null && !dataKeyValues.isEmpty() && onlineLayoutMap != null) {

                for (Map.Entry<String, String> entry : dataKeyValues.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    String[] splits = key.split("_");
                    OnlineLayout onlineLayout = new OnlineLayout();
                    onlineLayout.name = splits[0];
                    onlineLayout.version = splits[1];
                    onlineLayout.bytesData = Base64.decode(value, 0);
                    onlineLayoutMap.put(onlineLayout.name, onlineLayout);
                }

                // For non-empty data the loop always adds at least one entry, so data is cleared
                // and isConvert set. A second call then finds data empty and does nothing.
                if (!onlineLayoutMap.isEmpty()) {
                    // 清空无用数据
                    dataKeyValues.clear();
                    orient.isConvert = true;
                }
            }
        }
    }

    /**
     * Runs on the job queue. It copies the map under the manager's lock so merges during inflation
     * cannot disturb the loop, then inflates outside the lock.
     */
    private void preHandleDataToKzViews() {
        if (mOnlineLayoutData != null && mOnlineLayoutData.onlineLayouts != null &&
                !mOnlineLayoutData.onlineLayouts.isEmpty()) {
            Map<String, OnlineLayout> onlineLayoutMap;
            synchronized (this) {
                onlineLayoutMap = new HashMap<>(mOnlineLayoutData.onlineLayouts);
            }
            for (Map.Entry<String, OnlineLayout> entry : onlineLayoutMap.entrySet()) {
                String layoutName = entry.getKey();
                OnlineLayout onlineLayout = entry.getValue();
                if (!CardTextUtils.isNullOrEmpty(layoutName) && onlineLayout != null &&
                        onlineLayout.bytesData != null) {
                    KzViewInflater manager = KzViewInflater.getInstance();
                    try {
                        manager.preInflate(CardContext.getContext(), layoutName, onlineLayout.bytesData);
                    } catch (KzInflateException e) {
                        if (CardContext.isDebug()) {
                        }
                        // A failed inflation is only logged, and the loop goes on with the
                        // remaining layouts.
                        CardLog.e(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * The disk fallback runs on the calling thread and its result is not kept, so every call
     * before setOnlineLayoutData reads the whole index again.
     */
    public final KaizenView getKaizenView(Context context, String templateName) {
        OnlineLayoutData orient = getOnlineLayoutData();
        if (orient == null) {
            orient = getOnlineLayoutDataFromDisk();
        }
        if (orient != null && orient.onlineLayouts != null && !orient.onlineLayouts.isEmpty()) {
            OnlineLayout onlineLayout = orient.onlineLayouts.get(templateName);
            if (onlineLayout != null && onlineLayout.bytesData != null) {
                KzViewInflater manager = KzViewInflater.getInstance();
                try {
                    return manager.inflate(context, templateName, onlineLayout.bytesData);
                } catch (KzInflateException e) {
                    if (CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    }
                }
            }
        }
        // Reached when no layout has that name, it has no bytes, or inflation failed outside
        // debug; in debug builds a failure throws CardRuntimeException instead.
        return null;
    }
}
