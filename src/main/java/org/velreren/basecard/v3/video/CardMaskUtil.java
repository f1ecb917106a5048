/*
 * Posts a forced focus-card scroll-control event on the card event bus: auto-scroll is turned off
 * before a mask video shows and back on after the mask is dismissed.
 */
package org.velreren.basecard.v3.video;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;

public final class CardMaskUtil {

    public static void handleMaskVideobeforeShow(ICardAdapter adapter) {
        triggerAutoScrollFocusCard(adapter, false);
    }

    public static void handleMaskVideoAfterDismiss(ICardAdapter adapter) {
        triggerAutoScrollFocusCard(adapter, true);
    }

    private static void triggerAutoScrollFocusCard(ICardAdapter adapter, boolean enableScroll) {
        if (adapter != null) {
            // The adapter's hash code is used as the event's page id; with a null adapter nothing
            // is posted at all.
            CardEventBusManager.getInstance().post(
                    new FocusGroupModelMessageEvent()
                            .setAction("FOCUS_CARD_SCROLL_CONTROL")
                            .setPageId(adapter.hashCode())
                            .setScroll(enableScroll)
                            .setForce(true)
            );
        }
    }
}
