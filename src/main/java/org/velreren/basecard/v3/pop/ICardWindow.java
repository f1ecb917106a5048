package org.velreren.basecard.v3.pop;

import android.view.View;

/**
 * A pop window of the cards, shown by a card action at an anchor view; it may ask that the page's
 * video pause while it shows, and tells its listener when it is dismissed.
 */
public interface ICardWindow {

    boolean show(View anchorView);

    boolean shouldPauseVideoOnShow();

    void setOnDismissListener(ICardWindowDismissListener dismissListener);

    interface ICardWindowDismissListener {

        void onDismiss(ICardWindow dismissedWindow);
    }
}
