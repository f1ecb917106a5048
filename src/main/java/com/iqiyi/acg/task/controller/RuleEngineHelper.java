/*
 * Builds the query parameters and JSON body for task-reward requests sent to a rule engine, chosen
 * by TaskType. generateRequestMap starts from the task code, adds a timestamp and an app key, and
 * for some community types adds audit control parameters. It then signs everything with
 * TaskUtils.sign. generateBodyJSONObj picks one API type per task type and nests under it a body
 * of common user and device fields, channelCode and grouped rule-engine fields. No method keeps
 * state, so each call reads the current user, device and app version afresh.
 */
package com.iqiyi.acg.task.controller;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.task.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class RuleEngineHelper {

    /**
     * Maps a task type to the task_code parameter. Several types share one code. Null or any
     * unlisted type gives an empty string rather than null, and generateRequestMap still puts that
     * in the map and signs it.
     */
    public static String getTaskCodeByTaskType(TaskType type) {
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
                    return "comic_task_complete";
                case TASK_ALL_FREE_7:
                case TASK_ALL_FREE_7_01:
                case TASK_ALL_FREE_7_02:
                case TASK_ALL_FREE_7_03:
                    return "comic_general_sign_in";
                case TASK_ONCE_FOCUS:
                    return "comic_focus_task";
                case TASK_ONCE_COLLECT:
                    return "comic_collect_task";
                case TASK_ONCE_READ_17_MIN:
                    return "comic_read17_task";
                case TASK_DEEP_SEQUENCE_LIST:
                    return "growth_task_sequence_list";
                case TASK_COMMUNITY_5_LIKES:
                    return "shequ_dianzan5";
                case TASK_SEND_FEED:
                case TASK_SHARE_FEED:
                case TASK_LOGIN_APP:
                    return "shequScoreAdd";
                case TASK_LIKE_5_FEEDS:
                case TASK_FOLLOW_3_USERS:
                    return "shequTaskComplete";
                case TASK_DEEP_LOGIN:
                case TASK_DEEP_COLLECT:
                case TASK_DEEP_SUB:
                case TASK_DEEP_READ_10:
                    return "growth_task_complete";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Maps a task type to the channelCode used in both the JSON body and the control params, and
     * gives null for unlisted types. type must be non-null, because switching on a null enum
     * throws NullPointerException.
     */
    @Nullable
    public static String getChannelCodeByTaskType(TaskType type) {
        switch (type) {
            case TASK_SIGN:
                return "SIGN_IN";
            case TASK_COMMUNITY_COMMENT:
                return "COMMENT";
            case TASK_COLLECT:
                return "COLLECT";
            case TASK_SHARE:
                return "SHARE";
            case TASK_FUN_GIFT:
                return "FUN_gift";
            case TASK_READ_10:
                return "READ_8_MIN";
            case TASK_READ_30:
                return "READ_30_MIN";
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
            default:
                return null;
        }
    }

    /**
     * Builds the signed parameter map for one task request; only classes in this package can call
     * it. For TASK_LOGIN_APP the map holds task_code "shequScoreAdd", the timestamp, appKey,
     * fifteen control params including channelCode "LoginApp", and finally sign.
     */
    static Map<String, String> generateRequestMap(TaskType taskType) {
        Map<String, String> map = new HashMap<>();
        map.put("task_code", RuleEngineHelper.getTaskCodeByTaskType(taskType));
        // Uses the raw local clock in milliseconds, without the server offset that
        // TaskUtils.getVerifyTimeStamp applies.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appKey", "comic_android");

        //控制条件参数
        Map<String, String> ctrlParams = getControlParams(taskType);
        // The control params use keys different from the three above, so putAll adds entries
        // without overwriting any. Types other than the five feed types add nothing.
        map.putAll(ctrlParams);

        // The signature must be taken after every other parameter is in the map, because
        // TaskUtils.sign covers only the entries present; a key added later would go out unsigned.
        // The sign entry itself is not part of the signed text.
        String sign = TaskUtils.sign(map, "YOUR_SIGN_TOKEN");
        map.put("sign", sign);
        return map;
    }

    /**
     * Chooses the API types whose bodies generateBodyJSONObj builds. Each listed type yields
     * exactly one entry, while null or an unlisted type yields an empty list and so an empty body.
     */
    private static List<String> getApiTypesByTaskType(TaskType taskType) {
        List<String> list = new ArrayList<>();
        if (taskType != null) {
            switch (taskType) {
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
                    list.add("growth_score_add");
                    break;
                case TASK_FUN_GIFT:
                    list.add("growth_score_add_2");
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
                    list.add("growth_task_complete");
                    break;
                case TASK_DEEP_SEQUENCE_LIST:
                    list.add("growth_task_sequence_list");
                    break;
                case TASK_COMMUNITY_5_LIKES:
                    list.add("growth_score_getReward");
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Starts from the fields of getCommonJsonObject and adds rule-engine fields by group. type
     * must be non-null.
     */
    private static JSONObject generateApiBody(TaskType type) {
        JSONObject commonJsonObject = getCommonJsonObject(type);
        try {
            // 填充CM规则引擎的个性化字段（按任务类型的序号分组）
            switch (type.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 16:
                case 17:
                    commonJsonObject.put("verticalCode", "CM");
                    commonJsonObject.put("typeCode", "CM_EXP,CM_FULI");
                    break;
                case 15:
                    commonJsonObject.put("verticalCode", "CM");
                    commonJsonObject.put("typeCode", "CM_FULI");
                    break;
                case 18:
                    commonJsonObject.put("verticalCode", "CM");
                    commonJsonObject.put("typeCode", "CM_BUD1");
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    commonJsonObject.put("verticalCode", "MSN");
                    commonJsonObject.put("typeCode", "fengling");
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                    commonJsonObject.put("verticalCode", "iQIYI");
                    commonJsonObject.put("typeCode", "point");
                    commonJsonObject.put("sequenceGroup", "dongman");
                    commonJsonObject.put("channelGroup", "188");
                    // This group replaces agenttype, srcplatform, appver and agentversion, which
                    // getCommonJsonObject already set, with fixed values, because JSONObject.put
                    // overwrites an existing key.
                    commonJsonObject.put("agenttype", "21");
                    commonJsonObject.put("srcplatform", "21");
                    commonJsonObject.put("appver", "9.11.5");
                    commonJsonObject.put("agentversion", "9.11.5");
                    break;

                default:
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return commonJsonObject;
    }

    /**
     * Fills the fields shared by every API body: user id ("0" when logged out), device id,
     * platform, version and channel code. A null channel code leaves the key out, because
     * JSONObject.put with a null value removes the key.
     */
    private static JSONObject getCommonJsonObject(TaskType command) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", TaskUtils.getUserId());
            object.put("agenttype", RuleEngineHelper.getAgentType());
            object.put("agentversion", ComicUtilsModule.getAppVersion());
            object.put("srcplatform", RuleEngineHelper.getSrcPlatform());
            object.put("appver", ComicUtilsModule.getAppVersion());
            object.put("deviceId", TaskUtils.getDeviceId());
            object.put("channelCode", RuleEngineHelper.getChannelCodeByTaskType(command));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the request body as one JSON object keyed by API type. For TASK_FUN_GIFT the result
     * is {"growth_score_add_2": {userId, agenttype, …, channelCode "FUN_gift"}}, plus whatever
     * generateApiBody adds for that type's position.
     */
    static JSONObject generateBodyJSONObj(TaskType taskType) {
        List<String> list = getApiTypesByTaskType(taskType);
        JSONObject object = new JSONObject();
        if (list != null && list.size() > 0) {
            try {
                for (String apiType : list) {
                    if (TextUtils.isEmpty(apiType)) {
                        continue;
                    }
                    // Each API type gets a freshly built object, so no two entries share a
                    // JSONObject instance.
                    JSONObject jsonObject = generateApiBody(taskType);
                    if (jsonObject == null) {
                        continue;
                    }
                    object.put(apiType, jsonObject);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Adds audit control params only for the five community feed types; every other type gets an
     * empty map. These values reach the query map and its signature, not the JSON body. taskType
     * must be non-null here too.
     */
    private static Map<String, String> getControlParams(TaskType taskType) {
        Map<String, String> map = new HashMap<>();

        switch (taskType) {
            case TASK_SEND_FEED:
            case TASK_SHARE_FEED:
            case TASK_LOGIN_APP:
            case TASK_LIKE_5_FEEDS:
            case TASK_FOLLOW_3_USERS:
                map.put("biz_code", "acg");
                map.put("biz_name", "bonus_points_audit");
                map.put("phone", UserInfoModule.getUserPhone());
                map.put("qyid", TaskUtils.getDeviceId());
                map.put("dfp", RuleEngineHelper.getDfp());
                map.put("ua", "iqiyi_acg");
                map.put("agenttype", RuleEngineHelper.getAgentType());
                map.put("agentversion", ComicUtilsModule.getAppVersion());
                map.put("srcplatform", RuleEngineHelper.getSrcPlatform());
                map.put("appver", ComicUtilsModule.getAppVersion());
                map.put("authCookie", UserInfoModule.getAuthCookie());
                map.put("verticalCode", "MSN");
                map.put("typeCode", "fengling");
                map.put("userId", TaskUtils.getUserId());
                // Same channel code as in the JSON body, for example "SendFeed" for
                // TASK_SEND_FEED.
                map.put("channelCode", RuleEngineHelper.getChannelCodeByTaskType(taskType));
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * Reads the device fingerprint sent as dfp. It hands the fingerprint module a
     * FingerPrintExBean that carries the application context and casts the reply to String.
     */
    public static String getDfp() {
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

    /**
     * Fixed agenttype for rule-engine requests. TaskUtils.getCommonRequestParam sends "115" as
     * agentType instead.
     */
    private static String getAgentType() {
        return "60";
    }

    /**
     * Fixed srcplatform used by both the JSON body and the control params.
     */
    private static String getSrcPlatform() {
        return "60";
    }
}
