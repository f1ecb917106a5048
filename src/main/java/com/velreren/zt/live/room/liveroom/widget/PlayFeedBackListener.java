package com.velreren.zt.live.room.liveroom.widget;

/** Asked to send the user's feedback on a failed play (the error mask's feedback button). */
public interface PlayFeedBackListener {
    void onFeedBack();
}
