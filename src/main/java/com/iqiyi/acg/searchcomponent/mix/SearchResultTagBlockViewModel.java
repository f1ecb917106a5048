/*
 * Binds a one-row search block for tags. It shows the first tag's title, highlighted with the
 * search key, and shows a more button only when the category's total is greater than 1. resultData
 * is set once in the constructor and read on every bind. The click listeners read it again when
 * tapped. A row tap sends the first tag to the callback twice, as a tag click and as an item click
 * carrying its tag id.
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
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.Collection;

public class SearchResultTagBlockViewModel extends AbsSearchViewModel {
    /**
     * Category payload; only the first entry of dataList and total are used.
     */
    private SearchCategoryBean<FeedTagBean> resultData;

    public SearchResultTagBlockViewModel(SearchCategoryBean<FeedTagBean> comicSearchResultInfo, String key, SearchResultData.SearchResultExtraData searchExtraData) {
        super(SearchItemModelType.RESULT_TAG_BLOCK, key, searchExtraData);
        this.resultData = comicSearchResultInfo;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback clickListener) {
        // With no holder there is nothing to bind, so the method returns at once.
        if (holder == null) {
            return;
        }
        // A null payload or an empty list hides the row, which keeps the get(0) calls below from
        // running on an empty list.
        if (resultData == null || CollectionUtils.isEmpty((Collection) resultData.dataList)) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Made visible again because a holder hidden by an earlier bind can be bound again
            // here.
            holder.itemView.setVisibility(View.VISIBLE);
            // This throws ClassCastException if the holder passed in is not a
            // SearchResultTagBlockViewHolder.
            SearchResultTagBlockViewHolder tagViewHolder = (SearchResultTagBlockViewHolder) holder;
            // position is captured at bind time, while dataList.get(0) is evaluated only when the
            // row is tapped.
            tagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getSE() is passed as it stands, and the final 0 is the tag's index
                        // within the block.
                        clickListener.onClickTag(getSE(), resultData.dataList.get(0), position, 0);
                        clickListener.onClickItem(position, position, "tag-", resultData.dataList.get(0).getTagId());
                    }
                }
            });
            // The title's layout params must be FrameLayout params, or this cast throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagViewHolder.titleView.getLayoutParams();
            // The right margin from R.dimen.uj applies only when total exceeds 1, matching when
            // moreView appears. Otherwise it is set to 0, so no margin carries over from an
            // earlier bind.
            layoutParams.rightMargin = resultData.total > 1 ? (int) tagViewHolder.itemView.getResources().getDimension(R.dimen.uj) : 0;
            tagViewHolder.titleView.setLayoutParams(layoutParams);
            tagViewHolder.titleView.setHighlightKey(mKey).setText(resultData.dataList.get(0).getTitle());
            // The button depends on total, not on the list size: total 3 with one listed tag shows
            // it, and total 1 hides it.
            tagViewHolder.moreView.setVisibility(resultData.total > 1 ? View.VISIBLE : View.GONE);
            tagViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Sends the per-item type RESULT_TAG rather than this block's
                        // RESULT_TAG_BLOCK.
                        clickListener.onClickShowMoreOnBlockHeader(getSE(), SearchItemModelType.RESULT_TAG);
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
