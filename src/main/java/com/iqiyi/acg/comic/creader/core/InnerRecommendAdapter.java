/*
 * Shows a list of related recommendations, binding each bean into a cover, a business label, a
 * status label, a title and tags. setList stores the list and rebinds all rows. Each inflated
 * holder shares the single click listener. bind fills the views and hides any label whose text is
 * empty. Taps are reported to the listener with the bean, its adapter position and whether the
 * cover was the part tapped.
 */
package com.iqiyi.acg.comic.creader.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.List;

public class InnerRecommendAdapter extends RecyclerView.Adapter<InnerRecommendAdapter.RecommendViewHolder> {

    private RecommendClickListener mRecommendClickListener;
    /**
     * Held by reference, not copied, so the caller's later edits only appear after another setList
     * or notify call.
     */
    private List<RelatedRecommendBean> mList;

    public InnerRecommendAdapter(RecommendClickListener listener) {
        this.mRecommendClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setList(List<RelatedRecommendBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        // mList cannot be null here, because getItemCount reports 0 for a null list and so no
        // position is ever bound.
        holder.bind(mList.get(position));
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vertical_recommend_item, parent, false);
        return new RecommendViewHolder(itemView, mRecommendClickListener);
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        private CommonItemCoverView coverView;
        private TextView businessTag;
        private TextView statusTag;
        private TextView titleView;
        private TextView tagsView;
        /**
         * The bean from the last bind. The click listeners read it at tap time, so a recycled
         * holder reports its current item.
         */
        private RelatedRecommendBean bean;

        public RecommendViewHolder(@NonNull View itemView, RecommendClickListener listener) {
            super(itemView);
            coverView = itemView.findViewById(R.id.recommend_cover);
            businessTag = itemView.findViewById(R.id.recommend_business_tag);
            statusTag = itemView.findViewById(R.id.tv_status_recommend);
            titleView = itemView.findViewById(R.id.recommend_title);
            tagsView = itemView.findViewById(R.id.recommend_tags);

            // The cover has its own listener, so taps on it report isCover as true and are handled
            // by the cover, not the item view. Taps elsewhere on the item report false. Both
            // listeners ignore taps before any bind or after a null bind.
            coverView.setOnClickListener(v -> {
                if (listener != null && bean != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) if the row is no longer
                    // bound to the adapter.
                    listener.onRecommendClick(bean, getBindingAdapterPosition(), true);
                }
            });
            itemView.setOnClickListener(v -> {
                if (listener != null && bean != null) {
                    listener.onRecommendClick(bean, getBindingAdapterPosition(), false);
                }
            });
        }

        /**
         * Returns empty only for a null bean, so after a normal bind the status tag is always
         * visible. Example: updateStatus 1, totalChapterCount 120 and business 2 give "全120话";
         * updateStatus 0, latestEpisodeOrder 35 and business 1 give "更新至35集".
         */
        private String buildStatusText(RelatedRecommendBean bean){
            if(bean == null){
                return "";
            }
            StringBuilder builder = new StringBuilder();
            if (bean.updateStatus == 1) {
                builder.append("全").append(bean.totalChapterCount);
            } else {
                builder.append("更新至").append(bean.latestEpisodeOrder);
            }
            if (bean.business == 1) {
                builder.append("集");
            } else {
                builder.append("话");
            }
            return builder.toString();
        }

        void bind(RelatedRecommendBean bean) {
            this.bean = bean;

            // A null bean clears the stored bean, which turns clicks off, but the views keep
            // showing the previous item.
            if (bean == null) {
                return;
            }

            // The cover URL always gets the fixed "_330_440" resize suffix.
            coverView.setCoverImageUrl(ImageUtils.getResizedImageUrl(bean.image, "_330_440"));

            coverView.setBadgeTag(bean.icon );

            // Business values 1 to 3 have a label; any other value gives empty text, which hides
            // the tag.
            String businessTagText = businessLabel(bean.business);
            if (TextUtils.isEmpty(businessTagText)) {
                businessTag.setVisibility(View.GONE);
            } else {
                businessTag.setVisibility(View.VISIBLE);
                businessTag.setText(businessTagText);
            }

            String statusText = buildStatusText(bean);
            if (TextUtils.isEmpty(statusText)) {
                statusTag.setVisibility(View.GONE);
            } else {
                statusTag.setVisibility(View.VISIBLE);
                statusTag.setText(statusText);
            }

            titleView.setText(bean.title);


            String tags = joinTags(bean.tags);
            if (TextUtils.isEmpty(tags)) {
                tagsView.setVisibility(View.GONE);
            } else {
                tagsView.setVisibility(View.VISIBLE);
                tagsView.setText(tags);
            }
        }

        /**
         * Joins at most three non-empty tags, each followed by a space, so the result ends with a
         * space. Empty tags are skipped and do not count toward the three. Example: ["a", "", "b",
         * "c", "d"] gives "a b c ".
         */
        private String joinTags(List<String> tags) {
            if (CollectionUtils.isNullOrEmpty(tags)) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    builder.append(tag).append(" ");
                    i++;
                }
                if (i >= 3) {
                    break;
                }
            }
            return builder.toString();
        }

        private String businessLabel(int biz) {
            switch (biz) {
                case 1:
                    return "动画";
                case 2:
                    return "漫画";
                case 3:
                    return "轻小说";
            }
            return "";
        }
    }

    /**
     * isCover is true when the cover was tapped and false for a tap anywhere else on the item.
     */
    public interface RecommendClickListener {
        void onRecommendClick(RelatedRecommendBean bean, int position, boolean isCover);
    }
}
