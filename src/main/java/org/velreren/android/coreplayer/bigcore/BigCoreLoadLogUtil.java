/*
 * Records startup timings for the player core as tag-to-milliseconds entries and reports them
 * once. Calling log twice with the same tag marks a begin and then an end, and stores the elapsed
 * milliseconds. addItem stores a duration that was measured elsewhere. sendStartupQos posts a job
 * that writes the durations to the init log file, prints them, sends them as a "player_stp" QoS
 * pingback and then clears all state. Begin events live in a plain map touched only by the
 * synchronized log and reset. Durations live in a concurrent map that addItem writes without
 * locking.
 */
package org.velreren.android.coreplayer.bigcore;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 自定义埋点日志工具类
 */
public class BigCoreLoadLogUtil {
    /** 核心加载流程 **/
    public static final String TAG_PROCESS_START_INIT = "diy_process_init";
    public static final String TAG_PLAYER_LOAD_LIB_THREAD = "diy_load_lib";
    public static final String TAG_SET_STATE_AFTER_LOAD = "diy_set_state";
    public static final String TAG_LOAD_LIB_PREPARE = "diy_load_lib_pre";

    /** ---native库相关操作 **/
    // 加载kernel操作
    public static final String TAG_VERIFY_CURRENT_KERNEL = "diy_verify";
    public static final String TAG_INIT_HCDN = "diy_init_hcdn";
    public static final String TAG_INIT_HCDN_STR = "diy_init_hcdn_str";
    public static final String TAG_INIT_PLY_STR = "diy_init_ply_str";
    public static final String TAG_DLCONTROLLER_INIT_POOL = "diy_init_pool";
    public static final String TAG_DL_CONTROLLER_INIT = "diy_dl_ctr_init";
    public static final String TAG_LIBS_VER_MANAGER = "diy_init_lvm";
    public static final String TAG_LOAD_AND_INIT_CUPID = "diy_cupid";
    public static final String TAG_INITIALIZE_IQIYI_PLAYER = "diy_init_core";

    /* 初始化成功后续工作 */
    public static final String TAG_PLAY_WAIT_CORE_INIT = "diy_wait_load_lib";

    private static final String TAG = "BigCoreLoadLogUtil";
    private static final String BEGIN_SUFFIX = "begin";
    /**
     * The trailing ", " lets the elapsed milliseconds follow directly, giving a line such as "end,
     * 12".
     */
    private static final String END_SUFFIX = "end, ";
    private static final long NS_PER_MS = 1000000L;
    /**
     * While this is empty, every file-writing method does nothing, so it must be set before any
     * startup log can reach disk.
     */
    public static String PLAY_INIT_LOG_FILE_PATH = "";
    /**
     * Holds the first event seen for each tag until reset, so every later log call for that tag
     * measures from this same begin.
     */
    private static final Map<String, BigCoreLoadEvent> sEventMap = new HashMap<>();
    /**
     * 时间记录map，分为两种：
     * 1、tag为Event tag，value为begin与end之间的耗时，单位为毫秒
     * 2、tag为自定义，value为设定的时长值，须单位为毫秒
     */
    private static final ConcurrentHashMap<String, String> sDurationMap = new ConcurrentHashMap<>();

    /**
     * Captures the monotonic time and the calling thread at construction, so it must be created at
     * the moment being measured.
     */
    private static class BigCoreLoadEvent {
        public final String tag;
        public final long nanoTime;
        public final long threadId;
        public final String threadName;

        public BigCoreLoadEvent(String tag) {
            this.tag = tag;
            this.nanoTime = System.nanoTime();
            Thread thread = Thread.currentThread();
            this.threadId = thread.getId();
            this.threadName = thread.getName();
        }

        @Override
        public String toString() {
            return "Event{" +
                    "tag='" + tag + '\'' +
                    ", nanoTime=" + nanoTime +
                    ", threadId=" + threadId +
                    ", threadName='" + threadName + '\'' +
                    '}';
        }
    }

    /**
     * 自定义的时间记录方法，只记录大于0的耗时
     *
     * @param tag 记录的key
     * @param duration 耗时，单位为毫秒
     */
    public static void addItem(String tag, long duration) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Zero or negative durations are dropped, and any value already stored under the tag is
        // kept.
        if (duration > 0) {
            // Stored as a string so that the map can be passed to the pingback as parameters. A
            // later call with the same tag overwrites the earlier value.
            sDurationMap.put(tag, duration + "");
        }
    }

    /**
     * 记录一打印日志信息，同时将tag和时间戳记录，缺点是无法区分多线程同时发的same event
     *
     * @param tag ，以begin和end区分，需要添加新的tag，请在上面声明
     */
    public static synchronized void log(String tag) {
        // The event is created before the lookup, so its timestamp is taken as early as possible
        // even on the begin path.
        BigCoreLoadEvent event = new BigCoreLoadEvent(tag);
        // Entries are not removed on end, so a third call with the same tag overwrites the
        // duration with the time since the original begin.
        if (!sEventMap.containsKey(tag)) {
            PlayerLog.logDebug(tag, BEGIN_SUFFIX);
            sEventMap.put(tag, event);
        } else {
            BigCoreLoadEvent begin = sEventMap.get(tag);
            if (begin != null) {
                // Integer division truncates. For example, a begin at 5,000,000 ns and an end at
                // 17,500,000 ns give 12,500,000 / 1,000,000 = 12 ms.
                long pastTime = (event.nanoTime - begin.nanoTime ) / NS_PER_MS;
                PlayerLog.logDebug(tag, END_SUFFIX + pastTime);
                sDurationMap.put(tag, String.valueOf(pastTime));
            }
        }
    }

    /**
     * 打印所有记录的事件Event的耗时记录
     */
    private static void printAllEvents() {
        // Iterates a snapshot so that concurrent addItem calls cannot disturb the loop.
        Map<String, String> durationMapCopy = new HashMap<>(sDurationMap);
        for (Map.Entry<String, String> item : durationMapCopy.entrySet()) {
            PlayerLog.logDebugFormatted(TAG, item.getKey(), " : ", item.getValue(), "\n");
        }
    }

    private static synchronized void reset() {
        sEventMap.clear();
        sDurationMap.clear();
    }

    public static void sendStartupQos() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // When nothing was recorded, nothing is written or sent, but reset below still
                // runs.
                if (!BaseCollectionUtils.isNullOrEmpty(sDurationMap)) {
                    writeBigCoreStartUpLogs();
                    printAllEvents();
                    DLController.getInstance().checkAndLazyLoadPingBack();
                    // The live concurrent map is passed, not the snapshots taken by the write and
                    // print steps.
                    PingbackMaker.qos("player_stp", sDurationMap, 3000L).setAddDefaultParams(true)
                            .addParam("t", "9")
                            .setGuaranteed(true).send();
                }
                // Clears the begin events as well, so the next log call for any tag starts a fresh
                // begin.
                BigCoreLoadLogUtil.reset();
            }
        }, "sendStartupQos");
    }

    private static void writeBigCoreStartUpLogs() {
        // Produces a header line followed by one "key : value" line per duration, written without
        // a timestamp.
        Map<String, String> durationMapCopy = new HashMap<>(sDurationMap);
        StringBuilder logs = new StringBuilder();
        logs.append("\n").append("BigCoreLoad详细耗时信息：").append("\n");
        for (Map.Entry<String, String> item : durationMapCopy.entrySet()) {
            logs.append(item.getKey()).append(" : ").append(item.getValue()).append("\n");
        }
        logs.append("\n");
        writeStartLogToFileWithoutTime(logs.toString());
    }

    private static void writeStartLogToFile(String log, boolean timeTag) {
        if (StringUtils.isNotEmpty(PLAY_INIT_LOG_FILE_PATH)) {
            // With timeTag set, the prefix looks like "2020-01-01 08:00:00.000 ". A new
            // SimpleDateFormat is made on each call.
            String currentTime = timeTag ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()) + " " : "";
            FileUtils.string2File( currentTime+ log + "\n", PLAY_INIT_LOG_FILE_PATH, true);
        }
    }

    public static void writeStartLogToFileWithTime(String log) {
        writeStartLogToFile(log, true);
    }

    public static void writeStartLogToFileWithoutTime(String log) {
        writeStartLogToFile(log, false);
    }
}
