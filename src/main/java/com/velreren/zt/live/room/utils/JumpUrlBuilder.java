package com.velreren.zt.live.room.utils;

import android.net.Uri;

/** The biz jump to an anchor's page, which the room hands to the app's router (onBizJump). */
public final class JumpUrlBuilder {
    private JumpUrlBuilder() {
    }

    public static String build(String anchorId, String liveTrackId, String roomId) {
        return new Uri.Builder().scheme("live").authority("anchor")
                .appendQueryParameter("anchor_id", anchorId)
                .appendQueryParameter("live_track_id", liveTrackId)
                .appendQueryParameter("room_id", roomId)
                .build().toString();
    }
}
