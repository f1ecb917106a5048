package com.velreren.zt.live.player.bottomtip.presenter;

/**
 * What the tips ask of the player that shows them (TipsManager answers).
 */
public interface TipsCallback {

    boolean isDolbyAtmos();

    boolean isTipsBlocked();

    long getCurrentPosition();

    boolean isDolbyTryEnd();

    boolean isDolbyTryEndChanging();

    void setFloatTipsAlpha(float alpha);

    /** How rates are named in the tips: 1 their short names (the small portrait player), else their full ones. */
    int getRateMode();
}
