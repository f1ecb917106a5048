package com.velreren.zt.live.player.model;

/** The viewer's data that the player core hands over (rights, vip state). */
public class CommonUserInfo {
}
