/*
 * Shows one topic as a square picture, a title, a post count and a "recent" marker. The
 * constructor sizes the picture wrapper once, from the screen width. bind then loads the picture
 * at that same size and fills in the text and the marker.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.TopicBean;

public class RecommendTopicItemViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout imageWrapLayout;
    private View recentView;
    private TextView titleView;
    private TextView feedCountView;
    private SimpleDraweeView image;

    /**
     * The side of the square in pixels: the screen width minus 80dp, divided by 4, with the
     * remainder dropped by integer division. For example, a 1080px screen at density 3 gives (1080
     * - 240) / 4 = 210.
     */
    private int imageSize = 0;

    public RecommendTopicItemViewHolder(View itemView) {
        super(itemView);

        imageWrapLayout = itemView.findViewById(R.id.recommend_topic_item_img_wrap_layout);
        recentView = itemView.findViewById(R.id.recommend_topic_item_recent);
        image = itemView.findViewById(R.id.recommend_topic_item_img);
        titleView = itemView.findViewById(R.id.recommend_topic_item_title);
        feedCountView = itemView.findViewById(R.id.recommend_topic_item_feed_count);

        //4个item
        imageSize = (DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dpToPxSafe(itemView.getContext(), 80.0F)) / 4;
        // The cast requires the wrapper's parent to be a LinearLayout. Setting the width and
        // height to the same value keeps the picture square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapLayout.getLayoutParams();
        params.width = params.height = imageSize;
        imageWrapLayout.setLayoutParams(params);
    }

    public void bind(@NonNull TopicBean bean) {
        // Requests the image at the computed size, so the decoded bitmap matches the square.
        FrescoUtils.loadImage(imageSize, imageSize, bean.smallPic, null, image);
        if (!TextUtils.isEmpty(bean.title)) {
            titleView.setText(bean.title);
        } else {
            // Sets an empty title explicitly, so a recycled row does not keep the previous topic's
            // text.
            titleView.setText("");
        }

        long feedCount = bean.onlineFeedCount;
        // A count of zero or less is shown as "0". A positive count is formatted by
        // CountFormatUtils with one decimal place.
        String feedCountStr = feedCount > 0 ? CountFormatUtils.formatCountOneDecimal(feedCount) : "0";
        feedCountView.setText(feedCountStr + "条动态");

        // Sets the visibility both ways, so a recycled row does not keep a stale marker.
        if (bean.isRecent()) {
            recentView.setVisibility(View.VISIBLE);
        } else {
            recentView.setVisibility(View.GONE);
        }


    }
}
