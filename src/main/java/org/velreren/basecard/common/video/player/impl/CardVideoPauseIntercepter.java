/*
 * Answers whether a pause request should be intercepted: it returns true only while the wrapped
 * player reports stopped, and false in every other state.
 */
package org.velreren.basecard.common.video.player.impl;

import org.velreren.basecard.common.utils.CardLog;

public class CardVideoPauseIntercepter {
    private static final String TAG = "CardVideoPauseAction";
    private CardVideoPlayer mCardVideoPlayer;

    public CardVideoPauseIntercepter(CardVideoPlayer cardVideoPlayer) {
        mCardVideoPlayer = cardVideoPlayer;
    }


    public boolean interceptOnPause() {
        CardLog.ed(TAG, "interceptOnPause  ");
        boolean intercept = false;
        if (mCardVideoPlayer.isStoped()) {
            intercept = true;
        } else {
            intercept = false;
        }
        return intercept;
    }


}
