/*
 * Declares the callbacks that search screen items use to report clicks to whoever implements this
 * interface. Most result-item and feed methods take the current search key first, so the handler
 * knows which query produced the clicked item. The methods fall into four groups: result items
 * (topic, album, user, tag, PGC result), the start page (hot word, history, suggestion, clear
 * history), block headers, and feed cards (content, author, follow, like, comment, tag, topic,
 * guide, video).
 */
package com.iqiyi.acg.searchcomponent.adapter;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

public interface SearchCallback {

    /**
     * The four result-item callbacks share one shape: the search key, the clicked bean, its
     * position in the list and an int type value.
     */
    void onClickTopic(String searchKey, TopicBean bean, int position, int type);

    void onClickAlbum(String searchKey, FeedAlbumBean bean, int position, int type);

    void onClickUser(String searchKey, FeedUserBean bean, int position, int type);

    void onClickTag(String searchKey, FeedTagBean bean, int position, int type);

    /**
     * Takes no arguments, so the handler must decide the destination without any data from the
     * clicked view.
     */
    void onClickEmptyJumpButton();

    /**
     * Only the hot-word bean is passed; unlike the other start-page callbacks, it takes no search
     * key or position.
     */
    void onClickHot(SearchHotData.InnerDataBean bean);

    void onClickHistory(String searchKey);

    void onClickSuggest(String searchKey, int position);

    void onClickClearHistory();

    void onClickShowMoreOnBlockHeader(String searchKey, int modelType);

    /**
     * Unlike the other result-item callbacks, this one carries an extra data object along with the
     * result bean.
     */
    void onClickPGCResult(SearchResultData.SearchResultExtraData data, SearchResultData.SearchResultBean bean, int position, String searchKey, int type);

    void onFeedContentClick(String searchKey, @NonNull String feedId, long likes);

    void onFeedAuthorClick(String searchKey, @NonNull String feedId);

    void onFeedFollowClick(String searchKey, @NonNull String feedId);

    void onFeedLikeClick(String searchKey, @NonNull String feedId, @NonNull String title, boolean like);

    void onFeedCommentClick(String searchKey, @NonNull String feedId, long comments);

    /**
     * A tag click passes only an rpage string, not a tag bean.
     */
    void onFeedTagClick(String searchKey, @NonNull String rpage);

    void onFeedTopicClick(String searchKey, long topicId);

    /**
     * items and pos identify the chosen entry in the feed's content list, and mImages passes the
     * matching image views along with it.
     */
    void onFeedGuideClick(String searchKey, @NonNull List<FeedContentsBean> items, int pos,
                          String from, List<SimpleDraweeView> mImages, int paramType);

    /**
     * A video click passes the whole FeedModel rather than just its id.
     */
    void onVideoClick(String searchKey, int position, @NonNull FeedModel feedModel);
}
