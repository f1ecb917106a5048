/*
 * A preview row that shows one local image at full row width, with its height taken from the
 * image's aspect ratio. It can draw a face frame over the image using the face position stored on
 * the ImageItem. setData stores the item and flags, sizes the image and loads it from its file
 * path. dispatchDraw then reads those stored values to place the frame.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.utils.FaceUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class LongFeedPreImageItemView extends FrameLayout {
    Context context;
    View inflatedView;
    SimpleDraweeView imageView;

    /**
     * Kept so dispatchDraw can read the face position of the bound image.
     */
    LongFeedItemData itemData;

    /**
     * Passed on to FaceUtils when the frame is drawn; the adapter sets it when the list holds at
     * most one image.
     */
    boolean singleImage;
    boolean showFaceFocus;

    int imageWidth;

    public LongFeedPreImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_image_item, this);
        imageView = inflatedView.findViewById(R.id.image);
        // Screen width less 16 dp on each side; it is fixed at construction and used for every
        // image.
        imageWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(this.context, 16.0F) * 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it sits on top of the image.
        super.dispatchDraw(canvas);
        if (!showFaceFocus) {
            return;
        }

        ImageItem imageItem = (ImageItem) itemData.data;
        // A zero on either axis is treated as no detected face, and no frame is drawn.
        if (imageItem.faceFocusX == 0 || imageItem.faceFocusY == 0) {
            return;
        }

        // Face coordinates are in image pixels and are scaled per axis by view size over image size.
        // Example: a 2000 px high image in a 984 px view gives a ratio of 0.492.
        float ratioX = (float) getWidth() / (float) imageItem.width;
        // The width and height ratios are computed separately, so the point follows the view even
        // when it is not scaled exactly in proportion.
        float ratio = (float) getHeight() / (float) imageItem.height;
        PointF point = new PointF(imageItem.faceFocusX * ratioX, imageItem.faceFocusY * ratio);
        FaceUtils.drawFaceFrame(canvas, point, getWidth(), getHeight(), singleImage);
    }

    public void setData(int pos, LongFeedItemData data, boolean showFaceFocus, boolean singleImage) {
        this.itemData = data;
        this.singleImage = singleImage;
        this.showFaceFocus = showFaceFocus;
        ImageItem imageItem = (ImageItem) data.data;
        // The height keeps the image's aspect ratio at imageWidth. For example, a 1000×2000 image
        // in a 984 px row gives 1968 px.
        int imageHeight = (int) ((float)imageItem.height/(float)imageItem.width * imageWidth);
        // The height is capped at 8000 px. For example, a 500×10000 image at 984 px would be 19680
        // and becomes 8000.
        if(imageHeight > 8000) {
            imageHeight = 8000;
        }
        imageView.setLayoutParams(new LayoutParams(imageWidth, imageHeight));
        if(imageItem != null) {
            // The image is loaded as a local file by putting a file scheme in front of the stored
            // path.
            imageView.setImageURI("file:///" + imageItem.path);
        }

    }
}
