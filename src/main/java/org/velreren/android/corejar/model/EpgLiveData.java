/*
 * Holds a live episode's status and billing-error details and fills itself from a JSON reply.
 * parseJson reads msgType first, and only a non-empty msgType leads on to the msgBody object,
 * whose top-level fields, nested episode info and billing info two helpers copy into the public
 * fields. Every parse method mutates and returns this same instance. Fields are overwritten only
 * when their key is present, so a reused object keeps values from earlier replies.
 */
package org.velreren.android.corejar.model;

import org.velreren.basecore.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgLiveData implements Serializable
{
    /*
    {
        "canReplay": true,
        "channelID": "1472500900",
        "tvID": "1095097700",
        "serverTime": "1453091998951",
        "startTime": "1453091998951",
        "endTime": "1453091998951"

    }
    * */
    private static final long serialVersionUID = -6359337684487198083L;
    public boolean canReplay;
    public String  channelID;
    public String  tvID;
    public String  vodID;
    public long    serverTime;
    public long    updateServerTime;
    public long    startTime;
    public long    endTime;
    public String  failType;
    public String  vrsResult;
    public long    liveDuration;
    public boolean isLiving;
    public boolean is_charge;
    /**
     * Transient because BossInfo does not implement Serializable, so serializing a filled instance
     * would otherwise fail; after deserialization this field is null.
     */
    public transient BossInfo  bossInfo;
    public int qd;
    public int pd;
    public String msgType;// 异常结果type，无异常为 null

    public static class BossInfo {
        public int    code;
        public int    response_code;
        public String server_code;
        public String boss_info;


        @Override
        public String toString() {
            return "code = " + code + " response_code="+response_code + " server_code=" + server_code +" boss_info="+boss_info;
        }
    }

    /**
     * Returns this unchanged for null or empty input, and also on malformed JSON, since the
     * JSONException is only printed.
     */
    public EpgLiveData parseJson(String epgLiveDataStr) {

        if(StringUtils.isEmpty(epgLiveDataStr)) return this;
        try {

            JSONObject jsonObject = new JSONObject(epgLiveDataStr);
            if (jsonObject.has("msgType")) {
                msgType = jsonObject.optString("msgType", "");
            }
            // A missing or empty msgType means no exception, so the body is not read. A msgType
            // kept from an earlier parse still counts here, because it is only assigned when the
            // key exists.
            if (StringUtils.isEmpty(msgType)) {
                //不异常。
                return this;
            }
            JSONObject msgBody = null;
            if (jsonObject.has("msgBody")) {
                // Throws if msgBody is not an object, and the catch then ends parsing with only
                // msgType updated.
                msgBody = jsonObject.getJSONObject("msgBody");
            }
            return parseMsgBodyJsonToEpgLiveData(msgBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return this;
    }


    /**
     * Copies the episode fields and then derives liveDuration and isLiving; the derivation must
     * come after all three times are read.
     */
    private void parseEpisodeJson(JSONObject json) {
        if (json == null) return;

        if (json.has("canReplay")) {
            canReplay = json.optBoolean("canReplay", false);
        }

        if (json.has("channelID")) {
            channelID = json.optString("channelID", "");
        }

        if (json.has("tvID")) {
            tvID = json.optString("tvID", "");
        }

        if (json.has("vodID")) {
            vodID = json.optString("vodID", "");
        }

        if (json.has("serverTime")) {
            serverTime = json.optLong("serverTime", 0);

        }

        if (json.has("startTime")) {
            startTime = json.optLong("startTime", 0);
        }

        if (json.has("endTime")) {
            endTime = json.optLong("endTime", 0);
        }

        // liveDuration changes only when end is after start; otherwise it keeps its prior value,
        // which is 0 on a fresh object.
        if (endTime > startTime) {
            liveDuration = endTime - startTime;
        }

        // Example: start 1000, end 5000 and server 3000 give duration 4000 with end >= server, so
        // living; with server 6000 it is not living; start equal to end leaves duration 0, which
        // counts as living.
        if (liveDuration <= 0 || endTime >= serverTime) {
            isLiving = true;
        } else {
            isLiving = false;
        }


    }

    /**
     * Replaces bossInfo only when a billing object is present; missing numeric keys become 0 and
     * missing string keys become empty strings.
     */
    private void parseBossInfoJson(JSONObject json) {
        if (json == null) return;
        bossInfo = new BossInfo();
        bossInfo.code = json.optInt("code", 0);
        bossInfo.response_code = json.optInt("response_code", 0);
        bossInfo.server_code = json.optString("server_code", "");
        bossInfo.boss_info = json.optString("boss_info", "");
    }

    private EpgLiveData parseMsgBodyJsonToEpgLiveData(JSONObject epgLiveDataJson) {
        /*
        * {
            	"msgType": "EXCEPTION",
            	"msgBody": {
                    "eposideInfo":{
                    "canReplay": true,
                        "channelID": "tvID",
                        "tvID": "tvId",
                        "vodID": "VodId",
                        "serverTime": "1453091998951",
                        "startTime": "1453091998951",
                        "endTime": "1453091998951"
                    },
                    "type":"USER_CHARGE",
                    "vrsResult":"T1264",
                    "serverTime":0,
                    "is_charge":true,
                    "qd":110431411,
                    "pd":25,
                    "bossInfo":{
                        "code":10003,
                        "response_code":20024,
                        "server_code":"T1264",
                        "boss_info":"无法观看付费节目"
                    }
                 }
        *
        * }
        * */
        if (epgLiveDataJson == null) return this;
        try {
            // The body-level serverTime goes to updateServerTime, while serverTime itself is set
            // only from the episode info.
            if (epgLiveDataJson.has("serverTime")) {
                updateServerTime = epgLiveDataJson.optLong("serverTime", 0);
            }

            if (epgLiveDataJson.has("type")) {
                failType = epgLiveDataJson.optString("type", "none");
            }

            if (epgLiveDataJson.has("vrsResult")) {
                vrsResult = epgLiveDataJson.optString("vrsResult", "");
            }

            if (epgLiveDataJson.has("qd")) {
                qd = epgLiveDataJson.optInt("qd", 0);
            }

            if (epgLiveDataJson.has("pd")) {
                pd = epgLiveDataJson.optInt("pd", 0);
            }
            // Unlike the other fields, this is assigned on every call, so an absent key resets it
            // to false.
            is_charge = epgLiveDataJson.optBoolean("is_charge", false);

            // The key is read as spelled here. A non-object value throws, and the catch below then
            // skips the billing parse while the fields set above stay.
            if (epgLiveDataJson.has("eposideInfo")) {
                parseEpisodeJson(epgLiveDataJson.getJSONObject("eposideInfo"));
            }

            // optJSONObject yields null for an absent or non-object value, which leaves bossInfo
            // as it was.
            parseBossInfoJson(epgLiveDataJson.optJSONObject("bossInfo"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {

        return "msgType=" + msgType +
                " canReplay=" + canReplay +
                " channelID=" + channelID +
                " tvID=" + tvID +
                " startTime=" + startTime +
                " endTime=" + endTime +
                " serverTime=" + serverTime +
                " failType=" + failType +
                " vrsResult=" + vrsResult +
                " liveDuration=" + liveDuration +
                " isLiving=" + isLiving + "vodID = " + vodID + " is_charge=" + is_charge +"bossInfo="+((bossInfo==null)?"null":bossInfo.toString());
    }
}
