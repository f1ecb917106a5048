/*
 * Shows a growing list of FeedModel entries as recommendation cards. Callers append batches with
 * addList, the adapter inflates one card layout per row, and each view holder fills a poster, a
 * view count, a title and a user nickname from its FeedModel. The backing list is created on the
 * first non-empty append and is never cleared or replaced here, so rows only accumulate.
 */
package com.iqiyi.acg.communitycomponent.community.morerecommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class MoreRecommendAdapter extends RecyclerView.Adapter<MoreRecommendAdapter.MoreRecommendViewHolder> {

    /**
     * Null until the first non-empty addList; getItemCount reports 0 in that state.
     */
    private ArrayList<FeedModel> mList;

    public void addList(List<FeedModel> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The old size is where the insertion starts: with 10 rows and a batch of 5, rows 10 to 14
        // are announced as inserted, so existing rows are not rebound.
        int beforeSize = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(beforeSize, list.size());
    }

    /**
     * Returns null for any position outside 0..getItemCount()-1, and bind treats null as nothing
     * to show.
     */
    public FeedModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MoreRecommendViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public MoreRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the item view itself; the
        // parent is passed so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_item_more_recommend, parent, false);
        return new MoreRecommendViewHolder(view);
    }

    static class MoreRecommendViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView posterView;
        private TextView countView;
        private TextView titleView;
        private TextView nameView;

        public MoreRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.iv_poster_recommend_item);
            countView = itemView.findViewById(R.id.tv_count_recommend_item);
            titleView = itemView.findViewById(R.id.tv_title_recommend_item);
            nameView = itemView.findViewById(R.id.tv_name_recommend_item);
        }

        void bind(FeedModel feedModel) {
            if (feedModel == null) {
                return;
            }

            if (feedModel.getVideoInfo() != null) {
                // The cover path is preferred, and an empty cover path falls back to the
                // first-frame cover.
                String selectUrl = !TextUtils.isEmpty(feedModel.getVideoInfo().getCoverPath()) ?
                        feedModel.getVideoInfo().getCoverPath() :
                        feedModel.getVideoInfo().getFirstFrameCover();
                posterView.setImageURI(selectUrl);
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous item's
                // poster; the cast picks the String overload of setImageURI.
                posterView.setImageURI((String) null);
            }

            // The count and title are set on every bind; the name is cleared when no user is
            // present.
            countView.setText(feedModel.viewCountStr);
            titleView.setText(feedModel.getTitle());
            if (feedModel.getUser() != null) {
                nameView.setText(feedModel.getUser().nickName);
            } else {
                // Likewise cleared so a recycled card never shows an earlier item's nickname.
                nameView.setText("");
            }

        }
    }
}
