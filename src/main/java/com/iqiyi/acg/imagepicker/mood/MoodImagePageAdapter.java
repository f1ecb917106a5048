/*
 * Supplies ViewPager pages, each showing one ImageItem's local file in a zoomable Fresco view
 * decoded at about screen size. The adapter keeps the caller's CopyOnWriteArrayList by reference,
 * so changes the caller makes show up after notifyDataSetChanged. A confirmed single tap on any
 * page goes to the optional PhotoTapListener.
 */
package com.iqiyi.acg.imagepicker.mood;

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
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.imagepicker.util.ImageSizeUtil;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

/**
 * 图片查看Pager Adapter
 */
public class MoodImagePageAdapter extends PagerAdapter {

    protected Activity activity;
    protected PhotoTapListener listener;
    /**
     * The constructor replaces this initial list; a null argument leaves items null, which
     * getCount treats as zero pages.
     */
    protected CopyOnWriteArrayList<ImageItem> items = new CopyOnWriteArrayList<>();
    protected int screenWidth;//显示图片的宽度。
    protected int screenHeight;

    public MoodImagePageAdapter(Activity activity, CopyOnWriteArrayList<ImageItem> imageItems) {
        this.activity = activity;
        items = imageItems;
        // Screen pixel sizes, read once, become the decode bound for every page.
        DisplayMetrics displayMetrics = ImageSizeUtil.getDisplayMetrics(activity);
        screenWidth = displayMetrics.widthPixels ;
        screenHeight = displayMetrics.heightPixels ;
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final ImageItem imageItem = items.get(position);
        final ZoomableDraweeView draweeView = new ZoomableDraweeView(activity);
        draweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (listener != null) {
                    // The tap reports 0,0 as coordinates every time, not the touch point.
                    listener.OnPhotoTapListener(draweeView, 0 ,0);
                }
                return super.onSingleTapConfirmed(event);
            }

        });

        container.addView(draweeView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // path must be a local file path; Uri.fromFile turns it into a file URI.
        Uri imageUri = Uri.fromFile(new File(imageItem.path));
        // ResizeOptions let Fresco decode the file down to about screenWidth x screenHeight
        // instead of at full resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(screenWidth, screenHeight))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setAutoPlayAnimations(true)
                        .setImageRequest(request)
                        .build();
        draweeView.setController(controller);
        return draweeView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoTapListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }
}
