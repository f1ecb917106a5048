/*
 * Records playback of one video per instance. It sends start and end records through the agent
 * mHVTAgent and keeps unsent end records in SharedPreferences until they are sent. Call initVideo
 * first, because it sets mUpId, which every record and the save/delete logic key on.
 * saveHvtEndData appends an end record to a JSON array stored under one key, and records the upid
 * in the static sUpIdSet so the same upid is not saved twice. sendHvtEndData sends a record with
 * code 3, then removes all stored records with this instance's upid, frees the upid in sUpIdSet
 * and clears mUpId.
 */
package org.velreren.android.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalsavan.analytics.a21Aux.c;
import com.jalsavan.analytics.b;
import com.velreren.baselib.utils.g;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HVTAgentStatistics {

    private static final String TAG = "HVTAgentStatistics";

    /**
     * Every duration sent is divided by this with integer division, so milliseconds become whole
     * seconds rounded down; 1999 ms becomes 1.
     */
    private static final int MILLISECOND = 1000; //相当于 1秒

    private static final String QY_MEDIA_PLAYER_SP_FILE = "qy_media_player_sp";
    private static final String QY_MEDIA_PLAYER_IR_END_DATA = "qy_media_player_ir_end_data";

    private b mHVTAgent;

    private Context mContext;

    private c mCallbackInterface = null;

    private String mUpId;

    // init static upid hash, don't send end data if sUpIdSet contain upid
    public static HashSet<String> sUpIdSet = new HashSet<>();

    public static void init(Context context){
        b.a(context, 1);
    }

    public HVTAgentStatistics(Context context){
        // Only the application context is kept, so the instance never holds the caller's context.
        mContext = context.getApplicationContext();
        mHVTAgent = new b(mContext, "UA-iqiyi-14000101");
        // In release builds mCallbackInterface stays null, and null is what gets passed with each
        // send.
        if(DebugLog.isDebug()){
            mCallbackInterface = new c(){
                @Override
                public void callback(int code) {
                    if(code == 0){
                        DebugLog.d(TAG, "send data to IR successfully");
                    } else {
                        DebugLog.d(TAG, "send data to IR failed");
                    }
                }
            };
        }
    }

    /**
     * mUpId must be set before generateOptionsObject, which reads it into the "upid" field.
     */
    public void initVideo(String vid, String upId, long totalTime){
        this.mUpId = upId;
        JSONObject contextData = new JSONObject();
        JSONObject contentData = generateOptionsObject(vid, totalTime);
        try {
            contextData.put("type", "manual");
        } catch (JSONException e) {
            DebugLog.d(TAG, "initVideo error");
            e.printStackTrace();
        }
        if(DebugLog.isDebug()){
            DebugLog.v(TAG, "initVideo = " ,contentData.toString());
        }
        mHVTAgent.a(contextData, contentData);
    }

    public void sendHvtStartData(String vid, long totalTime){
        JSONObject contentData = generateOptionsObject(vid, totalTime);
        if(DebugLog.isDebug()){
            DebugLog.d(TAG, "sendHvtStartToIR = " , contentData.toString());
        }
        // It uses the upid from the most recent initVideo, or has none if initVideo was never
        // called, since org.json drops a key put with a null value.
        mHVTAgent.a(1, contentData, mCallbackInterface);
    }

    /**
     * @param position 毫秒为单位
     */
    public JSONObject generateEndOptionsObject(String vid, long position, long spendTime, long duration) {
        JSONObject contentData = new JSONObject();
        try {
            contentData.put("device_name", getDeviceName());

            JSONObject contentInfo = new JSONObject();
            contentInfo.put("v_id", vid);
            contentInfo.put("len", duration / MILLISECOND);
            contentData.put("info", contentInfo);

            contentData.put("upid", mUpId);
            contentData.put("spend", spendTime / MILLISECOND);
            contentData.put("progress", position / MILLISECOND);
        } catch (JSONException e) {
            DebugLog.d(TAG, "generateEndOptionsObject error");
            e.printStackTrace();
        }

        return contentData;
    }

    public void sendHvtEndData(JSONObject jo){
        if(jo == null) {
            return;
        }

        DebugLog.d(TAG, "sendHvtEndToIR = " , jo.toString());

        mHVTAgent.a(3, jo, mCallbackInterface);
        // This runs after the send regardless of its result, which only reaches the debug
        // callback.
        deleteSentEndData();
    }

    /**
     * 保存终点帧数据
     */
    public void saveHvtEndData(String vid, long position, long spendTime, long duration){
        // don't save end data if sUpIdSet contain upid
        if (mUpId == null || sUpIdSet.contains(mUpId)) {
            return;
        }
        JSONObject contentData = generateEndOptionsObject(vid, position, spendTime, duration);
        String backupData = SharedPreferencesFactory.get(mContext, QY_MEDIA_PLAYER_IR_END_DATA, "", HVTAgentStatistics.QY_MEDIA_PLAYER_SP_FILE);
        JSONArray jsonArray = null;
        // An empty stored value starts a new array. Otherwise the new record is appended to the
        // existing ones.
        if(TextUtils.isEmpty(backupData)) {
            jsonArray = new JSONArray();
            jsonArray.put(contentData);
        } else {
            try {
                jsonArray = new JSONArray(backupData);
                jsonArray.put(contentData);
            } catch (JSONException e) {
                // If the stored text fails to parse, jsonArray stays null and the empty string is
                // written below.
                e.printStackTrace();
            }
        }
        // The upid is recorded even when the write below stores an empty string.
        sUpIdSet.add(mUpId);
        SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA, jsonArray != null ? jsonArray.toString() : "", QY_MEDIA_PLAYER_SP_FILE, true);
    }

    /**
     * Rebuilds the stored array without the records whose "upid" equals mUpId. Records with no or
     * empty upid are kept.
     */
    private synchronized void deleteSentEndData() {
        if (mUpId == null) {
            return;
        }
        String backupData = SharedPreferencesFactory.get(mContext, QY_MEDIA_PLAYER_IR_END_DATA, "", HVTAgentStatistics.QY_MEDIA_PLAYER_SP_FILE);
        if(TextUtils.isEmpty(backupData)){
            return;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray backupDataArray = new JSONArray(backupData);
            JSONObject tmp;
            for(int i = 0; i < backupDataArray.length(); i++){
                tmp = backupDataArray.optJSONObject(i);
                String upid = tmp.optString("upid", "");
                if(!TextUtils.isEmpty(upid) && mUpId.equals(upid)){
                    continue;
                }
                jsonArray.put(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sUpIdSet.remove(mUpId);
        // Clearing mUpId makes later saves and deletes on this instance return early until
        // initVideo sets a new one.
        mUpId = null;
        SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA, jsonArray.toString(), HVTAgentStatistics.QY_MEDIA_PLAYER_SP_FILE, true);
    }


    private String getEndDataTvId(JSONObject jo){
        if(jo == null) {
            return "";
        }
        JSONObject info = jo.optJSONObject("info");
        if(info != null){
            return info.optString("v_id", "");
        }
        return "";
    }

    private String getDeviceName() {
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When g.e(model) holds, the manufacturer alone is returned.
        if (g.e(model))
            return manu;
        else if (model.contains(manu)){
            // This avoids repeating the maker: manufacturer "Maker" with model "Maker M10" gives
            // "Maker M10", while model "M10" gives "M10 Maker".
            return model;
        } else {
            return model + " " + manu ;
        }
    }

    private JSONObject generateOptionsObject(String vid, long totalTime) {
        JSONObject contentData = new JSONObject();
        try {
            contentData.put("device_name", getDeviceName());

            JSONObject contentInfo = new JSONObject();
            contentInfo.put("v_id", vid);
            contentInfo.put("len", totalTime / MILLISECOND);
            contentData.put("info", contentInfo);

            contentData.put("upid", mUpId);

            // Start and init records always report zero time spent. Only end records carry a
            // measured spend and a progress.
            contentData.put("spend", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contentData;
    }
}
