/*
 * Shows a card pop window for an event whose data carries a non-zero pop_type. The window is built
 * from the adapter, view holder and event data. When the window asks for it, card video playback
 * is paused while it is up and resumed when it is dismissed.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.view.View;

import org.velreren.android.card.video.CardVideoManipulateUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.ICardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.card.v3.pop.CardPopWindowBuilder;

public final class CardPopUpUtils {

    /**
     * Returns false when the event has no pop type, when the builder returns null, or when show
     * fails.
     */
    public static boolean popUp(Context context, final ICardAdapter adapter, View anchor, AbsViewHolder viewHolder, EventData eventData) {
        ICardWindow window;
        boolean success = false;
        if (hasPopUp(eventData)) {
            window = new CardPopWindowBuilder(CardDataUtils.getPopWindowType(eventData.getEvent()))
                    .addParams(adapter)
                    .addParams(viewHolder)
                    .addParams(eventData)
                    .build(context);

            if (window != null) {
                // shouldPauseVideoOnShow is read again after show, so the resume after a failed
                // show depends on it giving the same answer both times.
                if (window.shouldPauseVideoOnShow()) {
                    // 7002: pause/resume reason for the pop window
                    CardVideoManipulateUtils.pause(adapter, 7002);
                    window.setOnDismissListener(new ICardWindow.ICardWindowDismissListener() {
                        @Override
                        public void onDismiss(ICardWindow window) {
                            CardVideoManipulateUtils.resume(adapter, 7002);
                        }
                    });
                }
                success = window.show(anchor);
                // A failed show resumes playback here, so the pause taken above does not stay in
                // place.
                if (!success && window.shouldPauseVideoOnShow()) {
                    CardVideoManipulateUtils.resume(adapter, 7002);
                }
            }
        }

        return success;
    }

    /**
     * Each link from eventData to event to data is null-checked; a pop_type of 0 means no pop
     * window.
     */
    private static boolean hasPopUp(EventData eventData) {
        boolean hasPopUp = false;
        if (eventData != null) {
            Event event = eventData.getEvent();
            if (event != null && (event.data != null) && event.data.pop_type != 0) {
                hasPopUp = true;
            }
        }
        return hasPopUp;
    }
}
