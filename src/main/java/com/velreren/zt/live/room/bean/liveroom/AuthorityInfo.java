package com.velreren.zt.live.room.bean.liveroom;

/** The room's entry authority: the page shown to a viewer who may not enter. */
public class AuthorityInfo {
    public String playUnPassPage;
}
