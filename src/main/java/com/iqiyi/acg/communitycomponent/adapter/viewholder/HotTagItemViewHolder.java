/*
 * Shows one hot tag as a square image with a title. The image container is sized once at
 * construction so that four tags fill a row.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public class HotTagItemViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout imgWrapLayout;
    private SimpleDraweeView imageView;
    private TextView titleView;

    private int imageSize = 0;

    public HotTagItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.hot_tag_item_title);
        imgWrapLayout = itemView.findViewById(R.id.hot_tag_item_img_wrap_layout);
        imageView = itemView.findViewById(R.id.hot_tag_item_img);

        // square image: screen width minus 80dp of spacing, shared by 4 items per row
        imageSize = (DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dpToPxSafe(itemView.getContext(), 80)) / 4;
        // For example, a 1080px screen at density 3 gives (1080 - 240) / 4 = 210px per side. The
        // cast requires the wrapper's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgWrapLayout.getLayoutParams();
        layoutParams.width = layoutParams.height = imageSize;
        imgWrapLayout.setLayoutParams(layoutParams);
    }

    public void bind(FeedTagBean bean) {
        // A null bean is ignored.
        if (bean == null) {
            return;
        }
        // The same pixel size is passed to Fresco as the decode size, which matches the container.
        FrescoUtils.loadImage(imageSize, imageSize, bean.getSmallPic(), null, imageView);
        // An empty title sets empty text, so a reused holder does not keep an older title.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        } else {
            titleView.setText("");
        }
    }
}
