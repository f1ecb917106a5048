/*
 * Binds a one-row search block for albums. It shows the first album's title, highlighted with the
 * search key, and shows a more button only when the category's total exceeds 1. resultData is set
 * once in the constructor and read on each bind. The listeners read it again at tap time. A row
 * tap reports the first album twice, once as an album click and once as an item click with its
 * album id.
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
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.Collection;

public class SearchResultAlbumBlockViewModel extends AbsSearchViewModel {
    /**
     * Category payload; only the first entry of dataList and total are read.
     */
    private SearchCategoryBean<FeedAlbumBean> resultData;

    public SearchResultAlbumBlockViewModel(SearchCategoryBean<FeedAlbumBean> comicSearchResultInfo, String key, SearchResultData.SearchResultExtraData searchExtraData) {
        super(SearchItemModelType.RESULT_ALBUM_BLOCK, key, searchExtraData);
        this.resultData = comicSearchResultInfo;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback clickListener) {
        // A null holder is ignored without touching any view.
        if (holder == null) {
            return;
        }
        // A missing payload or an empty list hides the row, so the get(0) calls below only run
        // when there is at least one entry.
        if (resultData == null || CollectionUtils.isEmpty((Collection) resultData.dataList)) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE because the same holder may be bound again after an earlier bind
            // hid it.
            holder.itemView.setVisibility(View.VISIBLE);
            // This throws ClassCastException if the holder passed in is not a
            // SearchResultAlbumBlockViewHolder.
            SearchResultAlbumBlockViewHolder albumViewHolder = (SearchResultAlbumBlockViewHolder) holder;
            // Both listeners capture position at bind time but look up dataList.get(0) only when
            // tapped.
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getSE() is passed as it stands, and the trailing 0 is the index of the
                        // album within the block.
                        clickListener.onClickAlbum(getSE(), resultData.dataList.get(0), position, 0);
                        clickListener.onClickItem(position, position, "album-", resultData.dataList.get(0).getAlbumId());
                    }
                }
            });
            // This cast assumes the title view sits inside a FrameLayout; otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) albumViewHolder.titleView.getLayoutParams();
            // The right margin from R.dimen.uj is applied only when total is above 1, the same
            // test that shows moreView. With total 1 the margin is reset to 0, which clears any
            // margin left by a previous bind.
            layoutParams.rightMargin = resultData.total > 1 ? (int) albumViewHolder.itemView.getResources().getDimension(R.dimen.uj) : 0;
            albumViewHolder.titleView.setLayoutParams(layoutParams);
            albumViewHolder.titleView.setHighlightKey(mKey).setText(resultData.dataList.get(0).getAlbumTitle());
            // The button depends on total, not on the list size: total 5 with one listed album
            // shows it, and total 1 hides it.
            albumViewHolder.moreView.setVisibility(resultData.total > 1 ? View.VISIBLE : View.GONE);
            albumViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Passes the per-item type RESULT_ALBUM, not this block's
                        // RESULT_ALBUM_BLOCK.
                        clickListener.onClickShowMoreOnBlockHeader(getSE(), SearchItemModelType.RESULT_ALBUM);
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
