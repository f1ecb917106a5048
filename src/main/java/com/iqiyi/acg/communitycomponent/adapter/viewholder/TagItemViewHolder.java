/*
 * Shows one feed tag as a square picture, a title and a post count. The constructor sizes the
 * picture wrapper once, from the screen width. bind loads the tag's small picture at that size and
 * fills in the title and the formatted count.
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
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public class TagItemViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout imageWrapLayout;

    private TextView titleView;
    private TextView feedCountView;
    private SimpleDraweeView image;

    /**
     * The side of the square in pixels: the screen width minus 80dp, divided by 4. For example, a
     * 720px screen at density 2 gives (720 - 160) / 4 = 140.
     */
    private int imageSize = 0;

    public TagItemViewHolder(View itemView) {
        super(itemView);

        imageWrapLayout = itemView.findViewById(R.id.recommend_topic_item_img_wrap_layout);
        image = itemView.findViewById(R.id.recommend_topic_item_img);
        titleView = itemView.findViewById(R.id.recommend_topic_item_title);
        feedCountView = itemView.findViewById(R.id.recommend_topic_item_feed_count);

        //4个item
        imageSize = (DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dpToPxSafe(itemView.getContext(), 80.0F)) / 4;
        // The cast requires the wrapper's parent to be a LinearLayout. Equal width and height keep
        // the picture square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapLayout.getLayoutParams();
        params.width = params.height = imageSize;
        imageWrapLayout.setLayoutParams(params);
    }

    public void bind(@NonNull FeedTagBean bean) {
        FrescoUtils.loadImage(imageSize, imageSize, bean.getSmallPic(), null, image);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        } else {
            // Clears the title explicitly, so a recycled row never shows the previous tag's title.
            titleView.setText("");
        }

        long feedCount = bean.getFeedCount();
        // A count of zero or less is shown as "0". Larger counts are formatted with one decimal
        // place, and "条动态" is appended.
        String feedCountStr = feedCount > 0 ? CountFormatUtils.formatCountOneDecimal(feedCount) : "0";
        feedCountView.setText(feedCountStr + "条动态");
    }
}
