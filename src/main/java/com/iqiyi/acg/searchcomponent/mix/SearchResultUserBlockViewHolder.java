/*
 * Caches the views of a search-result user block: a header title and "more" view, plus four user
 * slots, each made of a container, an avatar and a highlighting name. The three slot lists run in
 * parallel, so index i in each list refers to the same slot.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedMiddleUserAvatarView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.commonwidget.common.HighlightTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUserBlockViewHolder extends AbsSearchViewHolder {
    public TextView titleView;
    public View moreView;
    /**
     * Capacity 4 matches the four slots added in the constructor; index 0 is slot 1 and index 3 is
     * slot 4.
     */
    public List<FrameLayout> containerViews = new ArrayList<>(4);
    public List<FeedMiddleUserAvatarView> avatarViews = new ArrayList<>(4);
    public List<HighlightTextView> nameViews = new ArrayList<>(4);

    public SearchResultUserBlockViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.search_block_header_title);
        moreView = itemView.findViewById(R.id.search_block_header_more);

        // Each group adds to all three lists together, keeping them the same length and aligned;
        // moving one add out of its group would pair an avatar with the wrong name or container.
        containerViews.add((FrameLayout) itemView.findViewById(R.id.user_container1));
        avatarViews.add((FeedMiddleUserAvatarView) itemView.findViewById(R.id.follow_list_item_avatar_1));
        nameViews.add((HighlightTextView) itemView.findViewById(R.id.user_name_1));

        containerViews.add((FrameLayout) itemView.findViewById(R.id.user_container2));
        avatarViews.add((FeedMiddleUserAvatarView) itemView.findViewById(R.id.follow_list_item_avatar_2));
        nameViews.add((HighlightTextView) itemView.findViewById(R.id.user_name_2));

        containerViews.add((FrameLayout) itemView.findViewById(R.id.user_container3));
        avatarViews.add((FeedMiddleUserAvatarView) itemView.findViewById(R.id.follow_list_item_avatar_3));
        nameViews.add((HighlightTextView) itemView.findViewById(R.id.user_name_3));

        containerViews.add((FrameLayout) itemView.findViewById(R.id.user_container4));
        avatarViews.add((FeedMiddleUserAvatarView) itemView.findViewById(R.id.follow_list_item_avatar_4));
        nameViews.add((HighlightTextView) itemView.findViewById(R.id.user_name_4));
    }
}
