/*
 * Shows one image of a long post, sized to the screen width minus 16dp on each side, with a GIF
 * badge, and reports taps to the hosting context. The constructor inflates the layout, fixes the
 * display width and wires the click. setData then stores the bean and position, and loads a new
 * image only when the middle-size URL differs from the one bound before. The click handler reads
 * the bean and position fields at tap time, so it reports the values from the latest setData call.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.listener.ImageItemClickListener;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public class LongFeedDetailImageItemView extends FrameLayout {
    Context context;
    View rootView;
    SimpleDraweeView imageView;
    ImageView gifHintView;
    FeedContentsBean contentBean;
    int imageWidth;
    int position;

    public LongFeedDetailImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_detail_image_item, this);
        imageView = rootView.findViewById(R.id.image);
        gifHintView = rootView.findViewById(R.id.gif_hint);
        // The width is fixed at construction: a 1080px screen at density 3 gives 1080 - 48 * 2 =
        // 984px.
        imageWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(this.context, 16.0F) * 2;

        // Taps before any setData call are ignored, and taps are forwarded only when the Context
        // passed to the constructor implements ImageItemClickListener.
        imageView.setOnClickListener(v -> {
            if (contentBean != null) {
                if (context != null && context instanceof ImageItemClickListener) {
                    ((ImageItemClickListener)context).imageItemClick(contentBean, position);
                }
            }
        });
    }

    public void setData(int pos, FeedContentsBean feedContentsBean) {
        if (feedContentsBean == null) {
            return;
        }

        // The position is updated even when the image is not reloaded, so later taps report the
        // new position.
        this.position = pos;
        // reload only when no image was bound yet or the image changed
        boolean imageChanged = contentBean == null
                || !TextUtils.equals(contentBean.imageMiddleUrl, feedContentsBean.imageMiddleUrl);
        contentBean = feedContentsBean;
        if (imageChanged) {
            // The height keeps the source aspect ratio: an image 800 wide and 1200 high at width
            // 984 gives 1.5 * 984 = 1476px. A zero width with a positive height makes the float
            // division infinite, which casts to Integer.MAX_VALUE and is then capped at 8000 by
            // the next check.
            int imgHeight = (int) ((float) feedContentsBean.height / feedContentsBean.width * imageWidth);
            if (imgHeight > 8000) {
                imgHeight = 8000;
            }
            if (DeviceUtils.isLowMemoryDevice()) {
                FrescoUtils.loadImageAndResize(imageWidth, imgHeight,
                        feedContentsBean.imageBigUrl, null, imageView, true);
            } else {
                FrescoUtils.loadImageAndResize(imageWidth, imgHeight,
                        feedContentsBean.imageUrl, null, imageView, true);
            }

            // The badge is only updated inside the change check, so it changes only when the image
            // does.
            if (feedContentsBean.isGif()) {
                gifHintView.setVisibility(VISIBLE);
            } else {
                gifHintView.setVisibility(GONE);
            }
        }
    }
}
