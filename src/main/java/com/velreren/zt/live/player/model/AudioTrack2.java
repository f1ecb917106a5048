package com.velreren.zt.live.player.model;

/** One audio track of the stream (Dolby or plain). */
public class AudioTrack2 {
}
