/*
 * Decides whether an event can be handled by comparing numbers it carries against fixed upper
 * limits. The event is dereferenced at once, so it must not be null. Ad events, type 9, are
 * rejected only when their ad page_id parses to a number above 42. Any other event is rejected
 * only when its type exceeds 103. Ad events with a missing or unparsable page_id are accepted.
 */
package org.velreren.basecore.card;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.unit.EVENT;

public  class CardVersionControl {
    public static final int CURRENT_SUPPORTED_PAGE_ID = 42;
    public static final int CURRENT_SUPPORTED_EVENT_TYPE = 103;
    public static final int AD_EVENT_TYPE = 9;
    private CardVersionControl(){}

    public static boolean isSupported(EVENT event) {
        if (event.type == AD_EVENT_TYPE) {
            if (event.data != null && event.data.mAd != null && event.data.mAd.data != null
                    && event.data.mAd.data.page_id != null) {
                try {
                    int pageID = Integer.parseInt(event.data.mAd.data.page_id);
                    if (pageID > CURRENT_SUPPORTED_PAGE_ID) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    CardLog.e("CardVersionControl", e);
                }
            }
        } else {
            if (event.type > CURRENT_SUPPORTED_EVENT_TYPE) {
                return false;
            }
        }
        return true;
    }
}
