/*
 * Shows a capped list of recommended feeds, each row inflated from a layout with a poster, a
 * view-count text and a title. setList keeps the caller's list and redraws. getItemCount limits
 * rows to MAX_COUNT, and getItem uses that capped count as its bound, so feeds past the cap are
 * never bound.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class MoreRecommendDetailAdapter extends RecyclerView.Adapter<MoreRecommendDetailAdapter.MoreRecommendViewHolder> {
    /**
     * Caps the rows at six: with 10 feeds only the first 6 appear, and with 4 feeds all 4 do.
     */
    private static final int MAX_COUNT = 6;
    private List<FeedModel> mFeedsBeans;

    public FeedModel getItem(int position) {
        // Positions past the cap or the list end give null, and bind then returns without touching
        // the views.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mFeedsBeans.get(position);
    }

    @Override
    public int getItemCount() {
        return mFeedsBeans == null ? 0 : Math.min(MAX_COUNT, mFeedsBeans.size());
    }

    public void setList(List<FeedModel> list) {
        mFeedsBeans = list;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MoreRecommendViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public MoreRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreRecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.component_item_more_recomend_half, parent, false));
    }

    static class MoreRecommendViewHolder extends RecyclerView.ViewHolder {
        // 封面
        private SimpleDraweeView posterView;
        private TextView countView;
        private TextView titleView;

        public MoreRecommendViewHolder(@NonNull View itemView) {
            super(itemView);

            posterView = itemView.findViewById(R.id.iv_poster_recommend);
            countView = itemView.findViewById(R.id.tv_count_recommend);
            titleView = itemView.findViewById(R.id.tv_title_recommend);
        }

        void bind(FeedModel feedModel) {
            if (feedModel == null) {
                return;
            }

            if (feedModel.getVideoInfo() != null) {
                // The cover path is used when present, otherwise the first-frame cover; a feed
                // without video info leaves the poster as it was.
                String imageUrl = !TextUtils.isEmpty(feedModel.getVideoInfo().getCoverPath()) ?
                        feedModel.getVideoInfo().getCoverPath() : feedModel.getVideoInfo().getFirstFrameCover();

                posterView.setImageURI(imageUrl);
            }
            // The count is shown as the preformatted string on the feed, not formatted here.
            countView.setText(feedModel.viewCountStr);
            titleView.setText(feedModel.getTitle());
        }
    }
}
