/*
 * Keeps the danmaku display settings for the small-window mode in one cached DanmakuShowConfig,
 * built in three layers: hard-coded defaults, then server defaults read from the "small_video"
 * object inside the "dm_def_conf" preference, then user values stored as JSON under
 * "danmaku_user_config_small_video". init trims the stored user JSON, clears the
 * "small_video_user_change_mark" flag and rebuilds the cache. updateShowConfig writes one setting
 * into the stored JSON and, for the four numeric settings, raises the change flag, but leaves the
 * cached values as they are. The cache is rebuilt only by init, by release, or by the first
 * getDanmakuShowConfig call while it is null.
 */
package com.iqiyi.danmaku.config;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 小窗模式设置
 */

public class SmallVideoSettingConfig implements DanmakuShowConfigProvider {

    /**
     * Cached result of loadConfig. It stays null until init, release or getDanmakuShowConfig fills
     * it, and updateShowConfig dereferences it when a numeric setting changes.
     */
    private DanmakuShowConfig showConfig;

    @Override
    public void init(Context context) {
        JSONObject jsonObject = DanmakuSettingConfigHelp.loadJsonPref(context, "danmaku_user_config_small_video");
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    // Every non-empty key not starting with "user_switch" is removed, so "opa",
                    // "font", "spd", "density", "filter_keywords" and "small_video" values written
                    // earlier are dropped at each init; empty keys are kept.
                    if (!key.startsWith("user_switch")) {
                        iterator.remove();
                    }
                }
            }
            // The trimmed JSON is written back before loadConfig runs, so the rebuilt config sees
            // only the surviving keys.
            SharedPreferencesFactory.set(context, "danmaku_user_config_small_video", jsonObject.toString());
        }
        // Clearing the mark before loading means the rebuilt config reports no user change
        // whenever stored user JSON exists.
        DanmakuSettingConfigHelp.saveBooleanPref(context, "small_video_user_change_mark", false);
        showConfig = loadConfig(context);
    }

    /**
     * Returns a new object on each call, so loadConfig can change it without touching any earlier
     * result.
     */
    private DanmakuShowConfig createDefaultConfig() {
        DanmakuShowConfig config = new DanmakuShowConfig();
        config.setMoudle(true);//小窗默认打开
        config.setOpenDanmaku(true);//小窗默认打开
        config.setTransparency(86);//透明度
        config.setFont(19);//字体大小
        config.setSpeed(7);//弹幕速度
        config.setQuantity(4);
        return config;
    }

    /**
     * The guards return silently for a null context, an empty key or a null config. Otherwise the
     * stored JSON is reloaded, one field is copied from config under the same key, and the whole
     * JSON is saved again; an unknown key saves it unchanged. showConfig must already be loaded
     * when a numeric key is passed.
     */
    @Override
    public void updateShowConfig(Context context, String key, DanmakuShowConfig config) {
        if (context == null) {
            return;
        }
        //传入的key参数为空
        if (TextUtils.isEmpty(key)) {
            return;
        }
        //传入的config参数为null
        if (config == null) {
            return;
        }
        // If loadJsonPref gives null, an empty object is used, so the first update creates the
        // stored JSON.
        JSONObject jsonObject = DanmakuSettingConfigHelp.loadJsonPref(context, "danmaku_user_config_small_video");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        boolean userSetting = false;
        try {
            // The on/off switch is stored but does not set userSetting, so toggling danmaku never
            // raises the change mark.
            if ("small_video".equals(key)) {//1:开关
                jsonObject.put("small_video", config.isOpenDanmaku());
            } else if ("opa".equals(key)) {//2:透明度
                jsonObject.put("opa", config.getTransparency());
                userSetting = true;
            } else if ("font".equals(key)) {//3:字号
                jsonObject.put("font", config.getFont());
                userSetting = true;
            } else if ("spd".equals(key)) {//4:速度
                jsonObject.put("spd", config.getSpeed());
                userSetting = true;
            } else if ("density".equals(key)) {//5:密度
                jsonObject.put("density", config.getQuantity());
                userSetting = true;
            }
            SharedPreferencesFactory.set(context, "danmaku_user_config_small_video", jsonObject.toString());
            // Only the flag on the cached config is updated here; the new number reaches
            // showConfig at the next loadConfig, for example through release.
            if (userSetting) {
                showConfig.setUserSettingChange(userSetting);
                DanmakuSettingConfigHelp.saveBooleanPref(context, "small_video_user_change_mark", userSetting);
            }
        } catch (Exception e) {
            // Any failure, including from the JSON puts or the save, is reported, and the method
            // returns normally.
            DanmakuLogReporter.reportBizError(e, "update small user Setting error");
        }

    }

    /**
     * The key is ignored, and one cached instance serves every caller. Only this method is
     * synchronized, so init and release still assign showConfig without the lock.
     */
    @Override
    public synchronized DanmakuShowConfig getDanmakuShowConfig(String key) {
        if (showConfig == null)
            showConfig = loadConfig(QyContext.getAppContext());
        return showConfig;
    }

    @Override
    public void release(Context context) {
        // Rebuilds the cache from the preferences, which is how values saved by updateShowConfig
        // become visible.
        showConfig = loadConfig(context);
        DanmakuLog.error("[danmaku][settingConfig]", "small video setting config init finish");
    }

    /**
     * Each layer overrides the one before it: createDefaultConfig, then server defaults, then
     * stored user values and the change mark. With no stored user JSON, the method returns after
     * the server layer and does not read the mark.
     */
    protected DanmakuShowConfig loadConfig(Context context) {
        DanmakuShowConfig config = createDefaultConfig();
        createDefaultConfig();
        // An empty preference makes new JSONObject("") throw JSONException, which is logged below
        // and leaves the hard-coded defaults in place.
        String defConf = SharedPreferencesFactory.get(context, "dm_def_conf", "");
        try {
            JSONObject defConfJson = new JSONObject(defConf);
            JSONObject smallVideoJson = DanmakuSettingConfigHelp.parseJsonObject(defConfJson.optString("small_video"));
            DanmakuLog.error("[danmaku][settingConfig]", "smallVideoJson is %s", smallVideoJson);
            if (smallVideoJson != null) {
                applyDefaultConfig(config, smallVideoJson);
            }
        } catch (JSONException e) {
            DanmakuLog.error("[danmaku][settingConfig]", "initSmallVideoDanmakuConfig error :", e);
        } catch (Exception e) {
            DanmakuLog.error("[danmaku][settingConfig]", "initSmallVideoDanmakuConfig error :", e);
        }
        JSONObject jsonObject = DanmakuSettingConfigHelp.loadJsonPref(context, "danmaku_user_config_small_video");
        if (null == jsonObject) {
            return config;
        }
        // The shared helper handles the "small_video" part first; the local applyUserConfig then
        // sets the four numeric fields and the filter keywords.
        DanmakuSettingConfigHelp.applyUserConfig(config, jsonObject, "small_video");
        applyUserConfig(config, jsonObject);
        boolean userChangeMark = SharedPreferencesFactory.get(context, "small_video_user_change_mark", false);
        config.setUserSettingChange(userChangeMark);
        return config;
    }

    /**
     * Copies the four numeric fields and the keyword list from the user JSON onto showConfig, and
     * changes nothing when either argument is null.
     */
    protected static void applyUserConfig(DanmakuShowConfig showConfig, JSONObject json) {
        if (showConfig == null || json == null) {
            return;
        }
        int opacity = DanmakuSettingConfigHelp.getIntConfig(json, "opa");
        int font = DanmakuSettingConfigHelp.getIntConfig(json, "font");
        int speed = DanmakuSettingConfigHelp.getIntConfig(json, "spd");
        int density = DanmakuSettingConfigHelp.getIntConfig(json, "density");
        // A new list is always set, replacing any keywords already on showConfig.
        ArrayList<String> filterKeyWords = new ArrayList<>();
        DanmakuSettingConfigHelp.readStringArray(json, "filter_keywords", filterKeyWords);
        showConfig.setFilterKeywords(filterKeyWords);

        // -1 marks a value the user never set
        if (opacity != -1)
            showConfig.setTransparency(opacity);
        if (font != -1)
            showConfig.setFont(font);
        if (speed != -1)
            showConfig.setSpeed(speed);
        if (density != -1)
            showConfig.setQuantity(density);
    }

    /**
     * Copies server defaults onto config. An exception is written to the feedback log, and the
     * fields set before it keep their new values.
     */
    private void applyDefaultConfig(DanmakuShowConfig config, JSONObject json) {
        if (config == null || json == null) {
            return;
        }

        try {
            DanmakuLog.info("[danmaku][settingConfig]", "init danmaku defConfigs ,defConfigs json is " + json);
            // The values 86, 19, 7 and 4 given here equal those in createDefaultConfig.
            config.setTransparency(DanmakuSettingConfigHelp.optIntClamped(json, "transp", 86, 100));
            config.setFont(DanmakuSettingConfigHelp.optIntClamped(json, "fontSize", 19, 52));
            config.setSpeed(DanmakuSettingConfigHelp.optIntClamped(json, "speed", 7, 20));
            config.setQuantity(DanmakuSettingConfigHelp.optIntClamped(json, "density", 4, 8));
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][settingConfig]", "paseDanmaDefSetting fail set defult value ，error:%s", e.getMessage());
        }
    }
}
