/*
 * Shows one followed topic as a cover image and a title, with the image loaded through Fresco at a
 * fixed decode size.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.TopicBean;

public class FollowTopicItemViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView imageView;
    private TextView titleView;

    private int imageSize = 0;

    public FollowTopicItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.follow_topic_item_img);
        titleView = itemView.findViewById(R.id.follow_topic_item_title);

        // This is computed once per holder: 54dp converted to pixels serves as both width and
        // height for every image load, so rebinding never recalculates it.
        imageSize = DisplayUtils.dpToPxSafe(itemView.getContext(), 54);
    }

    public void bind(@NonNull TopicBean bean) {
        FrescoUtils.loadImage(imageSize, imageSize, bean.smallPic, null, imageView);
        // An empty or null title sets empty text instead of being skipped, so a reused holder
        // never keeps the previous topic's title.
        if (!TextUtils.isEmpty(bean.title)) {
            titleView.setText(bean.title);
        } else {
            titleView.setText("");
        }
    }
}
