/*
 * Builds each channel's danmaku display settings in a shared map of DanmakuShowConfig and keeps
 * the related JSON preferences in step. initLongVideoSettings lays the sources on in a fixed
 * order: switch status from "bullet_ch_default", server defaults from "dm_def_conf", the user
 * config "danmaku_user_config" (migrated up to version 3), the per-channel overrides in
 * "danmaku_user_show_config_map", mask flags, the cloud push strategy, and finally the user
 * switches. Static flags make the status, default and switch steps run once until they succeed or
 * resetInitFlags clears them. initConfigWithCallback fetches channel config asynchronously and
 * stores defaults, AB test, style and rhyme data. It also records the vplay strategy that the next
 * applyCloudStrategy compares against the stored one.
 */
package com.iqiyi.danmaku.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.config.bean.ABTestBean;
import com.iqiyi.danmaku.config.bean.ChannelConfigBean;
import com.iqiyi.danmaku.config.bean.DanmakuVplayBean;
import com.iqiyi.danmaku.config.bean.LottieBean;
import com.iqiyi.danmaku.config.bean.MaskTestBean;
import com.iqiyi.danmaku.config.bean.StyleBean;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.danmaku.rhyme.RhymeConfigManager;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.AppInfoUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.velreren.baselib.utils.BaseCollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * All members are static, so the three init flags and the style list are shared by every caller in
 * the process.
 */
@SuppressWarnings("ALL")
public class DanmakuSettingConfigHelp {
    private static final String TAG = "DanmakuShowConfig";
    /**
     * Set only from a step's boolean result, so a step that failed (for example on an empty
     * preference) is retried on the next initLongVideoSettings call.
     */
    private static boolean switchStatusInited;
    /**
     * Also cleared by clearUserConfig, so after the user config is wiped the next init reloads
     * server defaults over the map.
     */
    private static boolean defConfigInited;
    /**
     * Once true, applyUserConfigs and its cloud strategy pass are skipped even though later steps
     * of initLongVideoSettings still run on every call.
     */
    private static boolean userSwitchInited;

    /**
     * Reads the merged status JSON and, for every key containing "bu_def_", takes the rest of the
     * key as a channel id. It then sets the module and open flags from "mod" and "on", where only
     * the value 1 means true. Example: {"bu_def_2":"{\"mod\":1,\"on\":0}"} gives channel "2"
     * module on, danmaku closed. Returns false for a null context, empty text, unparsable JSON or
     * any exception.
     */
    private static boolean initSwitchStatus(Context  mContext,Map<String, DanmakuShowConfig> mShowConfigMap){
        DanmakuLog.info(TAG, "init danmaku  Moudle and Open status");
        if (mContext == null) {
            return  false;
        }

        if (mShowConfigMap == null) {
            mShowConfigMap =  new HashMap<>();
        }
        try {
            String switchStatus = SPBigStringFileFactory.getInstance(mContext).getKeyMergeFromSPSync("bullet_ch_default", "", "default_sharePreference");

            if (TextUtils.isEmpty(switchStatus)) {
                DanmakuLog.info(TAG, "switchStatus is null");
                return  false;
            }

            //解析switchStatus
            JSONObject chStatusJbj = parseJsonObject(switchStatus);
            if (chStatusJbj  == null) {
                return  false;
            }

            // The raw status is kept in the feedback log so switch problems can be traced from
            // user reports.
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "switchStatus:%s",chStatusJbj.toString());

            Iterator<String> iterator = chStatusJbj.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                // The test is contains, not startsWith, and replace strips every occurrence of the
                // prefix, so the remainder is used as the cid exactly as left.
                if (key.contains("bu_def_")) {

                    String cid = key.replace("bu_def_", "");

                    DanmakuShowConfig showConfig = null;

                    if (mShowConfigMap.containsKey(cid)) {
                        showConfig = mShowConfigMap.get(cid);
                    }
                    if (showConfig == null) {
                        showConfig = new DanmakuShowConfig();
                        // A channel seen here for the first time gets the fixed display defaults
                        // before its mod/on values are applied, so later steps never see a blank
                        // config.
                        resetDefaultConfig(showConfig);
                    }

                    // optString returns the text of either a nested string or a nested object, so
                    // both encodings parse; an unparsable value leaves the flags as the config
                    // already held them.
                    JSONObject json = parseJsonObject(chStatusJbj.optString(key));
                    if (json != null) {
                        int mod = json.optInt("mod");
                        int on = json.optInt("on");
                        showConfig.setMoudle(mod == 1);
                        showConfig.setOpenDanmaku(on == 1);
                    }

                    mShowConfigMap.put(cid, showConfig);
                }
            }

            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "init switchStatus is finish");

            // True means the status text parsed, even when no key carried the prefix.
            return true;
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initOpenStatesConfig error:%s", e.getMessage());

            return false;
        }
    }

    /**
     * Forces the next initLongVideoSettings to redo the switch status, default config and user
     * switch steps from the stored preferences.
     */
    public static void resetInitFlags() {
        switchStatusInited = false;
        defConfigInited = false;
        userSwitchInited = false;
    }

    /**
     * Shared JSON parse used by the loaders; null stands for both empty and malformed input, so
     * callers treat a broken entry like a missing one.
     */
    protected static JSONObject parseJsonObject(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        } else {
            JSONObject jbj = null;
            try {
                jbj = new JSONObject(config);
            } catch (Exception e) {
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "string To JSONObject error: " + e.getStackTrace() + "\n string is " + config);
            }
            return jbj;
        }
    }

    /**
     * Style candidates from the last channel config load; applyStyleForPlayer reads them, and a
     * null or empty list means no style selection happens.
     */
    private static List<StyleBean> styleBeans;

    /**
     * Takes a raw List because the bean getter's element type is not checked here; the argument is
     * returned unchanged.
     */
    static List setStyleBeans(List styleBeans) {
        DanmakuSettingConfigHelp.styleBeans = styleBeans;
        return styleBeans;
    }

    /**
     * 标记由默认开关打开弹幕的频道
     */
    private static void applyDefaultSwitchOpen(Context context,Map<String, DanmakuShowConfig> mShowConfigMap,
                                               Map<String, Boolean> switchStatusApplied) {

        // Marks, in switchStatusApplied, every channel whose danmaku is open and whose cloud
        // default-open flag is set; this runs inside applyUserConfigs after applyCloudStrategy and
        // before the user switches are applied.
        if (context == null) {
            return;
        }
        // Skip when configuration is empty
        if (BaseCollectionUtils.isNullOrEmpty(mShowConfigMap)) {
            return;
        }

        Set<String> cidKeys = mShowConfigMap.keySet();
        for (String cidKey : cidKeys) {
            DanmakuShowConfig config = mShowConfigMap.get(cidKey);
            boolean isDefaultSwitchOpen = config.isDefaultSwitchOpen();
            // Conditions:
            // danmaku is opened
            // default switch is opened
            if (config.isOpenDanmaku() && isDefaultSwitchOpen) {
                switchStatusApplied.put(cidKey, true);
                DanmakuLog.info("[danmaku][settingConfig]", "opened by default switch,cid:%s", cidKey);
            }
        }
    }

    /**
     * Gives the hot-fix value to RhymeConfigManager and reloads its data straight away, so the new
     * value takes effect in the same call.
     */
    static void applyRhymeStrategy(String rhymeHotFixConfig) {
        refreshRhymeConfig(rhymeHotFixConfig);
    }

    /**
     * Order matters: switch status runs before defaults so initDefConfigs updates those entries
     * instead of creating disabled ones. The user config is migrated before anything reads it,
     * show overrides come after mask flags, and user switches come last so the user's open/close
     * choice wins. Returns true only when all three guarded steps have succeeded.
     */
    protected static boolean initLongVideoSettings(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, Map<String, DanmakuShowConfig> mDefConfigMap) {
        if (!switchStatusInited) {
            switchStatusInited = initSwitchStatus(context, mShowConfigMap);
        }

        if (!defConfigInited) {
            defConfigInited = initDefConfigs(context, mShowConfigMap);
            // The second map is filled from the same stored defaults; its result does not feed the
            // flag.
            initDefConfigs(context, mDefConfigMap);
        }

        //先将之前的user config 迁移到新表
        JSONObject userConfigs = migrateUserConfig(context, mShowConfigMap);

        //初始化用户show config map
        Map<String, JSONObject> userShowConfigMap = initUserShowConfigMap(context, mShowConfigMap, userConfigs);

        //屏蔽相关配置
        applyUserMaskConfig(context, mShowConfigMap, userConfigs);

        //单独的show config
        applyShowConfigMap(context, mShowConfigMap, userShowConfigMap);

        // Mask flags and per-channel show values are reapplied on every call, but the user
        // switches and cloud strategy only until the first success.
        if (!userSwitchInited) {
            userSwitchInited = applyUserConfigs(context, mShowConfigMap, userConfigs);
        }

        DanmakuLog.error("[danmaku][settingConfig]", "long video setting config init finish, isSwitchStatusHasInit=%b;isdanmaDefSettingHasInit=%b;isdanmaUserSwitchHasInit=%b", switchStatusInited, defConfigInited, userSwitchInited);

        // A false result just means some guarded step is still pending and will be retried.
        return switchStatusInited && defConfigInited && userSwitchInited;
    }

    /**
     * Upgrades the stored user config step by step by its "version" field and writes it back. It
     * returns the same JSONObject that later steps read and that applyCloudStrategy changes in
     * memory. On a JSONException part-way through, the partly upgraded object is returned without
     * being saved. Null is returned only for a null context.
     */
    private static JSONObject migrateUserConfig(Context context, Map<String, DanmakuShowConfig> mShowConfigMap) {
        if (context == null) {
            return null;
        }

        JSONObject userConfigJbj = null;

        try {
            userConfigJbj = loadJsonPref(context, "danmaku_user_config");

            // A missing version reads as -1, so a fresh or old config runs all three steps, and
            // each step bumps the version so it runs only once.
            int versionCode = userConfigJbj.optInt("version", -1);
            if (versionCode < 1) {
                //update speed
                if (userConfigJbj.has("spd")) {
                    // Any stored speed is replaced by 8 rather than converted.
                    userConfigJbj.put("spd", 8);
                }

                //update font size
                int oldFontSize = userConfigJbj.optInt("font", -1);
                if (oldFontSize != -1) {
                    int newFontSize;
                    // Version 1 buckets the old font into track heights and stores twice the size.
                    // A font of HEIGHT_MIN.size*2 or less becomes HEIGHT_MIN.size*2, one just
                    // above that but within HEIGHT_NORMAL.size*2 becomes HEIGHT_NORMAL.size*2, and
                    // so on up to HEIGHT_BIGGER.
                    if (oldFontSize <= LocalTrackHeight.HEIGHT_MIN.size * 2) {
                        newFontSize = LocalTrackHeight.HEIGHT_MIN.size;
                    } else if (oldFontSize <= LocalTrackHeight.HEIGHT_NORMAL.size * 2) {
                        newFontSize = LocalTrackHeight.HEIGHT_NORMAL.size;
                    } else if (oldFontSize <= LocalTrackHeight.HEIGHT_BIG.size * 2)
                        newFontSize = LocalTrackHeight.HEIGHT_BIG.size;
                    else {
                        newFontSize = LocalTrackHeight.HEIGHT_BIGGER.size;
                    }
                    // The doubled value is halved again by the version 3 step, so a config
                    // migrated from scratch ends with the plain bucket size.
                    userConfigJbj.put("font", newFontSize * 2);
                }
                userConfigJbj.put("version", 1);
            }

            if (versionCode < 2) {
                // The variable holds the legacy "user_switch" value despite its name; if that key
                // exists, every channel already in the map is opened in memory and gets its own
                // switch key set to 1.
                int oldFontSize = userConfigJbj.optInt("user_switch", -1);
                if (oldFontSize != -1) {
                    Set<String> cidKeys = mShowConfigMap.keySet();
                    for (String cidKey : cidKeys) {
                        DanmakuShowConfig config = mShowConfigMap.get(cidKey);
                        if (config != null) {
                            config.setOpenDanmaku(true);
                        }
                        // The per-channel key comes from UserSwitchKeys, the same builder
                        // getMappedInt and saveUserSwitch use, so the migrated value is read back
                        // by applyUserConfig.
                        userConfigJbj.put(UserSwitchKeys.buildUserSwitchKey(cidKey), 1);
                    }
                }
                userConfigJbj.put("version", 2);
            }

            if (versionCode < 3) {
                int oldFontSize = userConfigJbj.optInt("font", -1);
                if (oldFontSize != -1) {
                    userConfigJbj.put("font",oldFontSize / 2);
                }
                userConfigJbj.put("version", 3);
            }

            // Written back on every call, even when the config was already at version 3.
            SharedPreferencesFactory.set(context, "danmaku_user_config", userConfigJbj.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return userConfigJbj;
    }

    /**
     * Reads the server defaults saved by saveChannelDefConfig. For each key containing "ch_" it
     * updates the channel's config, creating a new one in the disabled state if absent, then
     * applies parseDefConfig. When an entry is not valid JSON the fixed defaults apply instead.
     * Returns false for a null context, an empty preference or a parse error.
     */
    private static boolean initDefConfigs(Context context, Map<String, DanmakuShowConfig> mShowConfigMap) {
        if (context == null) {
            return false;
        }
        String danmakDefSettingStr = SharedPreferencesFactory.get(context, "dm_def_conf", "");
        if (TextUtils.isEmpty(danmakDefSettingStr)) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "defConfigs is null");
            return false;
        }
        try {
            JSONObject defJson = new JSONObject(danmakDefSettingStr);
            Iterator<String> iterator = defJson.keys();

            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "defConfigs:%s",defJson.toString());

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.contains("ch_")) {
                    String cid = key.replace("ch_", "");
                    DanmakuShowConfig showConfig = null;
                    if (mShowConfigMap.containsKey(cid)) {
                        showConfig = mShowConfigMap.get(cid);
                    } else {
                        showConfig = new DanmakuShowConfig();
                        // Channels that appear only in the server defaults start with module and
                        // danmaku off until the switch status or a user switch opens them.
                        disableShowConfig(showConfig);
                        mShowConfigMap.put(cid, showConfig);
                    }
                    JSONObject json = parseJsonObject(defJson.optString(key));
                    if (json != null) {
                        // Overwrites the display values and block flags of an existing entry,
                        // including one set up by initSwitchStatus, but leaves its module and open
                        // flags alone.
                        parseDefConfig(showConfig, json);
                    } else {
                        resetDefaultConfig(showConfig);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initDanmaDefSetting  error:%s", e.getMessage());
            return false;
        }
    }

    /**
     * Runs the switch-related steps in order. The cloud strategy can write switch value 1 into
     * userConfigs, the feed switch is set, channels opened by the default switch are marked, and
     * then applyUserConfig reads the per-channel switch keys. A strategy's forced open therefore
     * takes effect in the same pass. A null userConfigs counts as done and returns true.
     */
    private static boolean applyUserConfigs(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, JSONObject userConfigs) {
        if (context == null) {
            return false;
        }

        if (userConfigs == null) {
            return true;
        }

        Map<String, Boolean> danmakuSwitchStrategyApplied = new HashMap<>();

        //应用弹幕云开关策略
        applyCloudStrategy(context, mShowConfigMap, userConfigs, danmakuSwitchStrategyApplied);

        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "userConfigs:%s", userConfigs.toString());
        //feed开关
        applyFeedSwitch(context, userConfigs);

        //默认开关策略
        applyDefaultSwitchOpen(context, mShowConfigMap, danmakuSwitchStrategyApplied);

        Set<String> cidKeys = mShowConfigMap.keySet();
        for (String cidKey : cidKeys) {
            DanmakuShowConfig showConfig = mShowConfigMap.get(cidKey);
            applyUserConfig(showConfig, userConfigs, cidKey);
        }
        danmakuSwitchStrategyApplied.clear();
        return true;
    }

    /**
     * Only channels present in both maps are touched, and inside parseShowConfig a missing value
     * keeps what earlier steps set.
     */
    private static void applyShowConfigMap(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, Map<String, JSONObject> userShowConfigMap) {
        if (context == null) {
            return;
        }

        if (BaseCollectionUtils.isNullOrEmpty(userShowConfigMap)) {
            return;
        }
        for (String key : mShowConfigMap.keySet()) {

            if (!userShowConfigMap.containsKey(key)) {
                continue;
            }

            DanmakuShowConfig showConfig = mShowConfigMap.get(key);
            JSONObject json = userShowConfigMap.get(key);
            parseShowConfig(showConfig, json);
        }
    }

    /**
     * Returns the stored per-channel override map when it has entries. Otherwise it seeds one
     * entry per known channel from the global "opa", "font", "spd" and "density" in userConfigs,
     * saves the result and resets the user open counter to 0. The seeding thus happens only while
     * the stored map is empty. With null userConfigs the empty map is returned unsaved.
     */
    private static Map<String, JSONObject> initUserShowConfigMap(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, JSONObject userConfigs) {
        if (context == null) {
            return null;
        }

        Map<String, JSONObject> map = loadShowConfigMap(context);
        if (!BaseCollectionUtils.isNullOrEmpty(map)) {
            return map;
        }

        if (userConfigs == null) {
            return map;
        }

        for (String cidKey : mShowConfigMap.keySet()) {

            JSONObject json = new JSONObject();

            // The values are global, so every channel gets the same numbers, but each gets its own
            // JSONObject so later per-channel saves do not affect the others.
            int opa = getIntConfig(userConfigs, "opa");
            int font = getIntConfig(userConfigs, "font");
            int spd = getIntConfig(userConfigs, "spd");
            int density = getIntConfig(userConfigs, "density");

            try {
                if (opa != -1) {
                    json.put("opa", opa);
                }

                if (font != -1) {
                    json.put("font", font);
                }

                if (spd != -1) {
                    json.put("spd", spd);
                }

                if (density != -1) {
                    json.put("density", density);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A channel with none of the four keys still gets an empty object, which later makes
            // hasDensityConfig false for it.
            map.put(cidKey, json);
        }

        SharedPreferencesFactory.set(context, "danmaku_user_show_config_map", new Gson().toJson(map));

        //重置用户开启弹幕的次数
        DanmakuConfigUtils.getLocalRecord().setUserSwitchDanmakuOpenTimes(0);
        return map;
    }

    /**
     * Maps the server field names ("transp", "fontSize", "speed", "density", the filter flags)
     * onto the config. A missing "density" becomes 0 here, unlike the 25 in resetDefaultConfig.
     * Theme, default-open and spoiler blocking are always cleared, for mask config and strategies
     * applied later to set again.
     */
    private static void parseDefConfig(DanmakuShowConfig showConfig, JSONObject defConfigJson) {
        if (showConfig == null || defConfigJson == null) {
            return;
        }
        try {
            DanmakuLog.info(TAG, "init danmaku defConfigs ,defConfigs json is " + defConfigJson);
            showConfig.setTransparency(defConfigJson.optInt("transp", 86));
            showConfig.setFont(defConfigJson.optInt("fontSize", 19));
            //本地保存的速度不为0时优先使用
            int speed = DanmakuSPUtils.getDefaultSpeed();
            showConfig.setSpeed(speed == 0 ? defConfigJson.optInt("speed", 8) : speed);
            showConfig.setQuantity(defConfigJson.optInt("density"));
            showConfig.setBlockDanmakuInSubtitleArea(defConfigJson.optBoolean("avoidBlock", true));
            showConfig.setBlockColours(defConfigJson.optBoolean("colorFilter", false));
            showConfig.setBlockImageEmojis(defConfigJson.optBoolean("emotionFilter", true));
            showConfig.setBlockRedPacket(defConfigJson.optBoolean("bonusFilter", false));
            showConfig.setBlockBottom(defConfigJson.optBoolean("bottomFilter", true));
            showConfig.setBlockTop(defConfigJson.optBoolean("topFilter", false));
            showConfig.setBlockOutlineArea(defConfigJson.optBoolean("maskBlock", true));
            showConfig.setBlockTheme(false);
            showConfig.setDefaultSwitchOpen(false);
            showConfig.setBlockSpoilerDanmaku(false);
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "paseDanmaDefSetting fail set defult value ，error:%s", e.getMessage());
        }
    }

    /**
     * Reads mask settings stored as three-state ints: 1 turns a block on, 2 turns it off, and
     * anything else, including -1 for a missing key, leaves the current value. The keyword list is
     * always replaced, so a missing "filter_keywords" array sets an empty list.
     */
    private static void parseCloudMaskConfig(DanmakuShowConfig showConfig, JSONObject maskBulletConfig) {
        if (showConfig == null || maskBulletConfig == null) {
            return;
        }

        int hot_level = getIntConfig(maskBulletConfig, "hot_level");
        int mask_subtitle = getIntConfig(maskBulletConfig, "mask_subtitle");
        int mask_color_text = getIntConfig(maskBulletConfig, "mask_color_text");
        int mask_spoiler = getIntConfig(maskBulletConfig, "mask_spoiler");
        int mask_redpacket = getIntConfig(maskBulletConfig, "mask_redpacket");
        int mask_theme = getIntConfig(maskBulletConfig, "mask_theme");
        int mask_system = getIntConfig(maskBulletConfig, "mask_system");
        int mask_top = getIntConfig(maskBulletConfig, "mask_top");
        int mask_bottom = getIntConfig(maskBulletConfig, "mask_bottom");
        int mask_outline = getIntConfig(maskBulletConfig, "mask_outline");
        // The key spelling "default_open_swtich" must match the one used by setBoolField and the
        // writers of the user config.
        int default_open_switch = getIntConfig(maskBulletConfig, "default_open_swtich");
        List<String> filterKeyWords = new ArrayList<>();
        readStringArray(maskBulletConfig, "filter_keywords", filterKeyWords);

        showConfig.setFilterKeywords(filterKeyWords);
        // -1 means unset, so an existing hot level is kept when the key is missing.
        if (hot_level != -1) {
            showConfig.setHotLevel(hot_level);
        }

        if (mask_color_text == 1) showConfig.setBlockColours(true);
        else if (mask_color_text == 2)
            showConfig.setBlockColours(false);

        if (mask_spoiler == 1)
            showConfig.setBlockSpoilerDanmaku(true);
        else if (mask_spoiler == 2) {
            showConfig.setBlockSpoilerDanmaku(false);
        }

        if (mask_redpacket == 1)
            showConfig.setBlockRedPacket(true);
        else if (mask_redpacket == 2) {
            showConfig.setBlockRedPacket(false);
        }

        if (mask_theme == 1)
            showConfig.setBlockTheme(true);
        else if (mask_theme == 2) {
            showConfig.setBlockTheme(false);
        }

        if (mask_subtitle == 1)
            showConfig.setBlockDanmakuInSubtitleArea(true);
        else if (mask_subtitle == 2) {
            showConfig.setBlockDanmakuInSubtitleArea(false);
        }

        if (mask_outline == 1)
            showConfig.setBlockOutlineArea(true);
        else if (mask_outline == 2) {
            showConfig.setBlockOutlineArea(false);
        }

        if (mask_top == 1)
            showConfig.setBlockTop(true);
        else if (mask_top == 2) {
            showConfig.setBlockTop(false);
        }

        if (mask_bottom == 1)
            showConfig.setBlockBottom(true);
        else if (mask_bottom == 2) {
            showConfig.setBlockBottom(false);
        }

        if (mask_system == 1)
            showConfig.setBlockSystemDanmaku(true);
        else if (mask_system == 2) {
            showConfig.setBlockSystemDanmaku(false);
        }

        if (default_open_switch == 1)
            showConfig.setDefaultSwitchOpen(true);
        else if (default_open_switch == 2) {
            showConfig.setDefaultSwitchOpen(false);
        }
    }

    /**
     * Applies a channel's saved overrides; -1 from getIntConfig means the key is absent, so a
     * stored value of -1 is treated as absent too.
     */
    private static void parseShowConfig(DanmakuShowConfig showConfig, JSONObject userShowConfigJson) {
        if (showConfig == null || userShowConfigJson == null) {
            return;
        }

        int opa = getIntConfig(userShowConfigJson, "opa");
        int font = getIntConfig(userShowConfigJson, "font");
        int spd = getIntConfig(userShowConfigJson, "spd");
        int density = getIntConfig(userShowConfigJson, "density");

        if (opa != -1) {
            showConfig.setTransparency(opa);
        }

        if (font != -1) {
            showConfig.setFont(font);
        }

        if (spd != -1) {
            showConfig.setSpeed(spd);
        }

        if (density != -1) {
            showConfig.setQuantity(density);
        }
    }

    /**
     * The mask settings in the user config are global, so the same values are applied to every
     * channel in the map.
     */
    private static void applyUserMaskConfig(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, JSONObject userConfigs) {
        if (context == null) {
            return;
        }

        if (userConfigs == null) {
            return;
        }

        Set<String> cidKeys = mShowConfigMap.keySet();
        for (String cidKey : cidKeys) {
            DanmakuShowConfig showConfig = mShowConfigMap.get(cidKey);
            if (showConfig == null) {
                continue;
            }
            // Because parseCloudMaskConfig always sets the keyword list, every channel ends up
            // with the user config's keywords, or an empty list.
            parseCloudMaskConfig(showConfig, userConfigs);
        }
    }

    /**
     * The manager is given the new URL before initRhymeData so the reload uses it.
     */
    private static void refreshRhymeConfig(String rhymeHotFixUrl) {
        RhymeConfigManager.getInstance().setHotFixUrl(rhymeHotFixUrl);
        RhymeConfigManager.getInstance().initRhymeData();
    }

    /**
     * Acts only on strategy grades whose id changed since the last saved "push_strategy". For a
     * channel with a switch key that is currently closed, nothing is done. A channel that is open,
     * or has no key, is forced only when its stored switch equals 2. Example: channel "2" open
     * with switch 2 under a new grade A gets switch 1 in the preference and in userConfigs.
     */
    private static void applyCloudStrategy(Context context, Map<String, DanmakuShowConfig> mShowConfigMap, JSONObject userConfigs, Map<String, Boolean> danmakuSwitchStrategyApplied) {
        // getStrategyChanges also saves the new strategy string, so the same strategy is not
        // applied twice; grades other than "A" and "B" are ignored.
        HashMap<String, String> strategyMap = getStrategyChanges(context, userConfigs, getCloudStrategy());

        for (String key : strategyMap.keySet()) {
            String pbInt = strategyMap.get(key);
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "apply cloud strategy:%s, strategy id %s", key, pbInt);

            boolean updated = false;
            if ("A".equals(key)) {//打开所有频道用户弹幕开关
                Set<String> cidKeys = mShowConfigMap.keySet();
                for (String cidKey : cidKeys) {
                    DanmakuShowConfig config = mShowConfigMap.get(cidKey);
                    if (userConfigs.has(UserSwitchKeys.buildUserSwitchKey(cidKey))) {//是否有开关配置
                        if (!config.isOpenDanmaku()) {//弹幕是否开启
                            continue;
                        } else {
                            danmakuSwitchStrategyApplied.put(cidKey, true);
                        }
                    }

                    // A channel without a switch key reads -1 and is never forced; only an
                    // explicit 2 is rewritten to 1.
                    if (getMappedInt(userConfigs, cidKey) == 2) {
                        updated = true;
                        saveUserInt(context, UserSwitchKeys.buildUserSwitchKey(cidKey), 1);
                        try {
                            // Updating the in-memory object as well keeps the later
                            // applyUserConfig in the same pass in step with the saved preference.
                            userConfigs.put(UserSwitchKeys.buildUserSwitchKey(cidKey), 1);
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }

                if (updated) {
                    // At most one pingback per grade, sent only if some channel was changed,
                    // carrying the strategy id.
                    DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "dmstrategy_forceopen", "", pbInt, "", "", "");
                }
            } else if ("B".equals(key)) {//打开所有频道用户弹幕开关并调整显示设置
                Set<String> cidKeys = mShowConfigMap.keySet();
                for (String cidKey : cidKeys) {
                    DanmakuShowConfig config = mShowConfigMap.get(cidKey);
                    if (userConfigs.has(UserSwitchKeys.buildUserSwitchKey(cidKey))) {//是否有开关配置
                        if (!config.isOpenDanmaku()) {//弹幕是否开启
                            continue;
                        } else {
                            danmakuSwitchStrategyApplied.put(cidKey, true);
                        }
                    }

                    if (getMappedInt(userConfigs, cidKey) == 2) {
                        updated = true;
                        saveUserInt(context, UserSwitchKeys.buildUserSwitchKey(cidKey), 1);
                        try {
                            userConfigs.put(UserSwitchKeys.buildUserSwitchKey(cidKey), 1);
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                        // Grade B also turns on outline blocking globally in the user config and
                        // sets transparency 60 and density 20 for the channel, both in memory and
                        // in its saved overrides.
                        saveUserBool(context, "mask_outline", true);
                        config.setBlockOutlineArea(true);
                        config.setTransparency(60);
                        config.setQuantity(20);

                        try {
                            // Only the saved overrides need a numeric channel id; a non-numeric
                            // cid still gets the in-memory values but nothing saved.
                            int channelId = Integer.parseInt(cidKey);
                            saveShowConfigInt(context, channelId, "opa", 60);
                            saveShowConfigInt(context, channelId, "density", 20);
                        } catch (NumberFormatException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
                if (updated) {
                    DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "dmstrategy_forceopen-clearview", "", pbInt, "", "", "");
                }
            }
        }
    }

    /**
     * Whether the user keeps the full danmaku quantity for the channel in the vertical full-screen
     * and third-view modes (the boolean preference "danmaku_full_quantity_" + cid, off by default).
     */
    public static boolean isFullQuantityEnabled(int cid) {
        Context context = QyContext.getAppContext();
        // Without an app context the result is false, the same as an unset preference.
        return context != null && SharedPreferencesFactory.get(context, "danmaku_full_quantity_" + cid, false);
    }

    protected static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferencesFactory.set(context, key, value);
    }

    /**
     * Turns off only the module and open flags; display values are left as they were, and a null
     * argument yields a new config.
     */
    private static DanmakuShowConfig disableShowConfig(DanmakuShowConfig showConfig) {
        if (showConfig == null) {
            showConfig = new DanmakuShowConfig();
        }
        showConfig.setMoudle(false);
        showConfig.setOpenDanmaku(false);
        return showConfig;
    }

    /**
     * A closed config carrying the fixed display defaults.
     */
    protected static DanmakuShowConfig createDefaultShowConfig() {
        return resetDefaultConfig(disableShowConfig(null));
    }

    /**
     * Delegates to the DanmakuSettingConfig singleton; a null bean is ignored.
     */
    private static void applyMaskTest(MaskTestBean testBean) {
        if (testBean == null) {
            return;
        }
        DanmakuSettingConfig.getInstance().applyMaskTest(testBean);
    }

    /**
     * Returns the channel's stored switch value: 1 opened by the user, 2 closed by the user, -1
     * when absent or when the object is null.
     */
    private static int getMappedInt(JSONObject json, String id) {
        if (json == null) {
            return -1;
        }
        return json.optInt(UserSwitchKeys.buildUserSwitchKey(id), -1);
    }

    /**
     * Never returns null: an empty or malformed preference yields a new empty object, so a caller
     * that writes back replaces broken text with valid JSON.
     */
    protected static JSONObject loadJsonPref(Context context, String key) {
        JSONObject jsonObject = null;
        String json = SharedPreferencesFactory.get(context, key, "");
        if (TextUtils.isEmpty(json)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
        }

        return jsonObject;
    }

    /**
     * Parses the override map with Gson; empty text or a syntax error gives a new empty map, which
     * initUserShowConfigMap treats as "not seeded yet".
     */
    @NonNull
    protected static Map<String, JSONObject> loadShowConfigMap(Context context) {
        Map<String, JSONObject> map = null;
        String json = SharedPreferencesFactory.get(context, "danmaku_user_show_config_map", "");
        if (TextUtils.isEmpty(json)) {
            map = new HashMap<>();
        } else {
            try {
                map = new Gson().fromJson(json, new TypeToken<HashMap<String, JSONObject>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                map = new HashMap<>();
            }
        }
        return map;
    }

    /**
     * "user_feed_switch" 1 enables and 2 disables; when the key is absent (-1) it enables, and any
     * other value disables.
     */
    protected static void applyFeedSwitch(Context context, JSONObject userConfigs) {
        int feedSwitch = getFeedSwitch((userConfigs == null) ? loadJsonPref(context, "danmaku_user_config") : userConfigs);

        if (feedSwitch == 1) {
            DanmakuSettingConfig.getInstance().setEnabled(true);
        } else if (feedSwitch == 2) {
            DanmakuSettingConfig.getInstance().setEnabled(false);
        } else {
            // 未设置时默认开启
            boolean isEnable = feedSwitch == -1;

            DanmakuSettingConfig.getInstance().setEnabled(isEnable);
        }
    }

    /**
     * Hands the list to LottieSyncHelper, which does the syncing.
     */
    private static void saveLottieConfig(Context context, List<LottieBean> lotties) {
        LottieSyncHelper lottieSyncHelper = new LottieSyncHelper(context);

        lottieSyncHelper.syncLottieBeans(lotties);
    }

    /**
     * Applies only the user's per-channel switch: 1 opens, 2 closes, and anything else keeps the
     * open state set by earlier steps.
     */
    protected static void applyUserConfig(DanmakuShowConfig showConfig, JSONObject userConfigJson, String cidKey) {
        if (showConfig == null || userConfigJson == null) {
            return;
        }
        DanmakuLog.info(TAG, "init danmaku user config,user Config is " + userConfigJson);
        int bubbleSwitchSetByUser = getMappedInt(userConfigJson, cidKey);
        if (bubbleSwitchSetByUser == 1) {
            showConfig.setOpenDanmaku(true);
        } else if (bubbleSwitchSetByUser == 2) {
            showConfig.setOpenDanmaku(false);
        }
    }

    /**
     * Merges this channel's entry from the server's bullet config into the stored "dm_def_conf"
     * and keeps the other channels' entries. putOpt stores a Gson element, which org.json writes
     * as its text in a string. initDefConfigs reads entries back through optString and
     * parseJsonObject, so that form parses. The preference is rewritten even when the channel has
     * no entry.
     */
    private static void saveChannelDefConfig(Context context, JsonObject jsonObject, int channelId, int bizType) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject danmakuDefConfigJbj = parseJsonObject(SharedPreferencesFactory.get(context, "dm_def_conf", ""));

            if (danmakuDefConfigJbj == null) {
                danmakuDefConfigJbj = new JSONObject();
            }
            String key = "ch_" + channelId;
            JsonElement value = jsonObject.get(key);
            if (value != null) {
                // In small video mode the storage key comes from keyOf instead of "ch_" plus the
                // id.
                key = DanmakuSettingConfig.getInstance().isSmallVideoMode() ? DanmakuSettingConfig.getInstance().keyOf(channelId) : key;
                danmakuDefConfigJbj.putOpt(key, value);
            }

            SharedPreferencesFactory.set(context, "dm_def_conf", danmakuDefConfigJbj.toString());
        } catch (JSONException e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "initDataFromServer error: " + e);
        }
    }

    /**
     * Sets the fixed display defaults and leaves module, open, hot level, keywords and system
     * blocking untouched. Speed follows the same rule as parseDefConfig, so a saved default speed
     * of 0 gives 8. A null argument yields a new config.
     */
    public static DanmakuShowConfig resetDefaultConfig(DanmakuShowConfig defconfig) {
        if (defconfig == null) {
            defconfig = new DanmakuShowConfig();
        }
        defconfig.setTransparency(86);
        defconfig.setFont(19);
        //本地保存的速度不为0时优先使用
        int speed = DanmakuSPUtils.getDefaultSpeed();
        defconfig.setSpeed(speed == 0 ? 8 : speed);
        defconfig.setQuantity(25);
        defconfig.setBlockDanmakuInSubtitleArea(true);
        defconfig.setBlockColours(false);
        defconfig.setBlockImageEmojis(true);
        defconfig.setBlockSpoilerDanmaku(false);
        defconfig.setBlockRedPacket(false);
        defconfig.setBlockTheme(false);
        defconfig.setBlockBottom(true);
        defconfig.setBlockTop(false);
        defconfig.setBlockOutlineArea(true);
        defconfig.setDefaultSwitchOpen(false);
        return defconfig;
    }

    /**
     * Rewrites the whole user config preference with the channel's switch as 1 for open or 2 for
     * closed, the encoding getMappedInt and applyCloudStrategy read.
     */
    protected static void saveUserSwitch(Context context, String cid, boolean isOpen) {
        JSONObject configJbj = loadJsonPref(context, "danmaku_user_config");
        try {
            configJbj.put(UserSwitchKeys.buildUserSwitchKey(cid), isOpen ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesFactory.set(context, "danmaku_user_config", configJbj.toString());
    }

    /**
     * Parses a strategy string such as "A_101,B_202" into {A=101, B=202}. Pairs that do not split
     * into exactly two parts on "_" are skipped, and a repeated grade keeps its last id. Empty
     * input gives an empty map.
     */
    private static HashMap<String, String> parseStrategyMap(String strategyStr) {
        HashMap<String, String> strategyMap = new HashMap<>();

        if (TextUtils.isEmpty(strategyStr)) {
            return strategyMap;
        }

        String[] splitStr = strategyStr.split(",");
        if (splitStr != null && splitStr.length > 0) {
            for (String pair : splitStr) {
                int length = pair.split("_").length;
                if (length == 2) {
                    strategyMap.put(pair.split("_")[0], pair.split("_")[1]);
                }
            }
        }

        return strategyMap;
    }

    /**
     * Picks one style among beans whose time window holds the current time. The first bean listing
     * the tvid wins at once. Otherwise the first bean listing the album id is used, and failing
     * that the first listing the channel id. An album match found later still replaces an earlier
     * channel match. With no match the default bean is set.
     */
    public static void applyStyleForPlayer(DanmakuInvokerWrapper invokePlayer) {
        if (invokePlayer == null) {
            return;
        }
        // Leaving early here keeps whatever style was set before, which in initConfigWithCallback
        // is the default bean.
        if (styleBeans == null || styleBeans.size() == 0) {
            return;
        }
        // Built by concatenation, so the cid is never empty; only a missing album or tv id stops
        // the match.
        String cid = invokePlayer.getCid() + "";
        String aid = invokePlayer.getAlbumId();
        String tvid = invokePlayer.getTvId();
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(tvid)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        StyleBean targetStyleBean = null;
        //优先级 tvid > aid > cid，匹配状态在各个样式间保留
        boolean hasAid = false;
        boolean hasCid = false;
        for (int i = 0; i < styleBeans.size(); i++) {
            StyleBean styleBean = styleBeans.get(i);
            // Both ends are inclusive and compared with the current epoch time in milliseconds.
            if (currentTime >= styleBean.getStartTime()
                    && currentTime <= styleBean.getEndTime()) {
                List<Long> tvid_arr = styleBean.getTvidArray();
                //如果tvid对得上就直接应用
                for (int j = 0; j < tvid_arr.size(); j++) {
                    if (tvid.equals(tvid_arr.get(j).toString())) {
                        DanmakuStyleHolder.setStyleBean(styleBean);
                        return;
                    }
                }
                //已匹配到albumId时不再判断albumId和cid
                if (!hasAid) {
                    List<Long> aid_arr = styleBean.getAidArray();
                    for (int j = 0; j < aid_arr.size(); j++) {
                        if (aid.equals(aid_arr.get(j).toString())) {
                            targetStyleBean = styleBean;
                            hasAid = true;
                            break;
                        }
                    }
                    //如果没有相同的albumId且之前没有匹配到cid就判断cid
                    if (!hasAid && !hasCid) {
                        List<Long> cid_arr = styleBean.getCidArray();
                        for (int j = 0; j < cid_arr.size(); j++) {
                            if (cid.equals(cid_arr.get(j).toString())) {
                                targetStyleBean = styleBean;
                                hasCid = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (targetStyleBean != null) {
            DanmakuStyleHolder.setStyleBean(targetStyleBean);
        } else {
            DanmakuStyleHolder.setStyleBean(StyleBean.buildDefaultBean());
        }
    }

    /**
     * True only when the saved overrides hold an entry for the channel with a "density" key;
     * seeded entries without density count as not configured.
     */
    public static boolean hasDensityConfig(int channelId) {
        Context context = QyContext.getAppContext();
        Map<String, JSONObject> map = loadShowConfigMap(context);

        //看是否配置过频道map
        String channelStr = String.valueOf(channelId);
        boolean channelExist = false;

        if (map.containsKey(channelStr)) {
            JSONObject json = map.get(channelStr);
            if (json != null && json.has("density")) {
                channelExist = true;
            }
        }

        return channelExist;
    }

    //====================== ab test ======================

    protected static void bindABTest(ABTestBean abTestBean, DanmakuPlayerInfo danmakuPlayerInfo) {
        // Binding is skipped when the bean has no AB test items.
        if (abTestBean != null && abTestBean.getAb_test_config() != null && abTestBean.getAb_test_config().size() > 0) {
            DanmakuSettingConfig.getInstance().bindABTest(abTestBean, danmakuPlayerInfo);
        }
    }

    /**
     * Sorts the AB test items in place by idType, highest first, so tvid (3) items are tried
     * before album (2) and channel (1) items. Returns the file name of the first item that
     * matches, or null. The sort changes the list held by the bean.
     */
    protected static String selectAbTestFile(IDanmakuInvoker danmakuInvoker, ABTestBean abTestBean) {
        String targetFileExt = null;
        if (danmakuInvoker != null && abTestBean != null && abTestBean.getAb_test_config() != null && abTestBean.getAb_test_config().size() > 0) {
            List<ABTestBean.Data> abTestList = abTestBean.getAb_test_config();
            Collections.sort(abTestList, new Comparator<ABTestBean.Data>() {
                @Override
                public int compare(ABTestBean.Data o1, ABTestBean.Data o2) {
                    if (o1.getIdType() > o2.getIdType()) {
                        return -1;
                    } else if (o1.getIdType() < o2.getIdType()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0, size = abTestList.size(); i < size; i++) {
                targetFileExt = matchAbTestData(danmakuInvoker, abTestList.get(i), abTestBean.getWhiteList());
                if (!TextUtils.isEmpty(targetFileExt)) {
                    break;
                }
            }
        }
        return targetFileExt;
    }

    /**
     * Takes the player id that matches the item's idType; an unknown type leaves "" which
     * containsId rejects. After an id match, a white-listed id from QyContext returns the file
     * name at once. Otherwise it is returned only when AppInfoUtils.isQiyiIdInList accepts the
     * item's tail array.
     */
    private static String matchAbTestData(IDanmakuInvoker danmakuInvoker, ABTestBean.Data abTestItemBean, String[] whiteList) {
        if (danmakuInvoker != null && abTestItemBean != null) {
            String id = "";
            if (abTestItemBean.getIdType() == 1) {
                id = "" + danmakuInvoker.getCid();
            } else if (abTestItemBean.getIdType() == 2) {
                id = danmakuInvoker.getAlbumId();
            } else if (abTestItemBean.getIdType() == 3) {
                id = danmakuInvoker.getTvId();
            }

            if (!containsId(abTestItemBean.getIdArray(), id)) {
                DanmakuLog.info(TAG, "abtest IdType is not match ,IdArray is " + Arrays.toString(abTestItemBean.getIdArray()) + "/ id is " + id);
                return null;
            }
            DanmakuLog.info(TAG, "abtest id is match ,id is " + id + "/ idtype is " + abTestItemBean.getIdType());

            String qiyiID = QyContext.getQiyiId();
            // Without that id neither the white list nor the tail check can apply, so the item is
            // not matched.
            if (TextUtils.isEmpty(qiyiID)) {
                return null;
            }

            //白名单
            if (containsString(whiteList, qiyiID)) {
                return abTestItemBean.getFullFileName();
            }

            if (AppInfoUtils.isQiyiIdInList(abTestItemBean.getTailArray())) {
                DanmakuLog.info(TAG, "abtest qyidTail is match ,abtest is " + abTestItemBean.getFileNameExtend());
                return abTestItemBean.getFullFileName();
            } else {
                DanmakuLog.info(TAG, "abtest qyidTail is not match ,qyidTail is " + Arrays.toString(abTestItemBean.getTailArray()));
                return null;
            }
        }
        return null;
    }

    //===================================================
    private static int getFeedSwitch(JSONObject config) {
        // -1 means not set, which applyFeedSwitch turns into enabled.
        if (config == null) {
            return -1;
        }
        return config.optInt("user_feed_switch", -1);
    }

    /**
     * -1 is the "unset" sentinel used by all readers here, for a null object, an empty key or a
     * missing value.
     */
    protected static int getIntConfig(JSONObject config, String key) {
        if (config == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        return config.optInt(key, -1);
    }

    /**
     * Appends to the given list without clearing it. The loop stops at the first null element or
     * at the end, because isNull is true past the last index. A missing key still returns true,
     * leaving the list unchanged.
     */
    protected static boolean readStringArray(JSONObject config, String key, List<String> list) {
        if (config == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            JSONArray array = config.optJSONArray(key);
            if (array != null) {
                int i = 0;
                for (; !array.isNull(i); i++) {
                    String string = array.getString(i);
                    list.add(string);
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Compares the id text with each value's decimal form, so "7" matches 7 but "007" does not; an
     * empty id never matches.
     */
    protected static boolean containsId(long[] idArray, String id) {
        if (idArray == null || idArray.length == 0 || TextUtils.isEmpty(id)) {
            return false;
        }
        for (long i : idArray) {
            if (id.equals(Long.toString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain equality lookup; a null or empty item or array never matches.
     */
    private static boolean containsString(String[] strs, String item) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        if (item == null || item.length() == 0) {
            return false;
        }
        for (String candidate : strs) {
            if (candidate.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies one setting to every channel, choosing the setter by the value's runtime type: a
     * List goes to the keyword field, a Boolean to the block flags, an Integer to the numeric
     * fields. Keys the chosen setter does not know are ignored, as are values of other types.
     */
    protected static void applyConfigToAll(Map<String, DanmakuShowConfig> map, String key, Object value) {
        //check
        if (map == null || map.size() == 0) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        if (value instanceof List) {
            Set<String> cids = map.keySet();
            for (String cid : cids) {
                DanmakuShowConfig showConfig = map.get(cid);
                setFilterKeywordsField(showConfig, key, (List<String>) value);
            }
        }
        if (value instanceof Boolean) {
            Set<String> cids = map.keySet();
            for (String cid : cids) {
                DanmakuShowConfig showConfig = map.get(cid);
                setBoolField(showConfig, key, (boolean) value);
            }
        }
        if (value instanceof Integer) {
            Set<String> cids = map.keySet();
            for (String cid : cids) {
                DanmakuShowConfig showConfig = map.get(cid);
                setIntField(showConfig, key, (int) value);
            }
        }
    }

    /**
     * A channel missing from the map yields null, which setIntField ignores.
     */
    protected static void applyIntToShowConfig(Map<String, DanmakuShowConfig> map, int channelId, String key, int value) {
        if (BaseCollectionUtils.isNullOrEmpty(map) || TextUtils.isEmpty(key)) {
            return;
        }
        DanmakuShowConfig showConfig = map.get(String.valueOf(channelId));
        setIntField(showConfig, key, value);
    }

    /**
     * The keys are the same names used in the user config and override JSON, so callers can pass a
     * stored key straight through.
     */
    protected static void setIntField(DanmakuShowConfig showConfig, String key, int value) {
        if (showConfig == null) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        if (key.equals("opa")) {
            showConfig.setTransparency(value);
        }
        if (key.equals("font")) {
            showConfig.setFont(value);
        }
        if (key.equals("spd")) {
            showConfig.setSpeed(value);
        }
        if (key.equals("density")) {
            showConfig.setQuantity(value);
        }
        if (key.equals("hot_level")) {
            showConfig.setHotLevel(value);
        }
    }

    /**
     * The keys match the three-state mask keys read by parseCloudMaskConfig.
     */
    protected static void setBoolField(DanmakuShowConfig showConfig, String key, boolean value) {
        if (showConfig == null) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        if (key.equals("mask_spoiler")) {
            showConfig.setBlockSpoilerDanmaku(value);
        }
        if (key.equals("mask_color_text")) {
            showConfig.setBlockColours(value);
        }
        if (key.equals("mask_subtitle")) {
            showConfig.setBlockDanmakuInSubtitleArea(value);
        }
        if (key.equals("mask_redpacket")) {
            showConfig.setBlockRedPacket(value);
        }
        if (key.equals("mask_theme")) {
            showConfig.setBlockTheme(value);
        }
        if (key.equals("mask_system")) {
            showConfig.setBlockSystemDanmaku(value);
        }
        if (key.equals("mask_top")) {
            showConfig.setBlockTop(value);
        }
        if (key.equals("mask_bottom")) {
            showConfig.setBlockBottom(value);
        }
        if (key.equals("mask_outline")) {
            showConfig.setBlockOutlineArea(value);
        }
        if (key.equals("default_open_swtich")) {
            showConfig.setDefaultSwitchOpen(value);
        }
    }


    /**
     * Only "filter_keywords" is honoured; the list is passed to the config as given.
     */
    protected static void setFilterKeywordsField(DanmakuShowConfig showConfig, String key, List<String> value) {
        if (showConfig == null) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        if (key.equals("filter_keywords")) {
            showConfig.setFilterKeywords(value);
        }
    }

    /**
     * Sets the default style at once so the player has a style before the asynchronous result
     * arrives. It then requests the channel config for this platform code, channel id and business
     * type. invokePlayer must not be null, since its cid is read to build the request.
     */
    public static void initConfigWithCallback(Context context, DanmakuInvokerWrapper invokePlayer, int businessType) {
        if (context == null) {
            return;
        }

        // 先使用默认样式
        DanmakuStyleHolder.setStyleBean(StyleBean.buildDefaultBean());

        String qypid = PlayerUtils.getPlatformCode();

        String channelConfigUrl = String.format(Locale.CHINA,
                "https://cmts.config-host.example/bullet/config/channel_config?qypid=%s&channelId=%d&businessType=%d",
                qypid, invokePlayer.getCid(), businessType);
        new CDNFileLoader<ChannelConfigBean>(channelConfigUrl) {
            @Override
            protected Type getTypeToken() {
                return new TypeToken<BaseResponse<ChannelConfigBean>>() {
                }.getType();
            }
        }.loadFile(new CDNFileLoader.IOnLoadedListener<ChannelConfigBean>() {
            @Override
            public void onFailed(int status_code, Object msg) {
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "channel config failed %d, msg %s", status_code, msg);
            }

            @Override
            public void onLoaded(ChannelConfigBean channelConfig) {
                // A null body stores nothing, so the default style set above stays in effect.
                if (channelConfig == null) {
                    DanmakuLogReporter.keepLogToFeedBackFile(TAG, "events is null");
                    return;
                }
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "onLoaded");
                // The saved default is read by initDefConfigs on a later init, not applied to the
                // current map here.
                saveChannelDefConfig(context, channelConfig.getBulletConfig(), invokePlayer.getCid(), businessType);
                bindABTest(channelConfig.getABTestBean(), invokePlayer);
                applyMaskTest(channelConfig.getMaskBulletConfig());
                saveLottieConfig(context, channelConfig.getLottieBean());
                // The style list must be stored before applyStyleForPlayer, which reads it.
                setStyleBeans(channelConfig.getStyleBean());
                applyStyleForPlayer(invokePlayer);
                applyRhymeStrategy(channelConfig.getRhymeHotFixConfig());
            }
        });
        //直接从播放器获取
        applyVplayStrategy((IDanmakuInvoker) invokePlayer);
    }

    /**
     * Rewrites the whole user config preference with one key changed; an empty key is ignored.
     */
    protected static void saveUserInt(Context context, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject configJbj = loadJsonPref(context, "danmaku_user_config");
        try {
            configJbj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesFactory.set(context, "danmaku_user_config", configJbj.toString());
    }

    /**
     * Stores the list as a JSON array under the key, the form readStringArray reads back; a null
     * list writes nothing.
     */
    protected static void saveUserStringList(Context context, String key, List<String> list) {
        if (list == null) {
            return;
        }
        JSONObject configJbj = loadJsonPref(context, "danmaku_user_config");
        try {
            JSONArray jsonArray = new JSONArray();
            for (String value : list) {
                jsonArray.put(value);
            }
            configJbj.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesFactory.set(context, "danmaku_user_config", configJbj.toString());
    }

    /**
     * Booleans are stored as 1 or 2, matching the three-state reading in parseCloudMaskConfig.
     */
    protected static void saveUserBool(Context context, String key, boolean value) {
        saveUserInt(context, key, value ? 1 : 2);
    }

    /**
     * Merges one key into the channel's saved override entry, creating the entry if needed, and
     * saves the whole map; the in-memory config is not touched.
     */
    protected static void saveShowConfigInt(Context context, int channelId, String key, int value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        Map<String, JSONObject> map = loadShowConfigMap(context);

        JSONObject jsonObject = null;

        String channelStr = String.valueOf(channelId);

        if (map.containsKey(channelStr)) {
            jsonObject = map.get(channelStr);
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put(channelStr, jsonObject);

        SharedPreferencesFactory.set(context, "danmaku_user_show_config_map", new Gson().toJson(map));
    }

    /**
     * Removes every user config key except those starting with "user_switch", "user_feed_switch",
     * "version", "push_strategy" or "filter_keywords". Display and mask values go, while switches,
     * migration version and strategy survive. Removing through the keys iterator deletes from the
     * object itself.
     */
    protected static void clearUserConfig(Context context) {
        // Cleared so the next initLongVideoSettings reloads server defaults over the wiped values.
        defConfigInited = false;
        JSONObject currentUserConfig = loadJsonPref(context, "danmaku_user_config");

        if (currentUserConfig != null) {
            Iterator<String> iterator = currentUserConfig.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (key.startsWith("user_switch") ||
                        key.startsWith("user_feed_switch") ||
                        key.startsWith("version") ||
                        key.startsWith("push_strategy") ||
                        key.startsWith("filter_keywords")) {
                    continue;
                }
                iterator.remove();
            }

            SharedPreferencesFactory.set(context, "danmaku_user_config", currentUserConfig.toString());
        }
    }

    /**
     * Drops one channel's overrides; if that leaves the map empty, the next init seeds it again
     * from the user config.
     */
    protected static void removeShowConfig(Context context, String channelId) {
        Map<String, JSONObject> jsonObjectMap = loadShowConfigMap(context);

        jsonObjectMap.remove(channelId);

        SharedPreferencesFactory.set(context, "danmaku_user_show_config_map", new Gson().toJson(jsonObjectMap));
    }

    /**
     * Same 1/2 encoding that getFeedSwitch and applyFeedSwitch read.
     */
    protected static void saveFeedSwitch(Context context, boolean isOpen) {
        JSONObject configJbj = loadJsonPref(context, "danmaku_user_config");
        try {
            configJbj.put("user_feed_switch", isOpen ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesFactory.set(context, "danmaku_user_config", configJbj.toString());
    }

    /**
     * Caps only from above: with max 25 a stored 30 gives 25, a stored 10 stays 10, and a missing
     * key gives defaultValue. A null object throws inside the try and returns defaultValue.
     */
    public static int optIntClamped(JSONObject jsonObject, String name, int defaultValue, int max) {
        int value = defaultValue;

        try {
            value = jsonObject.optInt(name, defaultValue);

            value = value > max ? max : value;
        } catch (Exception e) {
            DanmakuLog.error(TAG, "error info:%s", e.getMessage());
        }
        return value;
    }

    //==================== 弹幕开关策略 ============

    /**
     * 获取改变了的配置项
     *
     * @return key: 梯度, 如 A; value: 策略的id
     */
    private static HashMap<String, String> getStrategyChanges(Context context, JSONObject jsonObject, String pushStrategy) {
        HashMap<String, String> changes = new HashMap<>();

        if (jsonObject == null) {
            return changes;
        }
        String currentStrategy = jsonObject.optString("push_strategy", "");

        // An unchanged strategy yields no changes, so each distinct string is acted on once. If
        // stored "A_1" meets new "A_1,B_2" the result is {B=2}, and "A_3" gives {A=3}. The new
        // string is saved before the comparison.
        if (!currentStrategy.equals(pushStrategy)) {
            //保存最新的策略
            try {
                jsonObject.put("push_strategy", pushStrategy);

                SharedPreferencesFactory.set(context, "danmaku_user_config", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, String> newStrategyMap = parseStrategyMap(pushStrategy);
            HashMap<String, String> oldStrategyMap = parseStrategyMap(currentStrategy);

            //进行比对,如果字段不同，则判断为改变了.
            for (String key : newStrategyMap.keySet()) {
                String newID = newStrategyMap.get(key);
                String oldID = oldStrategyMap.get(key);

                if (newID == null) {
                    continue;
                }

                // Only grades in the new string are reported; a grade dropped from it is not.
                if (oldID == null || !newID.equals(oldID)) {
                    changes.put(key, newID);
                }
            }
        }

        return changes;
    }


    /**
     * Returns the value applyVplayStrategy last recorded.
     */
    private static String getCloudStrategy() {
        return DanmakuConfigUtils.getBigDataRecord().getDanmakuOpenSwitchcloudStrategy();
    }

    /**
     * 解析 vplay 额外信息中的弹幕开关策略
     */
    private static void applyVplayStrategy(IDanmakuInvoker invokePlayer) {
        // Reads the strategy from the player's extra info through DanmakuVplayBean.
        JSONObject jsonObject = (invokePlayer != null) && (invokePlayer.getExtraInfo() != null) ? invokePlayer.getExtraInfo() : null;
        String cloudStrategy = "";
        if (jsonObject != null) {
            try {
                Gson gson = new Gson();
                DanmakuVplayBean danmakuVplayBean = gson.fromJson(jsonObject.toString(), DanmakuVplayBean.class);
                if (danmakuVplayBean != null && danmakuVplayBean.getStrategy() != null) {
                    cloudStrategy = danmakuVplayBean.getStrategy();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "vplay danmaku extra info is null");
        }

        // Always overwrites the recorded strategy, with "" when the extra info or its strategy is
        // missing.
        DanmakuConfigUtils.getBigDataRecord().setDanmakuOpenSwitchcloudStrategy(cloudStrategy);
    }

    /**
     * False when the channel has no config, so an unknown channel is not reported as closed.
     */
    public static boolean isDanmakuClosed(int cid) {
        DanmakuShowConfig danmakuShowConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(cid);
        return danmakuShowConfig != null && !danmakuShowConfig.isOpenDanmaku();
    }
}
