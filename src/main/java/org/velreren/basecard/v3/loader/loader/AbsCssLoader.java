/*
 * Caches named CSS style data in three places: the ThemeCenter theme registry in memory, a
 * process-wide map of load records, and a JSON copy of those records in shared preferences.
 * cacheInMemory and obtainFromMemory move a theme between the registry and a fresh data object
 * from newInstance. storeInFile only updates the record for a name and queues saveData.
 * loadRecords fills the same map from preferences and must run before the static getters can
 * report values from an earlier run. Subclasses supply the parser, the class type and newInstance.
 */
package org.velreren.basecard.v3.loader.loader;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.loader.AbsDataLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public abstract class AbsCssLoader<D extends BaseCssData> extends AbsDataLoader<String, D> {
    private static final String TAG = "AbsCssLoader";

    /**
     * Static, so every subclass shares this one map, keyed by resource name alone.
     */
    protected static ConcurrentHashMap<String, LoadedDataRecord> sLoadRecords = new ConcurrentHashMap<>();
    private static final String SP_KEY = "css_load_record";

    /**
     * Guarded by the synchronized loadRecords.
     */
    private static boolean sHasInited = false;

    /**
     * Falls back to the data's own name when none is passed. The theme is replaced only by a newer
     * version: stored 1.2 and incoming 1.3 compare positive and replace it, while an equal or
     * older version keeps the stored theme but still returns true.
     */
    @Override
    protected boolean cacheInMemory(@NonNull Context context, String name, String localCacheKey, String from, @NonNull D data) {
        if (data.cssTheme != null) {
            if (CardTextUtils.isNullOrEmpty(name)) {
                name = data.getName();
            }
            if (!CardTextUtils.isNullOrEmpty(name)) {
                Theme theme = ThemeCenter.getInstance().getTheme(name);
                String version = data.getVersion();
                if (theme == null || data.compareVersion(theme.getVersion()) > 0) {
                    ThemeCenter.getInstance().addTheme(name, data.cssTheme, version);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a registered theme in a new data object, copying its name and version; returns null
     * for an empty name or an unknown theme.
     */
    @Override
    protected D obtainFromMemory(@NonNull Context context, @NonNull String name) {
        D ret = null;
        if (!CardTextUtils.isNullOrEmpty(name)) {
            Theme theme = ThemeCenter.getInstance().getTheme(name);
            if (theme != null) {
                ret = newInstance();
                ret.cssTheme = theme;
                ret.setName(theme.getName());
                ret.setVersion(theme.getVersion());
            }
        }
        return ret;
    }

    /**
     * Writes no theme content: it records name, version and source for the name, then persists the
     * record map off the calling thread. Missing or empty themes and unnamed data return false and
     * leave the records untouched.
     */
    @Override
    protected boolean storeInFile(@NonNull final Context context, String name, String localCacheKey, String from, @NonNull D data) {
        if (data.cssTheme == null || data.cssTheme.size() == 0) {
            return false;
        }
        if (CardTextUtils.isNullOrEmpty(name)) {
            name = data.getName();
        }

        if (CardTextUtils.isNullOrEmpty(name)) {
            return false;
        }
        LoadedDataRecord dataRecord = sLoadRecords.get(name);
        boolean needSave = false;
        if (dataRecord == null) {
            dataRecord = new LoadedDataRecord();
            dataRecord.name = name;
            sLoadRecords.put(name, dataRecord);
            needSave = true;
        }
        // Only a strictly newer version refreshes a record; record 2.0 and data 2.0 compare equal,
        // so nothing is saved unless the record was just created.
        if (CardTextUtils.versionCompare(data.getVersion(), dataRecord.version) > 0) {
            dataRecord.update(data.getVersion(), from);
            needSave = true;
        }
        if (needSave) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    saveData(context);
                }
            }, TAG);
        }
        return true;
    }

    /**
     * Snapshots every record and stores them as one JSON array under SP_KEY. With no records
     * nothing is written, so an earlier stored value remains. A key removed between iteration and
     * get yields null and is skipped; errors are only logged.
     */
    protected void saveData(@NonNull Context context) {
        try {
            List<LoadedDataRecord> recordList = new ArrayList<>(sLoadRecords.size());
            Iterator<String> iterator = sLoadRecords.keySet().iterator();
            while (iterator.hasNext()) {
                LoadedDataRecord recordHolder = sLoadRecords.get(iterator.next());
                if (recordHolder != null) {
                    recordList.add(recordHolder);
                }
            }
            if (recordList.size() > 0) {
                String json = GsonParser.getInstance().toJson(recordList);
                if (!TextUtils.isEmpty(json)) {
                    SharedPreferencesFactory.set(context, SP_KEY, json);
                }
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override
    protected D loadFromFile(@NonNull Context context, @NonNull String name, String localCacheKey) {
        D ret = null;
        String filePath = getFileName(name, localCacheKey);
        if (!CardTextUtils.isNullOrEmpty(filePath)) {
            // The file is the gzip raw file named by getFileName, which by default is the resource
            // name itself.
            byte[] raw = FileUtils.readGzipFromRawFile(context, filePath);
            if (raw != null && raw.length > 0) {
                try {
                    CardLog.i("scian", "load css file:" + filePath);
                    // Missing, empty or unparsable content falls through to a null result.
                    return getParser().convert(raw, "UTF-8");
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
            }
        }
        return ret;
    }

    @Override
    protected String getFileName(String name, String localCacheKey) {
        return name;
    }

    @Override
    protected int compareVersion(@NonNull D data, String version) {
        return data.compareVersion(version);
    }

    /**
     * Returns the latest cached version in memory.
     *
     * @param name the name of resource
     * @return latest version in memory.
     */
    public static String getLatestNetCachedVersion(String name) {
        if (!CardTextUtils.isNullOrEmpty(name)) {
            LoadedDataRecord dataRecord = sLoadRecords.get(name);
            if (dataRecord != null) {
                return dataRecord.version;
            }
        }
        return "";
    }

    /**
     * Same lookup as the version getter, but returns the source passed to storeInFile as from.
     */
    public static String getLatestNetCachedUrl(String name) {
        if (!CardTextUtils.isNullOrEmpty(name)) {
            LoadedDataRecord dataRecord = sLoadRecords.get(name);
            if (dataRecord != null) {
                return dataRecord.url;
            }
        }
        return "";
    }

    @Override
    protected String getNetCachedUrl(String name) {
        return getLatestNetCachedUrl(name);
    }

    /**
     * Runs once per process after a non-null context arrives. The finally block marks it done even
     * when the stored JSON is empty or fails to parse, so a failed read is not retried. Each
     * element is converted separately, entries without a name are dropped, and loaded records
     * overwrite in-memory ones with the same name.
     */
    static synchronized void loadRecords(Context context) {
        if (context != null && !sHasInited) {
            try {
                String json = SharedPreferencesFactory.get(context, SP_KEY, "");
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                Gson gson = new Gson();
                List<JsonObject> jsonObjectList = gson.fromJson(json, new TypeToken<ArrayList<JsonObject>>() {
                }.getType());
                if (CollectionUtils.size(jsonObjectList) == 0) {
                    return;
                }
                for (JsonObject object : jsonObjectList) {
                    LoadedDataRecord dataRecord = gson.fromJson(object, LoadedDataRecord.class);
                    if (dataRecord == null || TextUtils.isEmpty(dataRecord.name)) {
                        continue;
                    }
                    sLoadRecords.put(dataRecord.name, dataRecord);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            } finally {
                sHasInited = true;
            }
        }
    }

    @NonNull
    protected abstract D newInstance();

    /**
     * Persisted record for one resource; update replaces version and url together.
     */
    protected static class LoadedDataRecord extends Updatable implements Serializable {

        public void update(String version, String url) {
            this.version = version;
            this.url = url;
        }
    }
}
