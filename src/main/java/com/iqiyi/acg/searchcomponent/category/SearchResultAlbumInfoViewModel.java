/*
 * Binds one FeedAlbumBean to an album row: the cover image, a title highlighted with the search
 * key, a line of feed, follower and like counts, and the author's nickname. Each bind reports an
 * impression through the adapter callback. Its click listener reports an album click and then a
 * generic item click. A null bean hides the row instead.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class SearchResultAlbumInfoViewModel extends AbsSearchViewModel {

    private FeedAlbumBean resultData;

    public SearchResultAlbumInfoViewModel(FeedAlbumBean resultData, String key, SearchResultData.SearchResultExtraData extraData) {
        // The constant 14 goes to AbsSearchViewModel with the key and extra data; the key comes
        // back as mKey for highlighting.
        super(14, key, extraData);
        this.resultData = resultData;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, final SearchAdapterCallback callback) {
        if (holder == null) {
            return;
        }

        // A null bean hides the row and returns before any callback, so no impression is reported
        // for it.
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        if (callback != null) {
            // Fires each time the row is bound, with the position passed twice and appended to the
            // label; position 3 gives "album-3".
            callback.onShowItem(position, position, "album-" + position, resultData.getAlbumId());
        }

        // Resets visibility because a recycled holder may have been hidden by an earlier bind with
        // a null bean.
        holder.itemView.setVisibility(View.VISIBLE);

        // Assumes the adapter created an album holder for this model; any other holder type throws
        // ClassCastException here.
        SearchResultAlbumInfoViewHolder viewHolder = (SearchResultAlbumInfoViewHolder)holder;

        viewHolder.coverImage.setImageURI(resultData.getIcon());

        HighlightTextView titleText = viewHolder.titleView;
        titleText.setKeyword(mKey);
        titleText.setText(resultData.getAlbumTitle());

        TextView descText = viewHolder.descView;
        // Each count is shortened by CountFormatUtils and joined with " · ", with labels for
        // posts, followers and likes.
        String desc = CountFormatUtils.formatCountShort(resultData.getFeedCount()) + "条动态 · "
                + CountFormatUtils.formatCountShort(resultData.getFollowCount()) + "人关注 · "
                + CountFormatUtils.formatCountShort(resultData.getLikeCount()) + "个赞";
        descText.setText(desc);

        TextView fromView = viewHolder.fromView;
        fromView.setText("来自 " + resultData.getNickName());

        // The listener captures this bind's position. Unlike the impression, the click label is
        // plain "album-" with no position appended.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickAlbum(getSE(), resultData, position, 0);
                    callback.onClickItem(position, position, "album-", resultData.getAlbumId());
                }
            }
        });
    }

    /**
     * Returns an empty string regardless of the bean.
     */
    public String getBookId() {
        return "";
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                '}';
    }
}
