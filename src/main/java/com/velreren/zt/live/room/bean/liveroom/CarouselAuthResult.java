package com.velreren.zt.live.room.bean.liveroom;

/** The answer to a carousel video's authorization: whether the user may watch it (JSON "auth": a reading). */
public class CarouselAuthResult {
    private boolean auth;

    public boolean authSuccess() {
        return auth;
    }
}
