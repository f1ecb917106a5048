package org.velreren.card.v3.page.helper;

import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.page.IPage;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Opens a feed's detail page over the card page and gives it back while it shows.
 */
public interface IFeedDetailJumpHelper {
    boolean jumpToDetail(String bizParamsJsonStr, String adInfo, boolean needPreload, AbsViewHolder viewHolder, EventData eventData);

    IPage getFeedDetail();
}
