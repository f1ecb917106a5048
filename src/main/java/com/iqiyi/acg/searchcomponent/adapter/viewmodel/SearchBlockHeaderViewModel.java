/*
 * Binds a block's header in the mixed search results: it picks the title from the block type and
 * decides whether a "more" control is shown. When it is shown, tapping it reports the row's s_e
 * value and the block type to the adapter callback.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchBlockHeaderViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public class SearchBlockHeaderViewModel extends AbsSearchViewModel {

    /**
     * The block type, which uses the same numbers as the view types, for example 15 for users and
     * 31 for videos. It chooses the title and is passed back when "more" is tapped.
     */
    private int mHeaderType;
    private boolean mShowMoreIcon;

    public SearchBlockHeaderViewModel(int headerType, boolean showMoreIcon, SearchResultData.SearchResultExtraData extraData) {
        super(12, "", extraData);
        mHeaderType = headerType;
        mShowMoreIcon = showMoreIcon;
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {
        // Any other holder type is ignored, so a wrong type mapping leaves the row unbound rather
        // than crashing.
        if (!(viewHolder instanceof SearchBlockHeaderViewHolder)) return;

        SearchBlockHeaderViewHolder blockHeaderViewHolder = (SearchBlockHeaderViewHolder) viewHolder;

        boolean showMoreIcon = mShowMoreIcon;
        // A value of -1 means no known block type matched, and the title then becomes empty.
        int headerResId = -1;
        switch (mHeaderType) {
            case 3:
                headerResId = R.string.search_type_comic;
                break;

            case 4:
                headerResId = R.string.search_type_cartoon;
                break;

            case 13:
                headerResId = R.string.search_type_pure_comic_community;
                break;

            case 14:
                headerResId = R.string.search_type_album;
                break;

            case 17:
                headerResId = R.string.search_type_post;
                break;

            case 15:
                headerResId = R.string.search_type_user;
                break;

            case 23:
                headerResId = R.string.search_type_tag;
                break;

            case 16:
                headerResId = R.string.search_type_topic;
                break;

            case 26:
                headerResId = R.string.search_type_circle;
                break;

            // Video blocks never show "more", whatever value the constructor was given.
            case 31:
                headerResId = R.string.search_type_video;
                showMoreIcon = false;
        }

        blockHeaderViewHolder.titleView.setText(headerResId == -1 ? "" :
                blockHeaderViewHolder.titleView.getResources().getString(headerResId));
        blockHeaderViewHolder.moreLayout.setVisibility(showMoreIcon ? View.VISIBLE : View.GONE);

        // more icon
        View.OnClickListener onMoreIconListener = null;
        if (showMoreIcon) {
            onMoreIconListener = (sender) -> {
                if (callback != null) {
                    callback.onClickShowMoreOnBlockHeader(getSE(), mHeaderType);
                }
            };
        }
        // When "more" is hidden, the listener is set to null. This clears the listener left over
        // on a recycled holder.
        blockHeaderViewHolder.moreLayout.setOnClickListener(onMoreIconListener);
    }
}
