package com.velreren.zt.live.player.model;

/** A trial watching of paid content: how long it lasts. */
public class TrialInfo {
    /** Whether the content may be tried before it is bought. */
    public boolean canTrySee;
}
