/*
 * Shows one picked image inside the long-post editor list and offers a delete control for it. The
 * adapter calls setData, which keeps the item, sizes the image to the screen width minus side
 * margins while keeping the picture's aspect ratio, loads it from its local file path, and shows
 * the GIF badge and the delete control as the item allows. Tapping delete sends a click pingback,
 * tagged as a GIF delete when the image is a GIF, then builds a confirmation dialog whose delete
 * button hands the item back to the hosting context.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class LongFeedImageItemView extends FrameLayout {
    Context context;
    View rootView;
    SimpleDraweeView imageView;
    ImageView gifHintView;
    /**
     * Display width shared by every image in this view, computed once in the constructor; setData
     * derives the height from it.
     */
    int imageWidth;
    View deleteView;
    /**
     * Item last passed to setData; the delete flow reads it, so it stays null until setData has
     * run.
     */
    LongFeedItemData itemData;

    /**
     * Left null until the first delete tap, when initPingback creates it; later taps reuse the
     * same instance.
     */
    PingbackSender pingbackSender;


    public LongFeedImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as the root attaches the inflated layout directly to this FrameLayout, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_image_item, this);
        imageView = rootView.findViewById(R.id.image);
        deleteView = rootView.findViewById(R.id.delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPingback();
                // The pingback is tagged as a GIF delete only when the item's data is an ImageItem
                // with a GIF mime type; with no item yet the tag stays empty.
                boolean isGif = false;
                if (itemData != null) {
                    ImageItem imageItem = (ImageItem) itemData.data;
                    if (imageItem != null && MimeTypeUtils.isGif(imageItem.mimeType)) {
                        isGif = true;
                    }
                }
                pingbackSender.sendClickPingback(RPageRegistry.clickType, "", "",
                        isGif ? "mkfeed_gifdelete" : "", null,
                        RPageSourceUtils.getPageSourceTag(v));
                showDeleteConfirm();
            }
        });
        gifHintView = rootView.findViewById(R.id.gif_hint);
        // Full screen width minus a 16dp margin on each side; for example a 1080px screen at
        // density 3 gives 1080 - 48 * 2 = 984px.
        imageWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(this.context, 16.0F) * 2;
    }

    /**
     * 延时初始化pingbackSender
     */
    void initPingback() {
        if (pingbackSender == null) {
            pingbackSender = new PingbackSender(RPageSourceUtils.getPageSourceTag(this));
        }
    }

    public void showDeleteConfirm() {
        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(context);
        confirmDialog.setMessage("");
        confirmDialog.setPositiveButton(R.string.delete, new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The dialog removes nothing itself: the item goes to addFeedItem only when the
                // context implements LongFeedPublishView, otherwise this button just closes the
                // dialog.
                if (context != null && context instanceof LongFeedPublishView) {
                    ((LongFeedPublishView) context).addFeedItem(itemData);
                }
            }
        });

        confirmDialog.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setData(int index, LongFeedItemData itemData, boolean isSingleImage) {
        this.itemData = itemData;
        ImageItem imageItem = (ImageItem) itemData.data;

        // Keeps the picture's aspect ratio at the fixed width; for example a 500x1000 image at
        // width 984 gives 984 * 2 = 1968px. A zero width makes the ratio infinite, which the int
        // cast turns into Integer.MAX_VALUE before the cap below applies.
        int itemHeight = (int) (((float) imageItem.height / (float) imageItem.width) * imageWidth);
        // Very tall images are clamped to 8000px, so the displayed ratio is no longer kept for
        // them.
        if (itemHeight > 8000) {
            itemHeight = 8000;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, itemHeight);
        imageView.setLayoutParams(params);
        if (imageItem != null) {
            // The path is treated as a local file and turned into a file URI for the drawee to
            // load.
            imageView.setImageURI("file:///" + imageItem.path);
            if (MimeTypeUtils.isGif(imageItem.mimeType)) {
                gifHintView.setVisibility(VISIBLE);
            } else {
                gifHintView.setVisibility(GONE);
            }

        }
        // Items flagged unRemovable get no delete control, so the delete flow cannot start for
        // them.
        deleteView.setVisibility(imageItem.unRemovable ? GONE : VISIBLE);
    }
}
