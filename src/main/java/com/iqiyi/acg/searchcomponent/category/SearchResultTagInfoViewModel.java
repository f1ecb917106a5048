/*
 * Binds one FeedTagBean to a tag row: a title highlighted with the search key and a feed count
 * formatted to one decimal place. Each bind reports an impression, and a click reports a tag click
 * followed by a generic item click, both through the adapter callback. A null bean hides the row.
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
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public class SearchResultTagInfoViewModel extends AbsSearchViewModel {

    private FeedTagBean resultData;

    public SearchResultTagInfoViewModel(FeedTagBean resultData, String key, SearchResultData.SearchResultExtraData extraData) {
        // The constant 23 is handed to AbsSearchViewModel with the key and extra data; the key is
        // read back as mKey.
        super(23, key, extraData);
        this.resultData = resultData;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, final SearchAdapterCallback callback) {
        if (holder == null) {
            return;
        }

        // Returning early on a null bean also skips the impression callback.
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        if (callback != null) {
            // The label carries the position; position 0 gives "tag-0", and the tag id goes
            // alongside it.
            callback.onShowItem(position, position, "tag-" + position, resultData.getTagId());
        }

        // Needed because a recycled holder may still be GONE from an earlier bind with a null
        // bean.
        holder.itemView.setVisibility(View.VISIBLE);

        // Throws ClassCastException if the adapter paired this model with a different holder type.
        SearchResultTagInfoViewHolder viewHolder = (SearchResultTagInfoViewHolder)holder;

        HighlightTextView titleText = viewHolder.titleView;
        titleText.setKeyword(mKey);
        titleText.setText(resultData.getTitle());

        TextView feedCountView = viewHolder.feedCountView;
        // Uses the one-decimal formatter, unlike the short formatter used for album counts.
        feedCountView.setText(CountFormatUtils.formatCountOneDecimal(resultData.getFeedCount()));

        // The click label is "tag-" without the position, while the impression label includes it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickTag(getSE(), resultData, position, 0);
                    callback.onClickItem(position, position, "tag-", resultData.getTagId());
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
