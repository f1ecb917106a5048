package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play-time statistics of a video (album, video and channel ids with the time really played):
 * a play is saved when the page pauses and sent when it ends; a saved play that was never sent
 * goes out with the next upload. Sending hands the record to the player log, the stand-in for the
 * statistics upload, whose address the tree gives nowhere.
 */
class QiYIStatisticsImpl {
    private static final String TAG = "PLAY_SDK_ST";
    private static final String KEY_SAVED = "qiyi_statistics_saved_end";

    private final Context context;

    QiYIStatisticsImpl(Context context) {
        this.context = context;
    }

    void videoStart(String aid, String tvid, String cid) {
        PlayerLog.logDebug(TAG, "video start aid=", aid, " tvid=", tvid, " cid=", cid);
    }

    /** Keeps the play to send later; a later save replaces it. */
    void videoEndSave(String aid, String tvid, String cid, long realPlayDuration) {
        SharedPrefsUtils.putString(context, KEY_SAVED, toJson(aid, tvid, cid, realPlayDuration));
    }

    /** Sends the play and drops the one saved for it. */
    void videoEndAndSendData(String aid, String tvid, String cid, long realPlayDuration) {
        SharedPrefsUtils.putString(context, KEY_SAVED, "");
        send(toJson(aid, tvid, cid, realPlayDuration));
    }

    /** Sends the saved play, if one is left. */
    void processUpLoadSavedEndData() {
        String saved = SharedPrefsUtils.getString(context, KEY_SAVED, "");
        if (!saved.isEmpty()) {
            SharedPrefsUtils.putString(context, KEY_SAVED, "");
            send(saved);
        }
    }

    private static String toJson(String aid, String tvid, String cid, long realPlayDuration) {
        JSONObject json = new JSONObject();
        try {
            json.put("aid", aid).put("tvid", tvid).put("cid", cid).put("tm", realPlayDuration);
        } catch (JSONException e) {
            PlayerLog.logInfo(TAG, "qiyi statistics record: ", e.getMessage());
        }
        return json.toString();
    }

    private static void send(String record) {
        PlayerLog.logInfo(TAG, "qiyi statistics sent: ", record);
    }
}
