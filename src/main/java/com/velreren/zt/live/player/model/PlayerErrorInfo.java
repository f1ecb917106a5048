package com.velreren.zt.live.player.model;

/** An error of the live player, as its core reports it. */
public class PlayerErrorInfo {
}
