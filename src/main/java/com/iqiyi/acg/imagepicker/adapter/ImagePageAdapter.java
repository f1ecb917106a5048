/*
 * Supplies a ViewPager with one full-screen ZoomableDraweeView per ImageItem. Each view loads the
 * item's local path through Fresco, scaled to the screen size read once in the constructor. Pages
 * are built in instantiateItem and removed in destroyItem, and each view is its own page key. A
 * confirmed single tap on any page is forwarded to the PhotoTapListener.
 */
package com.iqiyi.acg.imagepicker.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.imagepicker.util.ImageSizeUtil;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

public class ImagePageAdapter extends PagerAdapter {
    private CopyOnWriteArrayList<ImageItem> imageList = new CopyOnWriteArrayList<>();
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private PhotoTapListener photoTapListener;

    public ImagePageAdapter(Activity activity, CopyOnWriteArrayList<ImageItem> imageList) {
        this.activity = activity;
        // The constructor argument replaces the empty list from the field initializer and is held
        // as the same object. A null list gives a page count of 0.
        this.imageList = imageList;
        DisplayMetrics displayMetrics = ImageSizeUtil.getScreenPix(activity);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageItem item = imageList.get(position);
        final ZoomableDraweeView photo = new ZoomableDraweeView(activity);
        photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // Coordinates are always passed as 0, 0, not as the tap position.
                    photoTapListener.OnPhotoTapListener(photo, 0, 0);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        container.addView(photo, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Each item's path is read as a local file.
        Uri uri = Uri.fromFile(new File(item.path));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(screenWidth, screenHeight)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        PipelineDraweeController pipeLineDraweeController = (PipelineDraweeController) controllerBuilder
                .setOldController(photo.getController())
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .build();

        photo.setController(pipeLineDraweeController);
        return photo;
    }

    public void setImageList(CopyOnWriteArrayList<ImageItem> imageList) {
        // Only the reference is swapped. The pager sees the change after notifyDataSetChanged, and
        // because getItemPosition returns POSITION_NONE, every page is then rebuilt.
        this.imageList = imageList;
    }

    public void setPhotoTapListener(PhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as stale on
        // notifyDataSetChanged, so pages are destroyed and re-instantiated and removed or
        // reordered items leave no old views behind.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoTapListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }
}
