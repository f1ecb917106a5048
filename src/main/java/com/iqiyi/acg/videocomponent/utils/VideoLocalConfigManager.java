/*
 * Keeps the user's local video settings as one UserVideoLocalConfigModel, held by a process-wide
 * singleton and persisted as JSON under the VIDEO_LOCAL_CONFIG key in VideoPrefs. init must run
 * with a non-null context before setConfig can store anything or loadConfig can read. Until then,
 * and whenever nothing is stored, the getters read a default-constructed model.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;

public class VideoLocalConfigManager {
    private static VideoLocalConfigManager instance;
    private Context appContext;
    private UserVideoLocalConfigModel config;

    public static VideoLocalConfigManager getInstance() {
        if (instance == null) {
            synchronized (VideoLocalConfigManager.class) {
                if (instance == null) {
                    instance = new VideoLocalConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // Keeping the application context means the singleton never holds on to the caller's
        // activity.
        appContext = context.getApplicationContext();
        loadConfig();
    }

    /**
     * 获取缓存中的默认清晰度
     */
    public int getDefaultRate2() {
        return getConfig().getDefaultRate();
    }

    /**
     * 获取视频本地配置配置对象
     */
    public UserVideoLocalConfigModel getConfig() {
        // Lazily creates a default model, so callers never get null.
        if (config == null) {
            config = new UserVideoLocalConfigModel();
        }
        return config;
    }

    /**
     * 加载配置
     */
    void loadConfig() {
        if (appContext == null) {
            return;
        }
        // An absent or empty stored value keeps whatever model is already in memory.
        if (TextUtils.isEmpty(VideoPrefs.getInstance(appContext).getString("VIDEO_LOCAL_CONFIG"))) {
            return;
        }
        config = JsonUtils.fromJson(VideoPrefs.getInstance(appContext).getString("VIDEO_LOCAL_CONFIG"), UserVideoLocalConfigModel.class);
        // If parsing yields null, a default model is used instead.
        if (config == null) {
            config = new UserVideoLocalConfigModel();
        }
    }

    /**
     * 是否跳过片头片尾
     */
    public boolean isSkipTitles() {
        return getConfig().isVideoSkipTitlesFlag();
    }

    /**
     * 设置本地配置
     */
    public void setConfig(UserVideoLocalConfigModel videoConfig) {
        // A null model or a call before init is ignored; neither memory nor storage changes.
        if (videoConfig != null && appContext != null) {
            this.config = videoConfig;
            VideoPrefs.getInstance(appContext).putValues(new VideoPrefs.KeyValue2("VIDEO_LOCAL_CONFIG", JsonUtils.toJson(videoConfig)));
        }
    }

    /**
     * 获取清晰度更改提示的显示状态
     */
    public int getChangeRateTipShowedState2() {
        return getConfig().getChangeRateTipShowedState();
    }
}
