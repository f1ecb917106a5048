package com.velreren.zt.live.room.bean.liveroom;

/** A banner of the introduce tab. */
public class BannerInfo {
}
