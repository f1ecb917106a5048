package com.velreren.zt.live.player.model;

/** The stream's audio tracks and the one that plays. */
public class AudioTrackInfo2 {
}
