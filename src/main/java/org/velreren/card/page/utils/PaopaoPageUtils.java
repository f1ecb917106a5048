/*
 * Null-tolerant accessors for a page's statistics rpage and card count.
 */
package org.velreren.card.page.utils;

import org.velreren.basecard.v3.data.Page;

public class PaopaoPageUtils {

    public static String getRpage(Page page) {
        String rpage = null;
        if (page != null && page.getStatistics() != null) {
            rpage = page.getStatistics().rpage;
        }
        return rpage;
    }

    public static int getCardSize(Page page) {
        // Returns 0 for a null page or a null card list, so callers need no null checks.
        return (page != null && page.cardList != null) ? page.cardList.size() : 0;
    }
}
