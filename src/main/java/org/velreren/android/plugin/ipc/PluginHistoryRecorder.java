/*
 * Keeps a per-process map of running plugin services, keyed by service name, each with a process
 * id and the plugin package names it serves. It mirrors that map into a shared preferences file so
 * the data outlives the process. Every add, and a removal by package, calls saveRecord, which
 * reads what is already stored, merges the in-memory records into it and writes the whole set
 * back; removal by service name changes memory only. The stored value is a JSON array whose items
 * are strings, each the JSON text of one PluginRecord, and both cached readers parse that form
 * back. The readers return empty results while QyContext.sAppContext is null.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginHistoryRecorder {

    /**  The instance of PluginHistoryRecorder. */
    private static PluginHistoryRecorder mInstance;

    /**
     * preference key and file name for running plugin record.
     */
    private static final String PREFERENCE_FILE_NAME_SAVED_PLUGIN = "savedRunningPluginRecord";
    /**
     * Both constants are passed to SharedPreferencesFactory on every read and write, so changing
     * either leaves records stored earlier unread.
     */
    private static final String PREFERENCE_KEY_PLUGIN_RECORDS = "SavedRunningPlugin";

    private static final String TAG  = "PluginHistoryRecorder";

    /** Keys used when storing each PluginRecord in preferences */
    private static final String JSON_KEY_PACKAGE_NAMES = "package_names";
    private static final String JSON_KEY_SERVICE_NAME = "service_name";
    private static final String JSON_KEY_PROCESS_ID = "process_id";

    /**
     * records of this process, keyed by service name
     */
    private ConcurrentHashMap<String, PluginRecord> mRecords = new ConcurrentHashMap<>();

    /**
     * record each plugin's process id, package name, and service name
     */
    public static class PluginRecord {
        /**
         * -1 marks an unknown process; saveRecord copies a pid into the stored record only when it
         * is above zero.
         */
        public int pid = -1;
        public String serviceName;
        /**
         * addPluginRecord(Vector, String) replaces this with the caller's own Vector, so later
         * removals here change that same Vector.
         */
        public Vector<String> packageNames = new Vector<>();

        public PluginRecord(String serviceName, int processid) {
            this.serviceName = serviceName;
            this.pid = processid;
        }

        /**
         * Leaves pid at -1, so merging this record never overwrites a stored pid.
         */
        public PluginRecord(Vector<String> packages, String serviceName) {
            this.packageNames = packages;
            this.serviceName = serviceName;
        }

        /**
         * Rebuilds a record from its stored JSON form; a null object leaves serviceName null and
         * pid at -1.
         */
        public PluginRecord(JSONObject packageRecord) {
            if (null != packageRecord) {

                PluginDebugLog.runtimeFormatLog(TAG, "recordstring: %s", packageRecord.toString());
                this.serviceName = packageRecord.optString(JSON_KEY_SERVICE_NAME, "");
                this.pid = -1;
                try {
                    // get throws when the key is missing, and the cast throws when the value is
                    // not an Integer; either way pid stays at the -1 set above.
                    this.pid = (Integer) packageRecord.get(JSON_KEY_PROCESS_ID);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                JSONArray packages = packageRecord.optJSONArray(JSON_KEY_PACKAGE_NAMES);
                if (null != packages) {
                    int count = packages.length();
                    for (int i = 0; i < count; i++) {
                        // Empty entries are dropped, so a stored ["a", ""] comes back as [a].
                        String pack = packages.optString(i, "");
                        if (!TextUtils.isEmpty(pack)) {
                            packageNames.add(pack);
                        }
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Writes the same keys the JSON constructor reads, for example
            // {"service_name":"S","process_id":7,"package_names":["a"]}, so this string is the
            // storage format and not only a debug text.
            JSONObject record = new JSONObject();
            JSONArray packages = new JSONArray();
            for (int i = 0; i < packageNames.size(); ++i) {
                packages.put(packageNames.get(i));
            }
            try {
                // An empty service name is left out, and reading it back gives "" through
                // optString's default.
                if (!TextUtils.isEmpty(serviceName)) {
                    record.put(JSON_KEY_SERVICE_NAME, serviceName);
                }
                record.put(JSON_KEY_PROCESS_ID, pid);
                record.put(JSON_KEY_PACKAGE_NAMES, packages);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            return record.toString();
        }
    }

    private PluginHistoryRecorder() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized PluginHistoryRecorder getInstance() {

        if (mInstance == null) {
            mInstance = new PluginHistoryRecorder();
        }
        return mInstance;
    }

    /**
     * When a new plugin service launched, add history record about service name
     * and process id
     * @param serviceName: the service name
     * @param pid: process id where the plugin service run on
     */

    public void addPluginRecord(String serviceName, int pid) {

        PluginDebugLog.runtimeFormatLog(TAG, "addPluginRecord: %s: %d ", serviceName, pid);
        if (!TextUtils.isEmpty(serviceName)) {
            // An existing record keeps its package names; only its pid changes.
            if (mRecords.containsKey(serviceName)) {
                // change the process id
                mRecords.get(serviceName).pid = pid;

            } else {
                PluginRecord newPluginRecord = new PluginRecord(serviceName, pid);
                mRecords.put(serviceName, newPluginRecord);
            }
            // saveRecord merges this record into storage, and a pid of zero or below does not
            // replace a stored one.
            saveRecord();
        }
    }

    /**
     *  Add new plugin package name and service name record
     *  @param packNames: package name list of the plugin
     *  @param serviceName: service name of the plugin
     */

    public void addPluginRecord(Vector<String> packNames, String serviceName) {
        // check parameters
        if (TextUtils.isEmpty(serviceName) || packNames == null || packNames.size() <= 0) {

            // A null or empty list, or an empty service name, is ignored without touching memory
            // or storage.
            return;
        }
        PluginDebugLog.runtimeLog(TAG, "addPluginRecord: " + serviceName);

        if (PluginDebugLog.isDebug()) {
            for (int i = 0; i < packNames.size(); i++) {
                PluginDebugLog.runtimeFormatLog(TAG, "add package name: %s", packNames.get(i));
            }
        }
        if (mRecords.containsKey(serviceName)) {
            PluginRecord tempRecord = mRecords.get(serviceName);
            // The new list replaces the old one in memory, but saveRecord unions it with the
            // stored names, so names dropped here stay stored; only
            // removePluginRecordByPackageName takes a single name out of storage.
            tempRecord.packageNames = packNames;

        } else {
            PluginRecord newPluginRecord = new PluginRecord(packNames, serviceName);
            mRecords.put(serviceName, newPluginRecord);

        }
        saveRecord();
    }

    /**
     * Remove package name from the first plugin record which has it inside
     * @param packageName - plugin package name
     */
    public  void removePluginRecordByPackageName(String packageName) {

        if (!TextUtils.isEmpty(packageName)) {
            PluginDebugLog.runtimeLog(TAG, "removePluginRecordByPackageName: " + packageName);

            // ConcurrentHashMap iteration order is not defined, so when several records hold the
            // name, which one loses it is arbitrary; the return after the first match leaves the
            // others untouched.
            Iterator<Map.Entry<String, PluginRecord>> iter = mRecords.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, PluginRecord> entry = iter.next();
                PluginRecord record = entry.getValue();

                if (record.packageNames.contains(packageName)) {
                    record.packageNames.remove(packageName);
                    // saveRecord unions with the saved names, so drop the name from the saved record first
                    Map<String, PluginRecord> cachedRecordsMap = getCachedPluginMap();
                    PluginRecord cachedRecord = cachedRecordsMap.get(entry.getKey());
                    if (cachedRecord != null && cachedRecord.packageNames.remove(packageName)) {
                        // Worked case: stored S has [a,b] and memory S has [a,b]. Removing b
                        // rewrites storage as [a], then saveRecord unions memory [a] into it and
                        // keeps [a]. Without this rewrite the union would bring b back.
                        JSONArray cachedRecords = new JSONArray();
                        for (PluginRecord cached : cachedRecordsMap.values()) {
                            cachedRecords.put(cached.toString());
                        }
                        SharedPreferencesFactory.set(QyContext.sAppContext, PREFERENCE_KEY_PLUGIN_RECORDS, cachedRecords.toString(), PREFERENCE_FILE_NAME_SAVED_PLUGIN);
                    }
                    saveRecord();
                    return;
                }
            }
        }
    }

    /**
     * Remove plugin record which have serviceName record inside
     * @param serviceName - plugin service name
     */

    public void removePluginRecordByServiceName(String serviceName) {

        if (!TextUtils.isEmpty(serviceName)) {
            PluginDebugLog.runtimeFormatLog(TAG, "removePluginRecordByServiceName: %s", serviceName);

            // Only the in-memory map changes; the stored record for this service stays, because
            // saveRecord starts from what is stored.
            mRecords.remove(serviceName);
        }
    }

    /**
     * Save running plugin info, keyed by service name,
     * merged with the previously cached records
     */
    private void saveRecord() {
        JSONArray packages = new JSONArray();
        //here we get the previous cached records
        Map<String, PluginRecord> cachedRecordsMap = getCachedPluginMap();
        Set<Map.Entry<String, PluginRecord>> currentRecordsEntrySet = mRecords.entrySet();
        //traverse all plugin records obtained in this process.
        for (Map.Entry<String, PluginRecord> recordEntry : currentRecordsEntrySet) {
            if (cachedRecordsMap.containsKey(recordEntry.getKey())) {
                PluginRecord cachedRecord = cachedRecordsMap.get(recordEntry.getKey());
                // here is the current plugin record
                PluginRecord thisRecord = recordEntry.getValue();
                Vector<String> thisPacknames = thisRecord.packageNames;
                Vector<String> previousPacknames = cachedRecord.packageNames;
                // Union of package names. For example, stored S [a,b] with pid 100 and memory S
                // [a,c] with pid -1 give stored S [a,b,c] with pid 100.
                for (int i = 0; i < thisPacknames.size() && previousPacknames != null; i++) {
                    if (!previousPacknames.contains(thisPacknames.get(i))) {
                        previousPacknames.add(thisPacknames.get(i));
                    }
                }
                int thisPid = recordEntry.getValue().pid;
                if (thisPid > 0) {
                    cachedRecord.pid = thisPid;
                }
            } else {
                // A new service goes in as the live record object, so its serialized form below
                // comes from current memory.
                cachedRecordsMap.put(recordEntry.getKey(), recordEntry.getValue());
            }
        }

        Set<Map.Entry<String, PluginRecord>> cachedRecordsEntrySet = cachedRecordsMap.entrySet();
        for (Map.Entry<String, PluginRecord> packRecord : cachedRecordsEntrySet) {
            packages.put(packRecord.getValue().toString());
        }
        String records = packages.toString();
        // packages.toString() is at least "[]", so the write happens even when there are no
        // records.
        if (!TextUtils.isEmpty(records)) {
            SharedPreferencesFactory.set(QyContext.sAppContext, PREFERENCE_KEY_PLUGIN_RECORDS, records, PREFERENCE_FILE_NAME_SAVED_PLUGIN);
        }
    }

    /**
     * Records are keyed by serviceName, so of two stored items with the same name only the later
     * one is kept, and unnamed items share the "" key.
     */
    Map<String, PluginRecord> getCachedPluginMap() {
        Context context = QyContext.sAppContext;
        Map<String, PluginRecord> cachedPlugMap = new ConcurrentHashMap<>();
        if (null == context) {

            return cachedPlugMap;
        }
        String savedPlugins =
                SharedPreferencesFactory.get(context, PREFERENCE_KEY_PLUGIN_RECORDS, "",
                        PREFERENCE_FILE_NAME_SAVED_PLUGIN);
        if (!TextUtils.isEmpty(savedPlugins)) {
            JSONArray records = null;
            try {
                records = new JSONArray(savedPlugins);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (null != records) {
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = null;
                    try {
                        // Each array item is a string holding JSON, so it is read with getString
                        // and parsed a second time; an item that fails to parse is skipped.
                        record = new JSONObject(records.getString(i));
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (null != record) {
                        PluginRecord pluginRecord = new PluginRecord(record);
                        cachedPlugMap.put(pluginRecord.serviceName, pluginRecord);
                    }
                }
            }
        }
        return cachedPlugMap;
    }

    /**
     * Parses the same way as getCachedPluginMap but keeps every stored item in order, duplicates
     * included.
     */
    List<PluginRecord> getCachedPluginRecords() {
        Context context = QyContext.sAppContext;
        List<PluginRecord> cachedPlugs = new ArrayList<>();
        if (null == context) {

            return cachedPlugs;
        }
        String savedPlugins =
                SharedPreferencesFactory.get(context, PREFERENCE_KEY_PLUGIN_RECORDS, "",
                        PREFERENCE_FILE_NAME_SAVED_PLUGIN);
        if (!TextUtils.isEmpty(savedPlugins)) {
            JSONArray records = null;
            try {
                records = new JSONArray(savedPlugins);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (null != records) {
                int count = records.length();
                for (int i = 0; i < count; i++) {
                    JSONObject record = null;
                    try {
                        record = new JSONObject(records.getString(i));
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (null != record) {
                        PluginRecord pluginRecord = new PluginRecord(record);
                        cachedPlugs.add(pluginRecord);
                    }
                }
            }
        }
        return cachedPlugs;
    }

    public void clearCachedRecords() {
        // Writing "" makes both readers return empty results, since they skip empty text.
        SharedPreferencesFactory.set(QyContext.sAppContext, PREFERENCE_KEY_PLUGIN_RECORDS, "", PREFERENCE_FILE_NAME_SAVED_PLUGIN);
    }
}
