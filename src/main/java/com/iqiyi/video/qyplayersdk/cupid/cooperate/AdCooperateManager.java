package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/**
 * The coordination of the player's ads that share the screen (each with its CooperateConfig:
 * priority, place and listener); the ad presenter makes one for its ads.
 */
public class AdCooperateManager {
}
