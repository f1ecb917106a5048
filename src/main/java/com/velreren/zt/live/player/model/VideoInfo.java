package com.velreren.zt.live.player.model;

/** What the player knows of the playing video. */
public class VideoInfo {
}
