/*
 * Shows a list of feeds through a MoodListItemView. bindData ignores null or empty lists, so the
 * view keeps whatever it showed before.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.MoodListItemView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class MoodListViewHolder extends RecyclerView.ViewHolder {

    public interface MoodClickListener {
        void onMoodClick();
    }

    private MoodListItemView moodListView;

    public MoodListViewHolder(View itemView) {
        super(itemView);
        moodListView = itemView.findViewById(R.id.mood_list_item_view);
    }

    public void bindData(List<FeedModel> feeds) {
        if (CollectionUtils.isEmpty(feeds)) {
            return;
        }
        moodListView.setFeeds(feeds);
    }
}
