/*
 * Binds a one-row search block for topics. It shows the first topic's title, highlighted with the
 * search key, and shows a more button only when the category's total is greater than 1. resultData
 * is fixed at construction and read on every bind. The listeners read it again at tap time. A row
 * tap reports the first topic twice, as a topic click and as an item click keyed by its topic id.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchCategoryBean;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.Collection;

public class SearchResultTopicBlockViewModel extends AbsSearchViewModel {
    /**
     * Category payload; only the first entry of dataList and total are used here.
     */
    private SearchCategoryBean<TopicBean> resultData;

    public SearchResultTopicBlockViewModel(SearchCategoryBean<TopicBean> comicSearchResultInfo, String key, SearchResultData.SearchResultExtraData searchExtraData) {
        super(SearchItemModelType.RESULT_TOPIC_BLOCK, key, searchExtraData);
        this.resultData = comicSearchResultInfo;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback clickListener) {
        // A null holder is skipped without touching any view.
        if (holder == null) {
            return;
        }
        // A null payload or an empty list hides the row, so the get(0) calls further down always
        // have at least one entry.
        if (resultData == null || CollectionUtils.isEmpty((Collection) resultData.dataList)) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Made visible again since a holder hidden by a previous bind may be reused here.
            holder.itemView.setVisibility(View.VISIBLE);
            // This throws ClassCastException if the holder passed in is not a
            // SearchResultTopicBlockViewHolder.
            SearchResultTopicBlockViewHolder topicViewHolder = (SearchResultTopicBlockViewHolder) holder;
            // position is captured at bind time, but dataList.get(0) is looked up only when
            // tapped.
            topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getSE() is passed as it stands, and the last 0 is the topic's index
                        // within the block.
                        clickListener.onClickTopic(getSE(), resultData.dataList.get(0), position, 0);
                        clickListener.onClickItem(position, position, "topic-", resultData.dataList.get(0).getTopicId());
                    }
                }
            });
            // The title's layout params must be FrameLayout params, or this cast throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topicViewHolder.titleView.getLayoutParams();
            // The right margin from R.dimen.uj is applied only when total is above 1, the same
            // test that shows moreView. With total 1 it is reset to 0, clearing any margin left by
            // an earlier bind.
            layoutParams.rightMargin = resultData.total > 1 ? (int) topicViewHolder.itemView.getResources().getDimension(R.dimen.uj) : 0;
            topicViewHolder.titleView.setLayoutParams(layoutParams);
            // Reads the public title field directly, with mKey set as the highlight before the
            // text.
            topicViewHolder.titleView.setHighlightKey(mKey).setText(resultData.dataList.get(0).title);
            // The button depends on total, not on the list size: total 4 with one listed topic
            // shows it, and total 1 hides it.
            topicViewHolder.moreView.setVisibility(resultData.total > 1 ? View.VISIBLE : View.GONE);
            topicViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Sends the per-item type RESULT_TOPIC, not this block's
                        // RESULT_TOPIC_BLOCK.
                        clickListener.onClickShowMoreOnBlockHeader(getSE(), SearchItemModelType.RESULT_TOPIC);
                    }
                }
            });
        }
    }

    public String getBookId() {
        return "";
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                '}';
    }
}
