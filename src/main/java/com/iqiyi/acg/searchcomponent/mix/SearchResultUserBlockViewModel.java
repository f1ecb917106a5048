/*
 * Binds a search-result block that shows up to four matching users in the fixed slots of a
 * SearchResultUserBlockViewHolder. bindViewHolder hides the whole item when there is no data, then
 * sets the title and the "more" link. It passes each slot to renderUserData, which fills or clears
 * the slot, highlights the keyword in the name and wires the click callbacks.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.basewidget.FeedMiddleUserAvatarView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchCategoryBean;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class SearchResultUserBlockViewModel extends AbsSearchViewModel {

    private SearchCategoryBean<FeedUserBean> resultData;

    public SearchResultUserBlockViewModel(SearchCategoryBean<FeedUserBean> result, String key,
                                          SearchResultData.SearchResultExtraData extraData) {
        super(19, key, extraData);
        resultData = result;
    }


    public String getBookId() {
        return "";
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, int position, SearchAdapterCallback l) {
        if (viewHolder == null) {
            return;
        }

        // Both a null bean and an empty list hide the item, so an empty block takes up no space.
        if (resultData == null || CollectionUtils.isEmpty(resultData.dataList)){
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        viewHolder.itemView.setVisibility(View.VISIBLE);
        SearchResultUserBlockViewHolder blockVH = (SearchResultUserBlockViewHolder) viewHolder;

        blockVH.titleView.setText("相关用户");
        // Only a total above 4 means there are more users than the slots can show, so the link
        // appears for 5 but not for 4.
        blockVH.moreView.setVisibility(resultData.total > 4 ? View.VISIBLE : View.GONE);
        blockVH.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClickShowMoreOnBlockHeader(getSE(), 15);
                }
            }
        });

        final int showCount = 4;
        int dataSize = Math.min(showCount, resultData.dataList.size());


        // Runs over all four slots, not just the data, because the holder can be reused: with two
        // users, slots 0 and 1 are filled and slots 2 and 3 are cleared by passing null.
        for (int i = 0; i < showCount; i++) {
            if (i < dataSize) {
                final FeedUserBean userBean = resultData.dataList.get(i);

                renderUserData(userBean, blockVH.containerViews.get(i), blockVH.avatarViews.get(i),
                        blockVH.nameViews.get(i), l, i, position);
            }else {
                renderUserData(null, blockVH.containerViews.get(i), blockVH.avatarViews.get(i),
                        blockVH.nameViews.get(i), l, i, position);
            }
        }
    }

    private void renderUserData(FeedUserBean userBean, FrameLayout fl,
                                FeedMiddleUserAvatarView avatarView, HighlightTextView tvTitle, SearchAdapterCallback l,
                                int adapterPos, int blockPos) {
        if (userBean == null) {
            avatarView.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            // Removing the listener stops an empty slot from reporting a user left over from an
            // earlier binding.
            fl.setOnClickListener(null);
            return;
        }else {
            avatarView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" turns a null icon into the text "null" instead of passing null.
        avatarView.setImageURI(userBean.icon + "");
        boolean isVip = userBean.vip;
        avatarView.setVipIcon(isVip, isVip);
        // Bit value 2 of type turns on the talent icon, the badge of the user's authType. Type 3
        // shows it, and type 1 does not.
        boolean isHotWriter = (userBean.type & 2) > 0;
        avatarView.setTalentIcon(isHotWriter ? userBean.authType : null);
        String name = userBean.nickName;
        // Set before setText so the search keyword is highlighted in the name.
        tvTitle.setHighlightKey(mKey);
        tvTitle.setHighlightColor("#8A61FF");
        tvTitle.setText(name);

        if (l != null) {
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onClickUser(getSE(), userBean, adapterPos, blockPos);
                    // The slot index goes 0-based to onClickUser and 1-based to onClickItem; the
                    // second slot reports 1 and 2.
                    l.onClickItem(blockPos, adapterPos + 1, "user-", userBean.uid + "");
                }
            });
        }
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                '}';
    }
}
