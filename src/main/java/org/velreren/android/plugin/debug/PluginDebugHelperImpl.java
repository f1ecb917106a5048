/*
 * Records plugin-center debug data in one text file per category and reads it back: request URLs,
 * plugin lists, download, install, running and jump states, and log lines. Every save method goes
 * through submitLog, which queues a timestamped SaveLogInfo in a foreground queue. When that queue
 * reaches its threshold, or five minutes have passed since the last save, the two queues are
 * swapped and a SaveLogRunnable job is posted. The job drains the background queue and wraps each
 * entry as a one-line JSON record. It then groups the records by file and passes each group to
 * saveDataToFile, which trims it or merges it with the stored lines and overwrites the file. Read
 * methods return the file's non-blank lines in stored order.
 */
package org.velreren.android.plugin.debug;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.download.PluginDownloadResult;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.debug.IPluginDebugHelper;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginDebugHelperImpl implements IPluginDebugHelper {
    private static final String TAG = "PluginDebugHelperImpl";

    public static final String PLUGIN_CENTER_DEBUG_DIR = "plugin_debug";

    private static final String PLUGIN_INSTALL_PROCESS = ":pluginInstaller";
    /**
     * Five minutes in milliseconds, compared against mLastSaveTick in submitLog.
     */
    private static final long FIVE_MINUTE = 5 * 60 * 1000;
    private static final String PLUGIN_REQUEST_URL = "plugin_request_url";
    private static final String PLUGIN_LIST_FILE = "plugin_list";
    private static final String PLUGIN_DEBUG_LOG_FILE = "plugin_debug_log_file";
    private static final String PLUGIN_INSTALL_LOG_FILE = "plugin_install_log";
    private static final String PLUGIN_DOWNLOAD_STATE_FILE = "plugin_download_state";
    private static final String PLUGIN_INSTALL_STATE_FILE = "plugin_install_state";
    private static final String RUNNING_PLUGIN_FILE = "running_plugins";
    private static final String PLUGIN_JUMP_INFO_FILE = "plugin_jump";
    private static final String PLUGIN_STACK_FILE = "plugin_stack";

    private Context mContext;
    /**
     * The queue that submitLog adds to; it is swapped with mBackgroundBuffer when a save is
     * triggered.
     */
    private ConcurrentLinkedQueue<SaveLogInfo> mForegroundBuffer;
    /**
     * The queue that SaveLogRunnable drains; it receives foreground entries by swap, or single
     * entries when the foreground queue overflows.
     */
    private ConcurrentLinkedQueue<SaveLogInfo> mBackgroundBuffer;
    /**
     * Time of the last drain by SaveLogRunnable; it is set at construction, so the first timed
     * save comes five minutes later at the earliest.
     */
    private long mLastSaveTick = 0;
    /**
     * Number of queued entries that triggers a save: 20 by default and 5 in the installer process.
     */
    private int mMaxBufferSize = 20;

    /**
     * Maximum number of lines kept per file except the install log, and the group size at which
     * SaveLogRunnable writes a file early.
     */
    private static final int MAX_DEBUG_MSG_COUNT = 50;
    private static final String KEY_MSG_TIME = "time";
    private static final String KEY_MSG_CONTENT = "content";

    /**
     * Shared formatter; SimpleDateFormat is not thread-safe, so getCurrentSystemTime locks on it.
     */
    private static final SimpleDateFormat sTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);


    /**
     * Keeps the application context so this long-lived helper does not hold a caller's context. In
     * the process named after the package plus :pluginInstaller, the threshold drops to 5, so
     * entries reach disk after fewer records.
     */
    public PluginDebugHelperImpl(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mForegroundBuffer = new ConcurrentLinkedQueue<SaveLogInfo>();
        mBackgroundBuffer = new ConcurrentLinkedQueue<SaveLogInfo>();
        mLastSaveTick = System.currentTimeMillis();
        String processName = QyContext.getCurrentProcessName(mContext);
        String installProcessName = context.getPackageName() + PLUGIN_INSTALL_PROCESS;
        if (TextUtils.equals(processName, installProcessName)) {
            mMaxBufferSize = 5;
        }
    }

    @Override
    public void savePluginRequestUrl(Context context, String url) {
        submitLog(url, PLUGIN_REQUEST_URL);
    }

    @Override
    public List<String> getPluginRequestUrl(Context context) {
        // Returns at most one record, because saveDataToFile keeps a single entry for this file.
        return getOldData(context, PLUGIN_REQUEST_URL);
    }

    @Override
    public void savePluginList(Context context, String content) {
        submitLog(content, PLUGIN_LIST_FILE);
    }

    @Override
    public List<String> getPluginList(Context context) {
        return getOldData(context, PLUGIN_LIST_FILE);
    }

    @Override
    public String getPluginInfo(Context context, String pkgName) {
        String jobId = "";
        List<String> pluginListInfo = getPluginList(mContext);
        if (pluginListInfo != null && !pluginListInfo.isEmpty()) {
            // 取出最新的一条数据进行对比
            String latestData = pluginListInfo.get(0);
            try {
                JSONObject latestJson = new JSONObject(latestData);
                JSONObject contentJson = latestJson.optJSONObject(KEY_MSG_CONTENT);
                if (contentJson == null) {
                    return jobId;
                }
                JSONArray pluginList = contentJson.optJSONArray("plugin");
                if (pluginList != null) {
                    for (int index = 0; index < pluginList.length(); index++) {
                        JSONObject pluginJson = pluginList.optJSONObject(index);
                        if (pluginJson != null && TextUtils.equals(pkgName, pluginJson.optString("pak_name"))) {
                            jobId = pluginJson.toString();
                            return jobId;
                        }
                    }
                } else {
                    JSONArray packages = contentJson.optJSONArray("pluginList");
                    if (packages == null) {
                        return jobId;
                    }
                    for (int idx = 0; idx < packages.length(); idx++) {
                        JSONObject packageItem = packages.optJSONObject(idx);
                        if (packageItem != null && TextUtils.equals(pkgName, packageItem.optString("packageName"))) {
                            JSONArray certainInstances = packageItem.optJSONArray("certainInstances");
                            // A match without instances does not end the loop; later entries with
                            // the same name are still checked.
                            if (certainInstances != null && certainInstances.length() >= 1) {
                                return certainInstances.optString(0);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return jobId;
    }

    @Override
    public void savePluginDownloadState(Context context, String stateInfo) {
        submitLog(stateInfo, PLUGIN_DOWNLOAD_STATE_FILE);
    }

    @Override
    public List<String> getPluginDownloadState(Context context) {
        return getOldData(context, PLUGIN_DOWNLOAD_STATE_FILE);
    }

    @Override
    public void savePluginInstallState(Context context, String message) {
        submitLog(message, PLUGIN_INSTALL_STATE_FILE);
    }

    @Override
    public List<String> getPluginInstallState(Context context) {
        return getOldData(context, PLUGIN_INSTALL_STATE_FILE);
    }

    @Override
    public void saveRunningPluginInfo(Context context, String info) {
        submitLog(info, RUNNING_PLUGIN_FILE);
    }

    @Override
    public List<String> getRunningPluginInfo(Context context) {
        return getOldData(context, RUNNING_PLUGIN_FILE);
    }

    @Override
    public void savePluginActivityAndServiceJump(Context context, String info) {
        submitLog(info, PLUGIN_JUMP_INFO_FILE);
    }

    @Override
    public List<String> getPluginJumpInfo(Context context) {
        return getOldData(context, PLUGIN_JUMP_INFO_FILE);
    }

    @Override
    public void savePluginLogBuffer(Context context, String logTag, String logMsg) {
        // Debug-file entries are recorded only in PluginDebugLog debug mode. install_plugin
        // entries also go to the install log in any mode, so in debug mode they are stored twice.
        if (PluginDebugLog.isDebug()) {
            submitLog(logTag + ": " + logMsg, PLUGIN_DEBUG_LOG_FILE);
        }
        if (TextUtils.equals(logTag, "install_plugin")) {
            submitLog(logTag + ": " + logMsg, PLUGIN_INSTALL_LOG_FILE);
        }
    }

    @Override
    public List<String> getPluginLogBuffer(Context context, String logTag) {
        // Any tag other than install_plugin reads the general debug file, whatever tag its lines
        // were saved with.
        if (TextUtils.equals(logTag, "install_plugin")) {
            return getOldData(context, PLUGIN_INSTALL_LOG_FILE);
        }
        return getOldData(context, PLUGIN_DEBUG_LOG_FILE);
    }


    /**
     * 将所有数据暂存至 {@link #mForegroundBuffer} , 待条件达成后再将数据转移至 {@link #mBackgroundBuffer} 并统一保存
     * <p>
     * 因数据量较少, 不分别针对 {@link #mForegroundBuffer}、{@link #mBackgroundBuffer} 的访问进行加锁
     *
     * @param msg
     * @param fileName
     */
    private void submitLog(String msg, String fileName) {
        String currentTime = getCurrentSystemTime();
        SaveLogInfo info = new SaveLogInfo();
        info.time = currentTime;
        info.content = msg;
        info.fileName = fileName;

        mForegroundBuffer.add(info);
        // 尝试转移
        if (mForegroundBuffer.size() >= mMaxBufferSize) {
            if (mBackgroundBuffer.isEmpty()) {
                // 后台Buffer空闲, 或者转移buffer对象
                // 为保证各个线程都能获取到最新的buffer, 此处由进行同步处理
                synchronized (this) {
                    ConcurrentLinkedQueue<SaveLogInfo> tempBuffer = mForegroundBuffer;
                    mForegroundBuffer = mBackgroundBuffer;
                    mBackgroundBuffer = tempBuffer;
                }
                // 触发保存
                JobManagerUtils.postPriority(new SaveLogRunnable(), 201, TAG);
            } else {
                // 后台Buffer繁忙(前次数据还未完成保存)
                if (mForegroundBuffer.size() >= mMaxBufferSize * 2) {
                    // 将最早的一条转移至后台Buffer
                    DebugLog.i(TAG, "current foreground buffer overflow size: ", mForegroundBuffer.size(), " background size: ",
                            mBackgroundBuffer.size());
                    // Example with threshold 20: while the previous job still holds entries, the
                    // foreground queue grows. From 40 entries on, each new entry moves the oldest
                    // one into the background queue.
                    SaveLogInfo poll = mForegroundBuffer.poll();
                    if (poll != null) {
                        mBackgroundBuffer.add(poll);
                    }
                } else {
                    DebugLog.i(TAG, "current foreground buffer size: ", mForegroundBuffer.size(), " background size: ",
                            mBackgroundBuffer.size());
                }
            }
        } else {
            // 距上次保存超过五分钟时也触发保存
            if (System.currentTimeMillis() - mLastSaveTick >= FIVE_MINUTE) {
                synchronized (this) {
                    ConcurrentLinkedQueue<SaveLogInfo> tempBuffer = mForegroundBuffer;
                    mForegroundBuffer = mBackgroundBuffer;
                    mBackgroundBuffer = tempBuffer;
                }
                // 触发保存
                JobManagerUtils.postPriority(new SaveLogRunnable(), 201, TAG);
            }
        }
    }

    /**
     * One queued entry: its formatted time, the raw message and the target file name.
     */
    static class SaveLogInfo {
        String time;
        String content;
        String fileName;
    }

    /**
     * Keeps 200 entries for the install log file, otherwise 50.
     */
    private void saveDataToFile(List<String> logList, String fileName) {
        if (logList == null || logList.isEmpty()) {
            return;
        }
        int keepCount;
        String tag = logList.get(0);
        if (TextUtils.equals(fileName, PLUGIN_INSTALL_LOG_FILE)) {
            keepCount = 200;
        } else {
            keepCount = MAX_DEBUG_MSG_COUNT;
        }
        // 另外这俩json数据只允许保存一份
        if (!TextUtils.equals(fileName, PLUGIN_REQUEST_URL) && !TextUtils.equals(fileName, PLUGIN_LIST_FILE)) {
            if (logList.size() >= keepCount) {
                List<String> dataList = logList.subList(logList.size() - keepCount, logList.size());
                logList = dataList;
            } else {
                // 取旧原始数据最新存储的数据进行拼接
                int oldCount = keepCount - logList.size();
                List<String> oldData = getOldData(mContext, fileName);
                if (oldData != null && !oldData.isEmpty()) {
                    oldData = oldData.subList(Math.max(0, oldData.size() - oldCount), oldData.size());
                    // 将原有数据追加至内存数据之前，先存储的数据反而有可能因为数据溢出剔除
                    logList.addAll(0, oldData);
                }
            }
        } else {
            // url 和pluginlist只需要保存一份就行了
            String lastUrlInfo = logList.get(logList.size() - 1);
            logList.clear();
            logList.add(lastUrlInfo);
        }
        // Always overwrites, because the list already carries the stored lines it keeps.
        writeToFile(mContext, fileName, logList);
    }

    /**
     * Groups the drained entries per file in a map local to this run, so separate runs share data
     * only through the file contents.
     */
    public class SaveLogRunnable implements Runnable {

        @Override
        public void run() {
            ConcurrentHashMap<String, List<String>> cachedDataMap = new ConcurrentHashMap<String, List<String>>();
            while (!mBackgroundBuffer.isEmpty()) {
                SaveLogInfo info = mBackgroundBuffer.poll();
                if (info != null) {
                    String content = "";
                    // 如果下载错误，保存错误信息
                    if (PLUGIN_DOWNLOAD_STATE_FILE.equals(info.fileName)) {
                        try {
                            PluginDownloadResult downloadResult = new PluginDownloadResult(info.content);
                            if (downloadResult.isCallFromError()) {
                                content = buildJsonMsg(info.time, downloadResult.toJsonStr());
                            }
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }

                    if (TextUtils.isEmpty(content)) {
                        content = buildJsonMsg(info.time, info.content);
                    }
                    // buildJsonMsg returns null when the record cannot be built, so such entries
                    // are dropped.
                    if (!TextUtils.isEmpty(content)) {
                        List<String> contentList = cachedDataMap.get(info.fileName);
                        if (contentList == null) {
                            contentList = new ArrayList<String>();
                            cachedDataMap.put(info.fileName, contentList);
                        }
                        contentList.add(content);
                        // A file's group is written once it holds MAX_DEBUG_MSG_COUNT entries and
                        // again on each later entry; the final loop then writes every group.
                        if (contentList.size() >= MAX_DEBUG_MSG_COUNT) {
                            saveDataToFile(contentList, info.fileName);
                        }
                    }
                }
            }
            // 转存之后再更新
            mLastSaveTick = System.currentTimeMillis();
            // 遍历各文件对应的list
            for (Map.Entry<String, List<String>> entry : cachedDataMap.entrySet()) {
                String fileName = entry.getKey();
                List<String> logList = entry.getValue();
                saveDataToFile(logList, fileName);
            }

        }
    }

    private List<String> getOldData(Context context, String fileName) {
        return readFromFile(context, fileName);
    }

    /**
     * Wraps content with its time as an object with "time" and "content". Content that parses as a
     * JSON object, such as {"a":1}, is nested as an object; anything else, such as abc, is stored
     * as a string. org.json escapes newlines inside strings, so each record fits on one line of
     * the file. The result stays null if building fails.
     */
    private String buildJsonMsg(String time, String content) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_MSG_TIME, time);
            try {
                JSONObject jobjcontent = new JSONObject(content);
                jsonObject.put(KEY_MSG_CONTENT, jobjcontent);
            } catch (JSONException e) {
                jsonObject.put(KEY_MSG_CONTENT, content);
            }

            result = jsonObject.toString();
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * Uses the plugin_debug directory from StorageCheckor. When that returns null, the files
     * directory itself is used, so files then sit directly in it.
     */
    public static File getPluginDebugDirPath(Context context) {
        File rootDir;
        File pluginDebugDir = StorageCheckor.getInternalStorageFilesDir(context, PLUGIN_CENTER_DEBUG_DIR);
        if (pluginDebugDir != null) {
            rootDir = pluginDebugDir;
        } else {
            rootDir = context.getFilesDir();
        }
        return rootDir;
    }

    /**
     * Absolute path of the general debug log file, or an empty string when no directory is
     * available.
     */
    public static String getPluginDebugLogPath(Context context) {
        String path = "";
        File debugFilePath = getPluginDebugDirPath(context);
        if (debugFilePath != null) {
            path = new File(debugFilePath, PLUGIN_DEBUG_LOG_FILE).getAbsolutePath();
        }
        return path;
    }

    /**
     * Overwrite mode, used by saveDataToFile.
     */
    private void writeToFile(Context context, String fileName, List<String> logList) {
        writeToFile(context, fileName, logList, false);
    }

    /**
     * 将信息写入文件, append 为 false 时覆盖原有内容
     *
     * @param context
     * @param fileName
     * @param logList
     * @param append
     */
    private void writeToFile(Context context, String fileName, List<String> logList, boolean append) {
        File pluginDebugDir = getPluginDebugDirPath(context);
        if (pluginDebugDir != null) {
            // 如果文件夹不存在，则直接创建文件夹
            if (!pluginDebugDir.exists()) {
                pluginDebugDir.mkdirs();
            }
            File file = new File(pluginDebugDir, fileName);
            BufferedWriter bw = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Writes each entry as one line, matching readFromFile, which splits on lines. An
                // IOException is only printed, and the caller gets no signal.
                bw = new BufferedWriter(new FileWriter(file, append));
                for (String log : logList) {
                    bw.write(log);
                    bw.write("\n");
                }
                bw.flush();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Returns trimmed lines in file order (oldest first), skipping blank ones. A missing file
     * gives an empty list, and a read error keeps the lines read so far.
     */
    private List<String> readFromFile(Context context, String fileName) {
        List<String> retList = new ArrayList<String>();
        File pluginDebugDir = getPluginDebugDirPath(context);
        if (pluginDebugDir != null) {
            File file = new File(pluginDebugDir, fileName);
            if (file.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        line = line.trim();
                        if (!TextUtils.isEmpty(line)) {
                            retList.add(line);
                        }
                    }
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        }
        return retList;
    }

    private String getCurrentSystemTime() {
        synchronized (sTimeFormatter) {
            return sTimeFormatter.format(new Date());
        }
    }
}
