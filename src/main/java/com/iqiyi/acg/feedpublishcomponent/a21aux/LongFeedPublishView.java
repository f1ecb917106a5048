package com.iqiyi.acg.feedpublishcomponent.a21aux;

import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

/**
 * The long feed editor's screen as its item views reach it through their context: the text limit
 * and feed type, the keyboard, adding or inserting items, @ and # triggers and their highlight.
 */
public interface LongFeedPublishView {
    int getTextLimit();

    int getFeedType();

    void setKeyboardVisible(boolean visible);

    void addFeedItem(LongFeedItemData item);

    void insertFeedItem(int adapterIndex, LongFeedItemData item);

    void onAtSharpTriggered(FeedHighLightAtSharpEditText editText, int position, boolean triggered);

    void setHighlightRange(int itemIndex, int itemOffset, int textLength);
}
