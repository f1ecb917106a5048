package com.velreren.zt.live.room.liveroom.interactvote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.room.chat.MsgInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears the room's vote messages (type 1029) and hands them to the vote processor on the main
 * thread. The message's extra JSON gives the vote id, the message type (1: the vote ended) and
 * the counts as "optionId:count,..." (names are readings); the time is the message's.
 */
class ChatMessageListener implements com.velreren.zt.live.room.chat.ChatMessageListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onMessage(final MsgInfo msgInfo) {
        String json = msgInfo.getExtJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject ext = new JSONObject(json);
            final long voteId = ext.optLong("voteId", -1L);
            if (voteId < 0) {
                return;
            }
            final int type = ext.optInt("type");
            final String counts = ext.optString("counts", "");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    InteractVoteProcessor.getInstance().handleVoteMessage(voteId, type, msgInfo.getTimestamp(), counts);
                }
            });
        } catch (JSONException e) {
            LiveLogger.error("live_interact_vote", "vote message: " + e.getMessage());
        }
    }
}
