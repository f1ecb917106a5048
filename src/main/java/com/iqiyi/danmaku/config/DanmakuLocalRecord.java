/*
 * Keeps small per-user danmaku state as one Gson-mapped object stored as JSON in a named shared
 * preference file. It covers prediction notices and rain counts per event, per-type system danmaku
 * show counts, a first-show-of-day marker, today's open duration and switch counters. fromJsonStr
 * builds the instance and sets a static flag; from then on updateRecords, called by most mutators,
 * queues a background job that writes the whole object. Event and round records are found by
 * linear scan and created on demand, so those lookups never return null.
 */
package com.iqiyi.danmaku.config;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import org.velreren.basecore.utils.StringUtils;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 弹幕本地配置集合
 */
public class DanmakuLocalRecord implements Serializable {
    private static final String TAG = "DanmakuLocalRecord";

    /**
     * 是否已经完成从本地读取配置信息
     */
    private static boolean sIsFinishInit = false;

    //显示用户配置项
    protected static final String DANMAKU_USER_CONFIG = "danmaku_small_fast_sp_key";

    /**
     * Name of the preference file that now holds DANMAKU_USER_CONFIG; DanmakuConfigUtils reads the
     * legacy value without this name.
     */
    protected static final String DANMAKU_SP_KEY = "danmaku_default_sp";


    /**
     * 从本地小数据量文件中读取数据
     */
    public static DanmakuLocalRecord fromJsonStr(String json) {
        // Malformed text is reported and replaced by a fresh default record; null or blank input
        // also yields the default.
        DanmakuLocalRecord record = null;
        try {
            record = createGson().fromJson(json, DanmakuLocalRecord.class);
        } catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, TAG, "jsonStr:" + json);
        }
        if (record == null || "1".equals(record.mVersion)) {
            record = new DanmakuLocalRecord();
        }

        //走到这里都完成了初始化
        sIsFinishInit = true;
        return record;

    }

    /**
     * Gson uses this constructor, so fields missing from the stored JSON keep the initial values
     * declared below.
     */
    public DanmakuLocalRecord() {
    }

    /**
     * 版本号:默认0
     */
    @SerializedName("version")
    private int mVersion = 0;
    /**
     * 各事件的本地记录
     */
    @SerializedName("records")
    private List<LocalRecordTV> mRecords = new ArrayList<LocalRecordTV>();

    /**
     *系统弹幕展示次数记录
     */
    @SerializedName("sys_dm_show_times")
    private Map<Integer,SysDanmakuShowTimes> mSystemDanmakuShowTimes = new HashMap<Integer, SysDanmakuShowTimes>();

    /**
     * 记录用户今日开启的DM时间，只记录当前date，如果存储的date与当前date不一致，读取时返回0
     */
    @SerializedName("dm_open_duration")
    private DanmakuOpenDuration mDMOpenDration = new DanmakuOpenDuration();

    /**
     * 已显示过的弹幕订单
     */
    private Set<String> mShowedOrders = new HashSet<>();

    /**
     * Day marker in the yyyyDDD form written by setDayFirstShowDanmaku; an empty value means no
     * show has been recorded.
     */
    @SerializedName("dm_show_date")
    private String mDanmakuShowDate = "";


    /**
     * Plain counter with no bound; it changes only through setUserSwitchDanmakuOpenTimes.
     */
    @SerializedName("u_o_dm_ts")
    private int mUserSwitchDanmakuOpenTimes = 0;

    /**
     * 用户切换开启弹幕的时间
     */
    @SerializedName("u_o_dm_rt")
    private long mUserSwitchDanmakuOpenRecordTime = 0;


    /**
     * Same builder settings as in DanmakuBigDataRecord, used for both parsing and writing so the
     * stored text round-trips.
     */
    private static Gson createGson() {
        return new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }

    /**
     * 对应每个事件
     */
    public static class LocalRecordTV implements Serializable {
        /**
         * 预测 事件id
         */
        @SerializedName("eventid")
        private int mEventID;

        /**
         * 你已经下了几场雨了
         */
        @SerializedName("rained_counter")
        private int mRainedCounter = 0;
        /**
         * 每期一条数据
         */
        private List<RoundRecordTV> mRoundRecordTVS = new ArrayList<RoundRecordTV>();
    }

    /**
     * 本地的存储方便查询数据的对象
     */
    public static class RoundRecordTV implements Serializable {
        /**
         * tv 的 id
         */
        @SerializedName("tvid")
        private long mTVID;
        /**
         * 期数id
         */
        @SerializedName("roundid")
        private int mRoundID;
        /**
         * 是否已经弹出过提示
         */
        @SerializedName("noticed")
        private boolean mHasPredictNoticeDisplayed = false;
    }

    /**
     * Holds one day's value only: setting a new day overwrites the old one, and
     * getTodayDMOpenDuration reports 0 for any other day.
     */
    public static class DanmakuOpenDuration {
        @SerializedName("date")
        private long date;

        @SerializedName("duration")
        private int duration;
    }


    /**
     * Fields are public so callers can build or update an instance and hand it back through
     * saveSystemDanmakuHasShowTimes to be stored.
     */
    public static class SysDanmakuShowTimes implements Serializable{
        /**
         *按照天来记录，天的时间
         */
        @SerializedName("date")
        public long mDate;
        /**
         * 当前天，这个类型的弹幕总共展示了几次
         */
        @SerializedName("times")
        public int mTimes;

        /**
         * 时间播放类型或者总类型
         */
        @SerializedName("showTimesType")
        public int mShowTimesType;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    /**
     * 序列化 bean
     */
    public synchronized String toJsonStr() {
        // Unlike DanmakuBigDataRecord.toJsonStr, nothing is caught here, so a serialization
        // failure surfaces in the calling job.
        Gson gson = createGson();
        return gson.toJson(this);
    }

    /**
     * 根据事件id查找记录，没有则新建，保证一定有数据
     */
    private LocalRecordTV findTVRecord(int tvEventID) {
        // Linear scan over mRecords; a missing event gets a new entry with a zero rain counter
        // appended, so even read-only callers such as rainedTimes grow the list, and that growth
        // is stored only with the next updateRecords.
        LocalRecordTV localRecordTV = null;
        for (LocalRecordTV recordTV : mRecords) {
            if (recordTV.mEventID == tvEventID) {
                localRecordTV = recordTV;
                break;
            }
        }
        if (localRecordTV == null) {
            localRecordTV = new LocalRecordTV();
            localRecordTV.mEventID = tvEventID;
            mRecords.add(localRecordTV);
        }
        return localRecordTV;
    }

    /**
     * 通过 tv id  和 期数id  找到相应的 tvrecord，没有则新建
     */
    @NonNull
    private RoundRecordTV getRoundRecordTV(long tvid, int roundid, LocalRecordTV localRecordTV) {
        RoundRecordTV roundRecordTV = null;
        // The loop has no break, so if duplicates existed the last match wins; for tvid 7 and
        // round 2 with no match, a new entry with no notice shown is appended and returned.
        for (RoundRecordTV recordTV : localRecordTV.mRoundRecordTVS) {
            if (recordTV.mRoundID == roundid && recordTV.mTVID == tvid) {
                roundRecordTV = recordTV;
            }
        }
        if (roundRecordTV == null) {
            roundRecordTV = new RoundRecordTV();
            roundRecordTV.mTVID = tvid;
            roundRecordTV.mRoundID = roundid;
            localRecordTV.mRoundRecordTVS.add(roundRecordTV);
        }
        return roundRecordTV;
    }


    /***************************以下是调用区域*********************************/


    /**
     * 该期之前通知过了？
     */
    public boolean hasNotified(long tvid, int tvEventID, int roundID) {
        // Creates the event and round entries if needed, so a first query returns false and leaves
        // them in memory unsaved.
        LocalRecordTV localRecordTV = findTVRecord(tvEventID);
        RoundRecordTV roundRecordTV = getRoundRecordTV(tvid, roundID, localRecordTV);
        return roundRecordTV.mHasPredictNoticeDisplayed;
    }

    /**
     * 标记该期已通知
     */
    public void notified(long tvid, int tvEventID, int roundID) {
        LocalRecordTV localRecordTV = findTVRecord(tvEventID);
        RoundRecordTV roundRecordTV = getRoundRecordTV(tvid, roundID, localRecordTV);
        roundRecordTV.mHasPredictNoticeDisplayed = true;

        updateRecords();
    }

    /**
     * 来一场新的雨季啦
     */
    public void oneMoreRain(long tvid, int tvEventID, int roundID) {
        LocalRecordTV localRecordTV = findTVRecord(tvEventID);
        // The counter is kept per event id; each call adds one and persists, so three calls make
        // rainedTimes return 3.
        localRecordTV.mRainedCounter++;
        updateRecords();
    }

    /**
     * 你下过几场雨了？
     */
    public int rainedTimes(int tvEventID) {
        LocalRecordTV localRecordTV = findTVRecord(tvEventID);
        return localRecordTV.mRainedCounter;
    }

    /**
     *
     * @param id 系统类型或者时间类型
     */
    private SysDanmakuShowTimes getSysDanmakuShowTimesById(int id){
        // Returns null when no entry is stored for the id, so callers of
        // getSystemDanmakuHasShowTimes must handle a missing count.
        Object object = mSystemDanmakuShowTimes.get(id);
        if (object != null && object instanceof SysDanmakuShowTimes) {
            return (SysDanmakuShowTimes) object;
        }
        return null;
    }

    public void setDayFirstShowDanmaku() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyDDD", Locale.getDefault()); //如2021245 表示2021年第245天
        // Stores today's year and day of year in the default time zone, in the same string form
        // that isDayFirstShowDanmaku builds for comparison.
        mDanmakuShowDate = format.format(new Date());
        updateRecords();
    }

    public boolean isDayFirstShowDanmaku() {
        if (StringUtils.isEmpty(mDanmakuShowDate))
            return true;
        SimpleDateFormat format = new SimpleDateFormat("yyyyDDD", Locale.getDefault()); //如2020245 表示2020年第245天
        String nowDate = format.format(new Date());
        // Any difference counts as a new day, including a clock set backwards; for example, a
        // marker from day 009 checked on day 010 returns true.
        if (mDanmakuShowDate.equals(nowDate)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取记录的展示次数
     * @param id 系统类型或者时间类型
     * @return SysDanmakuShowTimes
     */
    public SysDanmakuShowTimes getSystemDanmakuHasShowTimes(int id) {
        return getSysDanmakuShowTimesById(id);
    }

    /**
     * 保存展示次数记录
     * @param id 系统类型或者时间类型
     */
    public void saveSystemDanmakuHasShowTimes(int id, SysDanmakuShowTimes sysDanmakuShowTimes) {
        // A null record is ignored; otherwise the entry for id is replaced and the map persisted.
        if(sysDanmakuShowTimes != null){
            mSystemDanmakuShowTimes.put(id, sysDanmakuShowTimes);
            updateRecords();
        }
    }

    public Set<String> getShowedOrders() {
        return mShowedOrders;
    }

    public void setShowedOrder(Set<String> showedOrder) {
        // Keeps the given set itself and persists it; later changes to that set are written only
        // with the next updateRecords.
        this.mShowedOrders = showedOrder;
        updateRecords();
    }

    public void setTodayDMOpenDuration(long day, int duration) {
        // A non-positive day or duration is ignored. Example: after (100, 30),
        // getTodayDMOpenDuration(100) gives 30 and getTodayDMOpenDuration(101) gives 0.
        if (day <= 0 || duration <= 0)
            return;
        mDMOpenDration.date = day;
        mDMOpenDration.duration = duration;
        updateRecords();
    }

    public int getTodayDMOpenDuration(long day) {
        if (day <= 0)
            return 0;
        if (mDMOpenDration.date == day)
            return mDMOpenDration.duration;
        return 0;
    }

    public long getUserSwitchDanmakuOpenRecordTime() {
        // Zero means never recorded; the first read stamps the current time in milliseconds and
        // persists it, so later reads return that same stamp.
        if (mUserSwitchDanmakuOpenRecordTime == 0){
            mUserSwitchDanmakuOpenRecordTime =  System.currentTimeMillis();
            setUserSwitchDanmakuOpenRecordTime(mUserSwitchDanmakuOpenRecordTime);
        }
        return mUserSwitchDanmakuOpenRecordTime;
    }

    public void setUserSwitchDanmakuOpenRecordTime(long time) {
        this.mUserSwitchDanmakuOpenRecordTime = time;
        updateRecords();
    }

    public int getUserSwitchDanmakuOpenTimes() {
        return mUserSwitchDanmakuOpenTimes;
    }

    public void setUserSwitchDanmakuOpenTimes(int times) {
        this.mUserSwitchDanmakuOpenTimes = times;
        updateRecords();
    }

    /**
     * 更新记录
     */
    public synchronized void updateRecords() {
        // Writes are skipped until fromJsonStr has run once, so the default instance never
        // replaces stored data; the static flag then enables writes for every instance.
        if (sIsFinishInit) {
            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] objects) throws Throwable {
                    // toJsonStr runs on the job thread when the job executes, so the state written
                    // is whatever the record holds at that moment.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), DANMAKU_USER_CONFIG, toJsonStr(), DANMAKU_SP_KEY);
                    return null;
                }
            });
        }
    }


    /**
     * Rekeys every entry from the int id to the hashCode of its decimal string, for example 5
     * becomes "5".hashCode() = 53 and 12 becomes 1569; it does not persist, and upgradeLocalRecord
     * writes the result.
     */
    public void upgradeSysDanmakuList() {
        Map<Integer,DanmakuLocalRecord.SysDanmakuShowTimes> newSysDanmaku = new HashMap<Integer, SysDanmakuShowTimes>();
        int size = mSystemDanmakuShowTimes.size();
        for(int key:mSystemDanmakuShowTimes.keySet()){
            String keyStr = Integer.toString(key);
            int newKey = keyStr.hashCode();
            newSysDanmaku.put(newKey,mSystemDanmakuShowTimes.get(key));
        }
        // The old map is dropped, so entries are now found only by their new keys.
        mSystemDanmakuShowTimes = newSysDanmaku;

    }

}
