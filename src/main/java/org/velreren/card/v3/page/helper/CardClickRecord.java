/*
 * Tells whether a page pause came right after a card click. setCardClicked stamps the click time,
 * setPagePaused flags a pause that follows within 200 ms, and isFromCardClick returns the flag and
 * clears both fields, so each click answers true at most once.
 */
package org.velreren.card.v3.page.helper;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.utils.CardLog;

public class CardClickRecord {

    public static final String TAG = "CardClickRecord";

    private boolean mPausedByIndexCardClicked;
    private long mClickedTime;

    public void setCardClicked() {
        if (DebugLog.isDebug()) {
            CardLog.d(TAG, "setIndexCardClicked: ");
        }
        mClickedTime = System.currentTimeMillis();
        mPausedByIndexCardClicked = false;
    }

    public void setPagePaused() {
        long duration = System.currentTimeMillis() - mClickedTime;
        // A pause 150 ms after a click gives true, and 250 ms gives false. With no click recorded,
        // mClickedTime is 0, the duration is huge, and the result is false.
        mPausedByIndexCardClicked = duration < 200;
        if (DebugLog.isDebug()) {
            CardLog.d(TAG, "setIndexPaused, duration: ", duration, " mPausedByIndexCardClicked: " , mPausedByIndexCardClicked);
        }
    }

    public boolean isFromCardClick() {
        boolean res = mPausedByIndexCardClicked;
        mPausedByIndexCardClicked = false;
        mClickedTime = 0L;
        return res;
    }
}
