/*
 * Supplies preview pages for the mood image pager. Each page is a ZoomableDraweeView added at full
 * size to the container, which loads the item's local file through Fresco at a reduced decode size
 * and plays animations automatically. Confirmed single taps are passed to the inherited listener
 * if one is set.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.app.Activity;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

public class PreviewMoodImagePageAdapter extends MoodImagePageAdapter {

    public PreviewMoodImagePageAdapter(Activity activity, CopyOnWriteArrayList<ImageItem> dataList) {
        super(activity, dataList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageItem item = this.items.get(position);
        ZoomableDraweeView draweeView = new ZoomableDraweeView(activity);
        // Only confirmed single taps are forwarded, and they always carry 0, 0 as coordinates.
        draweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.OnPhotoTapListener(draweeView, 0, 0);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        container.addView(draweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 长边限制在 500 以内，按比例缩放短边
        int width = item.width;
        int height = item.height;
        // Caps the longer side at 500 and scales the other side by the same factor: 1000x600
        // becomes 500x300, and 400x800 becomes 250x500. Images already within 500 keep their size.
        if (width >= height) {
            if (width > 500) {
                height = (int) ((float) (height * 500) / width);
                width = 500;
            }
        } else if (height > 500) {
            width = (int) ((float) (width * 500) / height);
            height = 500;
        }
        // Items with unknown or zero dimensions fall back to the inherited screen size as the
        // decode limit.
        if (width <= 0 || height <= 0) {
            width = screenWidth;
            height = screenHeight;
        }
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(item.path))).
                        setResizeOptions(new ResizeOptions(width, height))
                        .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        // Passing the view's previous controller lets Fresco reuse it. Auto-play starts animated
        // images as soon as they load.
        PipelineDraweeControllerBuilder newController = controller.setOldController(draweeView.getController());
        PipelineDraweeControllerBuilder build = newController.setAutoPlayAnimations(true).setImageRequest(request);
        draweeView.setController(build.build());
        return draweeView;
    }

}
