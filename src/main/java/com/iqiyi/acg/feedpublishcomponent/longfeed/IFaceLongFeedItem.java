/*
 * Callback contract that reports text selection ranges, text changes with a total count, title
 * focus changes and item removal, plus a query for the total text length.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public interface IFaceLongFeedItem {
    void onItemSelectionChanged(int totalNum, int currentTxtStart, int currentTxtEnd);
    void removeItem(LongFeedItemData itemData);
    int getTotalTextLength();
    void titleFocusChange(boolean isFocus);
    void textChange(int totalNum, LongFeedItemData longFeedItemData);
}
