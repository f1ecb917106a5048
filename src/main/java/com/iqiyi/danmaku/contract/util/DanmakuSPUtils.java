/*
 * Reads and writes danmaku preferences in two SharedPreferences files through the application
 * context: one for general settings, and one for convention, anti-spam and rite-skill data.
 * Several values are cached in static fields on first read, with -1 or null meaning not yet
 * loaded. Because of this, the cached getters never see later writes to those keys made outside
 * this class. Daily counters store today's date next to the count and compare it on read or on
 * increment. The manually closed aid list is kept both in memory and as a JSON array on disk,
 * capped at 20 entries.
 */
package com.iqiyi.danmaku.contract.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 和SP相关的工具方法
 *
 */
public class DanmakuSPUtils {
    /**
     * Cached on the first hasHalfPlayerTab call and never reloaded.
     */
    private static String halfPlyTab;
    private static String tabA = "existtab_a";
    private static String tabB = "existtab_b";
    /**
     * -1 means not loaded yet; shouldShowSimpleHint loads it.
     */
    private static int simpleHintCount = -1;
    /**
     * -1 means not loaded yet. It holds the count for the date stored under
     * "rite_skill_show_date".
     */
    private static int skillShowTimes = -1;
    /**
     * Overwritten from storage on every addSpoilerTipsShowTimes call, so its start value is never
     * used.
     */
    private static int spoilerTipsShowTimes = 0;
    //语音总开关
    private static int voiceSwitchState = -1;
    //蒙层开关
    private static int maskSwitchState = -1;
    private static final String CONVERTIONE_SHOW_KEY = "convertion_";
    /**
     * Speeds read from the config are accepted only between the first and last entry, 4 and 20
     * inclusive.
     */
    public static final int[] speedLevels = new int[]{4, 8, 12, 16, 20};
    /**
     * Parsed once by getSpeedValues. It stays null until a parse succeeds, so failed parses are
     * retried on the next call.
     */
    private static int[] speedValues;
    /**
     * Stays 0 until getDefaultSpeed() parses a valid stored default, and is returned on every failure.
     */
    private static int defaultSpeed;

    /**
     * In-memory copy of the stored closed-aid list. Whenever it is empty, it is reloaded from
     * storage before use.
     */
    private static LinkedList<String> closedAidKeys = new LinkedList<>();

    private static final String TAG = "[danmaku][logicController]";
    private static final String SP_DEFAULT_NAME = "danmaku_default_sp";
    private static final String SP_CONVENTION_NAME = "danmaku_convention_sp";

    public static void saveAntiSpamTipsCount(int count) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_anti_spam_tips_time", count, SP_CONVENTION_NAME);
        // The count is stored with today's local date so that getAntiSpamTipsCount() can reset it daily.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_anti_spam_current_time", sdf.format(new Date()), SP_CONVENTION_NAME);
    }

    public static int getAntiSpamTipsCount() {
        int count = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_anti_spam_tips_time", 0, SP_CONVENTION_NAME);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String savedDate = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_anti_spam_current_time", "", SP_CONVENTION_NAME);
        // A count saved on an earlier day, or never saved (saved date ""), reads as 0, though the
        // stored count itself is not cleared.
        if(savedDate.equals(sdf.format(new Date()))) {
            return count;
        } else {
            return 0;
        }
    }

    public static void saveKeyboardHeight(int height) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_key_board_height", height, SP_DEFAULT_NAME);
    }

    public static int getKeyboardHeight() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_key_board_height", 0, SP_DEFAULT_NAME);
    }

    public static void saveLikeClickCount(int num) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_like_click_time", num, SP_DEFAULT_NAME);
    }

    public static int getLikeClickCount() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_like_click_time", 0, SP_DEFAULT_NAME);
    }

    public static void saveConventionTreaty(String treaty) {
        if (TextUtils.isEmpty(treaty)) {
            return;
        }
        // The key includes the current passport auth cookie, so each login state has its own
        // stored treaty; an empty treaty is never written.
        String key = CONVERTIONE_SHOW_KEY + PassportUtils.getPassportAuthCookie();
        SharedPreferencesFactory.set(QyContext.getAppContext(), key, treaty, SP_CONVENTION_NAME);
        DanmakuLog.debug("[danmaku][convention]", "treaty= %s", treaty);
    }

    public static boolean isConventionTreatyOn() {
        String key = CONVERTIONE_SHOW_KEY + PassportUtils.getPassportAuthCookie();
        String treaty = SharedPreferencesFactory.get(QyContext.getAppContext(), key, "", SP_CONVENTION_NAME);
        if (TextUtils.isEmpty(treaty)) {
            return false;
        }
        // Only the exact stored string "100" counts as on.
        return "100".equals(treaty);
    }

    public static void removeConventionTreaty() {
        String key = CONVERTIONE_SHOW_KEY + PassportUtils.getPassportAuthCookie();
        SharedPreferencesFactory.remove(QyContext.getAppContext(), key, SP_CONVENTION_NAME);
        DanmakuLog.debug("[danmaku][convention]", "remove CONVERTIONE_SHOW_KEY end");
    }

    /**
     * 获取弹幕发送速度的配置字符串
     */
    private static String getSpeedConfig() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "danmu_speed_new", "", SP_DEFAULT_NAME);
    }

    /**
     * 发送弹幕速度的默认配置
     *
     * @return 默认配置
     */
    public static int getDefaultSpeed() {
        String value = getSpeedConfig();
        // The config is read and parsed again on every call; only the resulting number is kept in
        // defaultSpeed.
        if (TextUtils.isEmpty(value)) {
            return defaultSpeed;
        }
        // Exactly 8 "_"-separated fields are expected. Index 7 is the default speed, and getSpeedValues() reads
        // indexes 1 to 5. For example, "x_4_8_12_16_20_y_12" gives a default of 12.
        String[] strArray = value.split("_");
        if (strArray == null || strArray.length != 8) {
            return defaultSpeed;
        }
        try {
            int speed = Integer.parseInt(strArray[7]);
            // An out-of-range value leaves defaultSpeed unchanged, so the last valid default (or
            // 0) is returned.
            if (speed >= speedLevels[0] && speed <= speedLevels[4]) {
                defaultSpeed = speed;
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "mdefaultSpeed :%s", speed);
                return defaultSpeed;
            }
        } catch (NumberFormatException e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "NumberFormatException :%s", e.getMessage());
            return defaultSpeed;
        }
        return defaultSpeed;
    }

    /**
     * 获取弹幕发送速度的所有配置
     */
    public static int[] getSpeedValues() {
        // Empty or malformed config returns null without caching, so the next call reads storage
        // again.
        if (speedValues == null) {
            String value = getSpeedConfig();
            if (TextUtils.isEmpty(value)) {
                return speedValues;
            }
            String[] strArray = value.split("_");
            if (strArray == null || strArray.length != 8) {
                return speedValues;
            }
            speedValues = new int[5];
            for (int i = 0; i < strArray.length; i++) {
                // Only fields 1 to 5 are parsed, into slots 0 to 4. For example
                // "x_4_8_12_16_20_y_12" gives [4, 8, 12, 16, 20], and the other fields are never
                // parsed.
                if (i > 0 && i < 6) {
                    try {
                        int temp = Integer.parseInt(strArray[i]);
                        if (temp < speedLevels[0] || temp > speedLevels[4]) {
                            // One bad field discards the whole array, so callers get either all
                            // five values or null.
                            speedValues = null;
                            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "speedValue is too large or small :%s", temp);
                            break;
                        }
                        speedValues[i - 1] = temp;
                    } catch (NumberFormatException e) {
                        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "NumberFormatException :%s", e.getMessage());
                        speedValues = null;
                        break;
                    }
                }
            }
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "mSpeedValues = %s", Arrays.toString(speedValues));
        }
        // The cached array itself is returned, so a caller that changes it changes what later
        // calls return.
        return speedValues;
    }

    /**
     * 获取弹幕掩盖开关的值
     */
    public static boolean isMaskSwitchOn() {

        // Loaded once, so later changes to the stored switch are not seen while the process lives;
        // only 1 counts as on.
        if (maskSwitchState == -1) {
            maskSwitchState = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_mask_switch", 0, SP_DEFAULT_NAME);
        }
        return maskSwitchState == 1;
    }

    /**
     * 半屏弹幕tab是否存在
     */
    public synchronized static boolean hasHalfPlayerTab() {
        // Synchronized so that only one thread loads the cached tab value. Only the two tab
        // strings above count as present.
        if (halfPlyTab == null) {
            halfPlyTab = SharedPreferencesFactory.get(QyContext.getAppContext(), "halfply_danmu_tab", "", SP_DEFAULT_NAME);
        }
        return TextUtils.equals(halfPlyTab, tabA) || TextUtils.equals(halfPlyTab, tabB);
    }


    /**
     * 弹幕是否为浮层模式
     */
    public static boolean isFloatingLayerMode() {
        String pic = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmu_fuceng_new", "0", SP_DEFAULT_NAME);
        // Only the stored strings "2" and "3" count as floating-layer mode; the default "0" does
        // not.
        return "2".equals(pic) || "3".equals(pic);
    }

    /**
     * 开关是否为关闭按钮
     */
    public static boolean isSwitchCloseButton() {
        String pic = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmu_on-off_new", "0", SP_DEFAULT_NAME);
        return "2".equals(pic) || "3".equals(pic);
    }

    public static boolean isSwitchExposureOn() {
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmu_switch_exposure", "0", SP_DEFAULT_NAME);
        return "1".equals(value);
    }

    public static boolean isAntiSpamRuleOn() {
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "dm_convention_rule", "dm_rule_1", SP_DEFAULT_NAME);
        // This reads the same key as isConventionRuleOn, with different values, so one stored
        // value never turns both on; the default "dm_rule_1" turns both off.
        return "dm_rule_5".equals(value) || "dm_rule_6".equals(value);
    }

    public static boolean isConventionRuleOn() {
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "dm_convention_rule", "dm_rule_1", SP_DEFAULT_NAME);
        return "dm_rule_3".equals(value) || "dm_rule_4".equals(value);
    }

    public static boolean isDynamicEmojiOn() {
        String pic = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_dynamic_emoji", "0", SP_DEFAULT_NAME);
        return "1".equals(pic) || "2".equals(pic);
    }

    public static boolean shouldShowBlockLevelHint() {
        // With nothing stored, the default 1 shows the hint until markBlockLevelHintShown writes
        // 0.
        int hasShow = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_blk_level_hint", 1, SP_DEFAULT_NAME);
        return hasShow == 1;
    }

    public static void markBlockLevelHintShown() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_blk_level_hint", 0, SP_DEFAULT_NAME);
    }

    public static boolean shouldShowSimpleHint() {
        if (simpleHintCount == -1) {
            simpleHintCount = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_show_simple_hint", 0, SP_DEFAULT_NAME);
        }
        // True while fewer than 2 hints are recorded. Call this before addSimpleHintCount() so the count is loaded,
        // otherwise addSimpleHintCount() increments from -1.
        return simpleHintCount < 2;
    }

    public static void addSimpleHintCount() {
        // Increments the cached value and writes it; it depends on shouldShowSimpleHint having
        // loaded the count first.
        simpleHintCount++;
        SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_show_simple_hint", simpleHintCount, SP_DEFAULT_NAME);
    }

    public static boolean shouldShowRiteSkill() {
        if (skillShowTimes == -1) {
            skillShowTimes = SharedPreferencesFactory.get(QyContext.getAppContext(), "rite_skill_show_times", 0, SP_CONVENTION_NAME);
        }
        // Compares the cached count only. The daily reset happens in addRiteSkillShowTimes(), not here.
        return skillShowTimes < 5;
    }

    public static void addRiteSkillShowTimes() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        String date = SharedPreferencesFactory.get(QyContext.getAppContext(), "rite_skill_show_date", "", SP_CONVENTION_NAME);
        // A stored date other than today restarts the count at 1 and stores today's date. If
        // shouldShowRiteSkill has not loaded the cache yet, a same-day call increments from -1.
        if (currentDate.equals(date)) {
            skillShowTimes++;
        } else {
            skillShowTimes = 1;
            SharedPreferencesFactory.set(QyContext.getAppContext(), "rite_skill_show_date", currentDate, SP_CONVENTION_NAME);
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), "rite_skill_show_times", skillShowTimes, SP_CONVENTION_NAME);
    }


    /**
     * 获取语音弹幕总开关状态
     */
    public static boolean isVoiceSwitchOn() {
        if (voiceSwitchState == -1) {
            voiceSwitchState = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_voice_switch", 0, SP_DEFAULT_NAME);
        }
        return voiceSwitchState == 1;
    }

    /**
     * 点击手动关闭开关的aid list
     */
    private static LinkedList<String> loadClosedAidKeys() {
        LinkedList<String> list = new LinkedList<>();
        String jsonString = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmaku_switch_close_list", "", SP_DEFAULT_NAME);
        // Nothing stored, or JSON that Gson maps to null, gives an empty list rather than null.
        if (!TextUtils.isEmpty(jsonString)) {
            Type type = new TypeToken<LinkedList<String>>() {
            }.getType();
            list = new Gson().fromJson(jsonString, type);
            if (list == null) {
                list = new LinkedList<>();
            }
        }
        return list;
    }

    /**
     * 判断当前aid是否点击过手动关闭
     */
    public static boolean isManuallyClosed(String aidKey) {
        // An empty cache is treated as not loaded, so while nothing is closed each call reads
        // storage again.
        if (BaseCollectionUtils.isNullOrEmpty(closedAidKeys)) {
            closedAidKeys = loadClosedAidKeys();
        }
        DanmakuLog.debug(TAG, "manual close is : %s", closedAidKeys.contains(aidKey));
        return closedAidKeys.contains(aidKey);
    }

    /**
     * 删除手动关闭开关的点击记录
     */
    public static void removeClosedAid(String aidKey) {
        if (TextUtils.isEmpty(aidKey)) {
            return;
        }
        if (BaseCollectionUtils.isNullOrEmpty(closedAidKeys)) {
            closedAidKeys = loadClosedAidKeys();
        }
        if (closedAidKeys.contains(aidKey)) {
            closedAidKeys.remove(aidKey);
            DanmakuLog.debug(TAG, "remove aid_key : %s", aidKey);
            // The remaining list is rewritten. When the last entry goes, the stored key is removed
            // instead of being saved as an empty array.
            if (!BaseCollectionUtils.isNullOrEmpty(closedAidKeys)) {
                SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_switch_close_list", new Gson().toJson(closedAidKeys), SP_DEFAULT_NAME);
            } else {
                SharedPreferencesFactory.remove(QyContext.getAppContext(), "danmaku_switch_close_list", SP_DEFAULT_NAME);
            }
        }
    }

    /**
     * 获取弹幕字体的大小
     */
    public static int getFontSize() {
        String pic = SharedPreferencesFactory.get(QyContext.getAppContext(), "danmu_sd_new", "a", SP_DEFAULT_NAME);
        // An empty value, "a" or "b" means no custom size, and 0 is returned.
        if (TextUtils.isEmpty(pic) || "a".equals(pic) || "b".equals(pic)) {
            return 0;
        }
        // The first two characters of the trimmed value are dropped and the rest is parsed. Only
        // sizes above 20 are returned, converted with DensityUtils.toPx; a value ending in "24"
        // gives toPx(24), while one ending in "18" gives 0.
        if (pic.trim().length() > 2) {
            String size_text = pic.trim().substring(2);
            if (!TextUtils.isEmpty(size_text)) {
                try {
                    int size = Integer.parseInt(size_text);
                    if (size > 20) {
                        return DensityUtils.toPx(size);
                    }
                } catch (NumberFormatException e) {
                    DanmakuLogReporter.keepLogToFeedBackFile(TAG, "NumberFormatException :%s", e.getMessage());
                }
            }
        }

        return 0;
    }

    /**
     * 记录手动关闭的开关记录
     */
    public static void addClosedAid(String aidKey) {
        if (TextUtils.isEmpty(aidKey)) {
            return;
        }
        if (BaseCollectionUtils.isNullOrEmpty(closedAidKeys)) {
            closedAidKeys = loadClosedAidKeys();
        }
        // At 20 entries the oldest is dropped, but only when the key is new. For example, adding a
        // 21st distinct key removes the first key, so the size stays 20.
        if (closedAidKeys.size() >= 20 && !closedAidKeys.contains(aidKey)) {
            closedAidKeys.removeFirst();
        }
        // A key that is already present is neither added again nor moved, and no write is made.
        if (!closedAidKeys.contains(aidKey)) {
            closedAidKeys.addLast(aidKey);
            DanmakuLog.debug(TAG, "add aid_key : %s", aidKey);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "danmaku_switch_close_list", new Gson().toJson(closedAidKeys), SP_DEFAULT_NAME);
        }
    }

    /**
     * 记录剧透提示的展示次数
     */
    public static void addSpoilerTipsShowTimes() {
        spoilerTipsShowTimes = SharedPreferencesFactory.get(QyContext.getAppContext(), "spoiler_tips_show_times", 0, SP_DEFAULT_NAME);
        spoilerTipsShowTimes++;
        // Once the stored count is 2, the increment to 3 is not written, so the stored value never
        // goes above 2.
        if (spoilerTipsShowTimes > 2) {
            return;
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), "spoiler_tips_show_times", spoilerTipsShowTimes, SP_DEFAULT_NAME);
        DanmakuLog.info(TAG, "sShowSpoilerTips: %d", spoilerTipsShowTimes);
    }

}
