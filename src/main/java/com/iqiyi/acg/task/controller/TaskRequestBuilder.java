/*
 * Builds the request payloads for task-centre calls from a TaskType. buildTaskJson picks a growth
 * key for the type and stores, under that key, a JSON object of user and device fields plus
 * vertical and type codes chosen by the type's ordinal. buildSignedParams builds a flat string map
 * of task code, timestamp and app key, adds extra fields for five community types, then signs the
 * map through TaskCenterUtils.signParams. getChannelCode and getTaskCode translate a type into the
 * server's strings and feed both builders.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.task.utils.TaskCenterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRequestBuilder {

    /**
     * getGrowthKeys yields zero or one key, so the result is either {} (null or unmapped type) or
     * one entry. For TASK_FUN_GIFT, for example, it is {"growth_score_add_2": {...base
     * fields...}}.
     */
    static JSONObject buildTaskJson(TaskType type) {
        List<String> growKeys = getGrowthKeys(type);
        JSONObject taskJson = new JSONObject();
        if (growKeys != null && growKeys.size() > 0) {
            try {
                for (String key : growKeys) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    JSONObject typeParams = buildTypeParams(type);
                    if (typeParams == null) {
                        continue;
                    }
                    taskJson.put(key, typeParams);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return taskJson;
    }

    /**
     * The returned map is what gets sent, including the "sign" entry.
     */
    static Map<String, String> buildSignedParams(TaskType type) {
        Map<String, String> map = new HashMap<>();
        map.put("task_code", getTaskCode(type));
        // Milliseconds since the epoch, taken fresh on every call, so two calls for the same type
        // sign differently.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appKey", "YOUR_APP_KEY");

        Map<String, String> buildCommonParams = buildCommonParams(type);
        // The common keys do not overlap the three above, so nothing is overwritten.
        map.putAll(buildCommonParams);

        // The signature is computed over every entry except "sign" itself, which is added
        // afterwards. For TASK_SIGN it covers three entries, giving four in the result. For
        // TASK_SEND_FEED it covers 3 + 15 = 18 entries, giving 19.
        String s = TaskCenterUtils.signParams(map, "YOUR_APP_SECRET");
        map.put("sign", s);
        return map;
    }

    // 不同的type对应不同的key
    private static List<String> getGrowthKeys(TaskType type) {
        // Each listed type adds exactly one key. Types not listed, and null, leave the list empty.
        List<String> keys = new ArrayList<>();
        if (type != null) {
            switch (type) {
                case TASK_SIGN:
                case TASK_READ_10:
                case TASK_READ_30:
                case TASK_COLLECT:
                case TASK_SHARE:
                case TASK_COMMUNITY_COMMENT:
                case TASK_COMMUNITY_PUBLISH:
                case TASK_ALL_FREE_7:
                case TASK_ALL_FREE_7_01:
                case TASK_ALL_FREE_7_02:
                case TASK_ALL_FREE_7_03:
                case TASK_SEND_FEED:
                case TASK_SHARE_FEED:
                case TASK_LOGIN_APP:
                case TASK_CARD_READ_10:
                case TASK_CARD_READ_30:
                case TASK_CARD_EXPLORE:
                    keys.add("growth_score_add");
                    break;
                case TASK_FUN_GIFT:
                    keys.add("growth_score_add_2");
                    break;
                case TASK_ONCE_FOCUS:
                case TASK_ONCE_COLLECT:
                case TASK_ONCE_READ_17_MIN:
                case TASK_LIKE_5_FEEDS:
                case TASK_FOLLOW_3_USERS:
                case TASK_DEEP_LOGIN:
                case TASK_DEEP_COLLECT:
                case TASK_DEEP_SUB:
                case TASK_DEEP_READ_10:
                    keys.add("growth_task_complete");
                    break;
                case TASK_DEEP_SEQUENCE_LIST:
                    keys.add("growth_task_sequence_list");
                    break;
                case TASK_COMMUNITY_5_LIKES:
                    keys.add("growth_score_getReward");
                    break;
            }
        }
        return keys;
    }

    @Nullable
    public static String getChannelCode(TaskType type) {
        switch (type) {
            case TASK_SIGN:
                return "SIGN_IN";
            case TASK_READ_10:
                return "READ_8_MIN";
            case TASK_READ_30:
                return "READ_30_MIN";
            case TASK_COLLECT:
                return "COLLECT";
            case TASK_SHARE:
                return "SHARE";
            case TASK_FUN_GIFT:
                return "FUN_gift";
            case TASK_COMMUNITY_COMMENT:
                return "COMMENT";
            case TASK_COMMUNITY_PUBLISH:
                return "SEND_FEED";
            case TASK_ALL_FREE_7:
                return "FREE_ALL7DAY";
            case TASK_ALL_FREE_7_01:
                return "FREE_ALL7DAY01";
            case TASK_ALL_FREE_7_02:
                return "FREE_ALL7DAY02";
            case TASK_ALL_FREE_7_03:
                return "FREE_ALL7DAY03";
            case TASK_ONCE_FOCUS:
                return "oneoff_focus";
            case TASK_ONCE_COLLECT:
                return "oneoff_collect";
            case TASK_ONCE_READ_17_MIN:
                return "oneoff_read17";
            case TASK_COMMUNITY_5_LIKES:
                return "LIKE_5_FEEDS";
            case TASK_SEND_FEED:
                return "SendFeed";
            case TASK_SHARE_FEED:
                return "shareFeed";
            case TASK_LOGIN_APP:
                return "LoginApp";
            case TASK_LIKE_5_FEEDS:
                return "Like5Feeds";
            case TASK_FOLLOW_3_USERS:
                return "Follow3Users";
            case TASK_DEEP_LOGIN:
                return "cm_down";
            case TASK_DEEP_COLLECT:
                return "cm_collect";
            case TASK_DEEP_SUB:
                return "cm_sub";
            case TASK_DEEP_READ_10:
                return "cm_read10";
            case TASK_CARD_READ_10:
                return "READ_10_MIN";
            case TASK_CARD_READ_30:
                return "READ_30_MIN";
            case TASK_CARD_EXPLORE:
                return "EXPLORE";
            default:
                // Reached for TASK_DEEP_SEQUENCE_LIST among others. buildBaseJson then puts null,
                // which org.json's put treats as removing the key, so channelCode is simply
                // absent.
                return null;
        }
    }
    /**
     * Holds the fields shared by every growth payload. buildTypeParams adds to it and may
     * overwrite agenttype, srcplatform, appver and agentversion after it returns.
     */
    private static JSONObject buildBaseJson(TaskType type) {
        JSONObject main = new JSONObject();
        try {
            main.put("userId", TaskCenterUtils.getUserId());
            main.put("agenttype", getAgentType());
            // agentversion and appver carry the same app version value.
            main.put("agentversion", DeviceInfo.getAppVersion());
            main.put("srcplatform", getSrcPlatform());
            main.put("appver", DeviceInfo.getAppVersion());
            main.put("channelCode", getChannelCode(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }

    private static JSONObject buildTypeParams(TaskType type) {
        JSONObject json = buildBaseJson(type);
        try {
            // the cases are ordinals of TaskType
            switch (type.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 16:
                case 17:
                    json.put("verticalCode", "CM");
                    json.put("typeCode", "CM_EXP,CM_FULI");
                    break;
                case 15:
                    json.put("verticalCode", "CM");
                    json.put("typeCode", "CM_FULI");
                    break;
                case 30:
                case 26:
                case 29:
                case 27:
                case 28: {
                    json.put("verticalCode", "MSN");
                    json.put("typeCode", "fengling");
                    break;
                }
                case 31:
                case 32:
                case 33:
                case 34:
                // These cases replace the four platform and version fields that buildBaseJson set
                // from the device with fixed values, because a second put on the same key
                // overwrites.
                case 35: {
                    json.put("verticalCode", "iQIYI");
                    json.put("typeCode", "point");
                    json.put("sequenceGroup", "dongman");
                    json.put("channelGroup", "188");
                    json.put("agenttype", "21");
                    json.put("srcplatform", "21");
                    json.put("appver", "9.11.5");
                    json.put("agentversion", "9.11.5");
                    break;
                }
                case 18: {
                    json.put("verticalCode", "CM");
                    // verticalCode is put first, so if any step of this getter chain throws, the
                    // catch below leaves a payload with verticalCode "CM" but no typeCode.
                    json.put("typeCode", SeedController.getInstance().getSeedStatus().getData().getCurrentSeed());
                    break;
                }
                case 23:
                case 24:
                case 25: {
                    json.put("verticalCode", "CM");
                    json.put("typeCode", "CM_CK");
                    break;
                }
                default:
                    break;
            }

        } catch (Throwable e) {
            // The object is returned as filled up to the failing put, never null, so the null
            // check in buildTaskJson never skips a key.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the five listed community types get fields, and every other type returns an empty map.
     * A null type throws here from the enum switch, even though getTaskCode accepts null.
     */
    private static Map<String, String> buildCommonParams(TaskType type) {
        Map<String, String> common = new HashMap<>();
        switch (type) {
            case TASK_SEND_FEED:
            case TASK_SHARE_FEED:
            case TASK_LOGIN_APP:
            case TASK_LIKE_5_FEEDS:
            case TASK_FOLLOW_3_USERS: {
                common.put("biz_code", "acg");
                common.put("biz_name", "bonus_points_audit");
                // User phone, device channel, fingerprint and auth cookie all go into the signed
                // map, so any change to them alters the signature.
                common.put("phone", UserInfoModule.getUserPhone());
                common.put("qyid", DeviceIds.getChannel(AppGlobals.appContext));
                common.put("dfp", DeviceInfo.getDfp());
                common.put("ua", "iqiyi_acg");
                common.put("agenttype", getAgentType());
                common.put("agentversion", DeviceInfo.getAppVersion());
                common.put("srcplatform", getSrcPlatform());
                common.put("appver", DeviceInfo.getAppVersion());
                common.put("authCookie", UserInfoModule.getAuthCookie());
                common.put("verticalCode", "MSN");
                common.put("typeCode", "fengling");
                common.put("userId", TaskCenterUtils.getUserId());
                common.put("channelCode", getChannelCode(type));
                break;
            }
            default:
                break;
        }
        return common;
    }

    public static String getTaskCode(TaskType type) {
        // Stays "" for null or any type not matched below, and that empty string is still put as
        // task_code by buildSignedParams.
        String taskCode = "";
        if (type != null) {
            switch (type) {
                case TASK_SIGN:
                case TASK_READ_10:
                case TASK_READ_30:
                case TASK_COLLECT:
                case TASK_SHARE:
                case TASK_FUN_GIFT:
                case TASK_COMMUNITY_COMMENT:
                case TASK_COMMUNITY_PUBLISH:
                    taskCode = "comic_task_complete";
                    break;
                case TASK_ALL_FREE_7:
                case TASK_ALL_FREE_7_01:
                case TASK_ALL_FREE_7_02:
                case TASK_ALL_FREE_7_03:
                    taskCode = "comic_general_sign_in";
                    break;
                case TASK_ONCE_FOCUS:
                    taskCode = "comic_focus_task";
                    break;
                case TASK_ONCE_COLLECT:
                    taskCode = "comic_collect_task";
                    break;
                case TASK_ONCE_READ_17_MIN:
                    taskCode = "comic_read17_task";
                    break;
                // The same string also serves as this type's growth key in getGrowthKeys.
                case TASK_DEEP_SEQUENCE_LIST:
                    taskCode = "growth_task_sequence_list";
                    break;
                case TASK_COMMUNITY_5_LIKES:
                    taskCode = "shequ_dianzan5";
                    break;
                case TASK_SEND_FEED:
                case TASK_SHARE_FEED:
                case TASK_LOGIN_APP:
                    taskCode = "shequScoreAdd";
                    break;
                case TASK_LIKE_5_FEEDS:
                case TASK_FOLLOW_3_USERS:
                    taskCode = "shequTaskComplete";
                    break;
                case TASK_DEEP_LOGIN:
                case TASK_DEEP_COLLECT:
                case TASK_DEEP_SUB:
                case TASK_DEEP_READ_10:
                    taskCode = "growth_task_complete";
                    break;
                case TASK_CARD_READ_10:
                case TASK_CARD_READ_30:
                    taskCode = "comic_watch_task";
                    break;
                case TASK_CARD_EXPLORE:
                    taskCode = "comic_explore_task";
                    break;
                default:
                    break;
            }
        }
        return taskCode;
    }

    /**
     * Returns the same fixed "60" as getSrcPlatform. Both are used by buildBaseJson and
     * buildCommonParams, and ordinals 31 to 35 override the JSON copies with "21".
     */
    private static String getAgentType() {
        return "60";
    }

    private static String getSrcPlatform() {
        return "60";
    }
}
