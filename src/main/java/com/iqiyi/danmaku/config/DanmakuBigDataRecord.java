/*
 * Holds the larger danmaku settings as one Gson-mapped object, stored as a single JSON string in
 * the big-string file store: Lottie configs, GL library info, cloud-control items, chat-room and
 * star-reply resources, in-app download records and several shown-once flags. fromJsonStr builds
 * the instance from stored text and sets a static flag. After that, each setter that calls
 * updateRecords queues a background job that re-serializes the whole object with toJsonStr and
 * writes it under DANMAKU_BIG_DATA_SP_KEY. Before the flag is set, changes stay in memory only.
 */
package com.iqiyi.danmaku.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.cloudcontrol.CloudControlItem;
import com.iqiyi.danmaku.config.bean.GLLibBean;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.resync.ChatRoomResBean;
import com.iqiyi.danmaku.resync.StarAtReplyResConfigBean;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.context.QyContext;

/**
 * 弹幕大数据量配置的集合，存储在大字符串文件中
 */
public class DanmakuBigDataRecord implements Serializable {
    private static final String TAG = "DanmakuBigDataRecord";

    /**
     * 是否已经完成从本地读取配置信息
     */
    private static boolean sIsFinishInit = false;

    /**
     * Key of the whole serialized record in the big-string file store; DanmakuConfigUtils reads
     * with this same key, so changing it means existing stored data is not found on load.
     */
    protected static final String DANMAKU_BIG_DATA_SP_KEY = "danmaku_big_data_sp_key";

    /**
     * 从大数据文件中读取数据
     *
     * @param json big data
     */
    public static DanmakuBigDataRecord fromJsonStr(String json) {
        // Stays null when Gson throws on malformed text, and Gson also returns null for null or
        // blank input; both cases fall through to a fresh default record below.
        DanmakuBigDataRecord record = null;
        //反序列化
        try {
            record = createGson().fromJson(json, DanmakuBigDataRecord.class);
        } catch (Exception e) {
            // The failing JSON text is attached to the report, and the method still returns a
            // record instead of propagating the error.
            DanmakuLogReporter.reportBizError(e, TAG, "jsonStr:" + json);
        }

        if (record == null || "1".equals(record.mVersion)) {
            record = new DanmakuBigDataRecord();
        }

        //走到这里都完成了初始化
        sIsFinishInit = true;
        return record;
    }

    /**
     * Builds a fresh Gson per call with the same settings for parsing in fromJsonStr and writing
     * in toJsonStr, so stored text parses back; pretty printing only adds whitespace to what is
     * stored.
     */
    private static Gson createGson() {
        return new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }

    public static class AppDownloadRecord implements Serializable {

        /**
         * package name
         */
        @SerializedName("packageName")
        private String mPackageName;

        /**
         * app download url
         */
        @SerializedName("appDownloadUrl")
        private String mAppDownloadUrl;

        public String getAppDownloadUrl() {
            return mAppDownloadUrl;
        }



        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public String toString() {
            return "{mPackageName=" + mPackageName + "," +
                    "appDownloadUrl=" + mAppDownloadUrl + "}";
        }
    }

    /**
     * 版本号
     */
    @SerializedName("version")
    private int mVersion = 0;

    /**
     * Lottie configs keyed by Long; Gson writes the keys as JSON object names and parses them back
     * to Long when reading.
     */
    @SerializedName("easter_egg")
    private HashMap<Long, LottieConfigBean> mLottieConfigBeans = new HashMap<Long, LottieConfigBean>();

    /**
     * 接入了 GL 的库信息
     */
    @SerializedName("gl_lib")
    private GLLibBean mGLLibBean;

    /**
     *  云控配置
     */
    @SerializedName("cloud_control")
    private HashMap<String, List<CloudControlItem>> mCloudControl = new HashMap<>();

    /**
     * 聊天室的资源配置列表
     */
    @SerializedName("chatroom_res")
    private List<ChatRoomResBean> mChatRoomResBeans = new CopyOnWriteArrayList<>();

    /**
     * 明星弹幕回复的资源配置列表
     */
    @SerializedName("star_reply_res")
    private List<StarAtReplyResConfigBean> mStarAtReplyResConfigBeans = new ArrayList<>();

    /**
     * 管理弹幕应用内下载的 app 记录
     */
    @SerializedName("app_download")
    private HashMap<Integer, AppDownloadRecord> mAppDownloadRecord = new HashMap<Integer, AppDownloadRecord>();

    /**
     * 是否显示过发布弹幕引导
     */
    @SerializedName("isCommentGuideHasShow")
    private boolean mCommentGuideHasShow = false;

    /**
     * 是否显示过关闭确认弹框
     * */
    @SerializedName("has_showed_close_confirm")
    private boolean mHasShowedCloseConfirmDlg = false;

    /**
     * 是否显示过蒙版提示
     * */
    @SerializedName("msk_st_hint")
    private boolean mHasShowMaskHint = false;

    /**
     * 是否显示过防剧透提示
     * */
    @SerializedName("blk_spoiler_ht")
    private boolean mHasShowSpoilerHint = false;

    /**
     * 弹幕开关的云控策略
     */
    @SerializedName("dm_open_sw_cloud_strategy")
    private String mDanmakuOpenSwitchcloudStrategy;

    /**
     * Gson uses this no-arg constructor, so any key missing from the stored JSON keeps the field's
     * initial value (empty collections, false flags, version 0).
     */
    public DanmakuBigDataRecord() {
    }

    /**
     * Getters return the live collections, so a caller that mutates them changes this record
     * without triggering updateRecords; the change is written only with the next persisting call.
     */
    public HashMap<Long, LottieConfigBean> getLottieConfig() {
        return mLottieConfigBeans;
    }

    public List<StarAtReplyResConfigBean> getStarAtReplyResConfigBeans() {
        return mStarAtReplyResConfigBeans;
    }

    public List<ChatRoomResBean> getChatRoomResBeans() {
        return mChatRoomResBeans;
    }

    public GLLibBean getGLLibBean() {
        return mGLLibBean;
    }

    public HashMap<String, List<CloudControlItem>> getCloudControl() {
        return mCloudControl;
    }

    public String getDanmakuOpenSwitchcloudStrategy() {
        return mDanmakuOpenSwitchcloudStrategy;
    }

    /**
     * 序列化 bean
     */
    public synchronized String toJsonStr() {
        // An empty result marks a failed serialization; updateRecords checks for it and skips the
        // write, so the stored JSON is not replaced by nothing.
        String json = "";
        try {
            Gson gson = createGson();
            // Runs under this instance's lock, shared with the synchronized mutators, so those
            // cannot change the collections mid-walk; a ConcurrentModificationException still
            // raised here is printed and yields the empty result.
            json = gson.toJson(this);
        } catch (ConcurrentModificationException cme) {
            cme.printStackTrace();
        }
        return json;
    }

    public boolean hasShowedCloseConfirmDlg() {
        return mHasShowedCloseConfirmDlg;
    }

    public boolean hasShowedMaskHint() {
        return mHasShowMaskHint;
    }

    public boolean hasShowedSpoiledHint() {
        return mHasShowSpoilerHint;
    }

    public boolean isCommentGuideHasShow() {
        return mCommentGuideHasShow;
    }

    public HashMap<Integer, AppDownloadRecord> getAppDownloadRecords() {
        return mAppDownloadRecord;
    }

    /**
     * Persists only when the key was present, so deleting an absent key queues no write.
     */
    public synchronized void deleteAppDownloadRecord(int key) {
        if (mAppDownloadRecord.containsKey(key)){
            mAppDownloadRecord.remove(key);
            updateRecords();
        }
    }

    public synchronized void putAppDownloadRecord(int key, String packageName, String downloadUrl) {
        // An entry needs both a package name and a URL; a call missing either is ignored and
        // nothing is written.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(packageName)) {
            return;
        }
        AppDownloadRecord appDownloadRecord = new AppDownloadRecord();
        appDownloadRecord.mPackageName = packageName;
        appDownloadRecord.mAppDownloadUrl = downloadUrl;
        // An existing entry under the same key is replaced.
        mAppDownloadRecord.put(key, appDownloadRecord);
        updateRecords();
    }


    public int getVersion() {
        return mVersion;
    }

    /**
     * Adds without checking for duplicates, so adding the same bean twice stores it twice; the
     * whole list is then persisted.
     */
    public synchronized void addChatRoomResBean(ChatRoomResBean bean) {
        mChatRoomResBeans.add(bean);
        updateRecords();
    }

    /**
     * Clearing persists an empty list, so the stored copy is emptied too.
     */
    public synchronized void clearChatRoomResBean() {
        mChatRoomResBeans.clear();
        updateRecords();
    }

    /**
     * The unsynchronized setters only assign the field and then call the synchronized
     * updateRecords.
     */
    public void setCommentGuideHasShow(boolean hasShow){
        mCommentGuideHasShow = hasShow;
        updateRecords();
    }

    public void setGLLibBean(GLLibBean glLibBean) {
        this.mGLLibBean = glLibBean;
        updateRecords();
    }

    public void setLottieConfig(HashMap<Long, LottieConfigBean> lottieConfigBeans) {
        this.mLottieConfigBeans = lottieConfigBeans;
        updateRecords();
    }

    /**
     * Unlike the other setters this does not call updateRecords, so a new version is stored only
     * with the next persisting change.
     */
    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public void setShowedCloseConfirmDlg(boolean hasShow) {
        this.mHasShowedCloseConfirmDlg = hasShow;
        updateRecords();
    }

    public void setShowMaskHint(boolean hasShow) {
        this.mHasShowMaskHint = hasShow;
        updateRecords();
    }

    public void setShowSpoilerHint(boolean hasShow) {
        this.mHasShowSpoilerHint = hasShow;
        updateRecords();
    }

    public void setCloudControl(HashMap<String, List<CloudControlItem>> cloudControl) {
        this.mCloudControl = cloudControl;
        updateRecords();
    }

    public void setStarAtReplyResConfigBeans(List<StarAtReplyResConfigBean> starAtReplyResConfigBeans) {
        this.mStarAtReplyResConfigBeans = starAtReplyResConfigBeans;
        updateRecords();
    }

    public void setDanmakuOpenSwitchcloudStrategy(String cloudStrategy) {
        this.mDanmakuOpenSwitchcloudStrategy = cloudStrategy;
        updateRecords();
    }


    /**
     * 更新记录
     */
    public synchronized void updateRecords() {
        // Does nothing until a fromJsonStr call has finished, so the default instance created at
        // class load never overwrites stored data; the flag is static, so once set it enables
        // writes for every instance.
        if (sIsFinishInit) {
            // The job serializes when it runs, not when it is queued, so several quick setter
            // calls each queue a job and each writes the state current at that moment.
            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] objects) throws Throwable {
                    String json = toJsonStr();
                    if (!TextUtils.isEmpty(json)) {
                        // The full JSON is handed over on every change; the record is stored as
                        // one value, never field by field.
                        SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeyAsync(DANMAKU_BIG_DATA_SP_KEY, json);
                    }
                    return null;
                }
            });
        }
    }
}
