/*
 * Builds one page per feed image for a ViewPager and loads each image with Fresco into a zoomable
 * photo view. The constructor inflates every page up front, and instantiateItem and destroyItem
 * only attach and detach those prebuilt views, so load state and zoom survive paging. When the
 * final image arrives, each page's controller listener hides the spinner, fades the image in and
 * fits its zoom range. On error it shows the failure view and reports the index instead. Tap,
 * click, long-press and double-tap events go to the listener set through setListener. That field
 * is read at event time, so it may be set after construction.
 */
package com.iqiyi.commonwidget.photoview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.DoubleTapListener;
import com.iqiyi.commonwidget.photoview.callback.PhotoBrowserListener;
import com.iqiyi.commonwidget.photoview.listener.ViewTapListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalReadAdapter extends PagerAdapter {

    private final static String TAG = HorizontalReadAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    private int maxSize;
    private List<FeedContentsBean> feeds;
    private PhotoBrowserListener listener;
    /**
     * One prebuilt page per entry of feeds, in the same order. instantiateItem and resetScale
     * index it by pager position, so it must stay as long as the count getCount reports.
     */
    private final List<ReadItem> items = new ArrayList<>();

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // Any NullPointerException thrown by the base PagerAdapter here is logged and swallowed
        // instead of crashing the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            Log.e(TAG, "catch NullPointerException in HorizontalReadAdapter finishUpdate");
        }
    }

    /**
     * Reads the display size once. A later rotation or resize does not update screenWidth,
     * screenHeight or maxSize, which fitImage and the resize options depend on.
     */
    public HorizontalReadAdapter(Context context, List<FeedContentsBean> feeds) {
        this.inflater = LayoutInflater.from(context);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Three screen heights, capped at 4000: a 1920-pixel-tall screen gives min(5760, 4000) =
        // 4000, and a 1000-pixel one gives 3000. The result is passed as the maximum bitmap size
        // of every ResizeOptions.
        maxSize = Math.min(screenHeight * 3, 4000);
        this.feeds = feeds;
        createItems(context, feeds);
    }

    /**
     * Runs only from the constructor, so every page is created and its image request started at
     * once, not when the pager first shows it. The loop index is copied into a final local so each
     * anonymous listener reports its own position.
     */
    private void createItems(final Context context, List<FeedContentsBean> feeds) {
        for (int i = 0; i < feeds.size(); i++) {
            final int index = i;
            final ReadItem item = new ReadItem();
            item.rootView = inflater.inflate(R.layout.photo_browser_horizontal_read_layout, null);
            item.loadingView = item.rootView.findViewById(R.id.comic_photo_browser_img_loading);
            item.photoView = item.rootView.findViewById(R.id.iv_image);
            item.failedView = item.rootView.findViewById(R.id.comic_photo_browser_img_failed);
            // Start state of a page is spinner shown, photo transparent and failure view hidden.
            // The controller callbacks below move it to the loaded or the failed state.
            item.loadingView.setVisibility(View.VISIBLE);
            item.photoView.setAlpha(0f);
            item.failedView.setVisibility(View.GONE);
            // The low-resolution request from imageBigUrl is shown while the main imageUrl
            // request, possibly downscaled by buildImageRequest, is still loading.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(ImageRequest.fromUri(feeds.get(i).imageBigUrl))
                    .setImageRequest(buildImageRequest(feeds.get(i).width, feeds.get(i).height, feeds.get(i).imageUrl))
                    .setOldController(item.photoView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            item.loadingView.setVisibility(View.GONE);
                            // Fades the photo from transparent to opaque over 200 ms by setting
                            // its alpha on each animation frame.
                            ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F).setDuration(200);
                            animator.addUpdateListener(animation -> {
                                float value = (float) animation.getAnimatedValue();
                                item.photoView.setAlpha(value);
                            });
                            animator.start();
                            item.failedView.setVisibility(View.GONE);
                            int height = imageInfo.getHeight();
                            int width = imageInfo.getWidth();
                            // The zoom range is fitted to the decoded size Fresco reports, not to
                            // the width and height stored in the feed bean.
                            fitImage(item, height, width);
                            // Only pages with loaded set report long presses and answer true from
                            // isLoaded.
                            item.loaded = true;
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            super.onSubmit(id, callerContext);
                        }

                        @Override
                        public void onRelease(String id) {
                            super.onRelease(id);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            item.loadingView.setVisibility(View.GONE);
                            item.photoView.setAlpha(0f);
                            item.failedView.setVisibility(View.VISIBLE);
                            // Passing the screen's own size makes the ratio test in fitImage equal
                            // rather than smaller, so the failure page takes the unscaled branch.
                            fitImage(item, screenHeight, screenWidth);
                            item.loaded = false;
                            if (listener != null) {
                                listener.onImageLoadFailed(index);
                            }
                        }
                    })
                    .build();
            item.photoView.setController(controller);
            item.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null && item.loaded) {
                        listener.onLongPress(index);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            item.photoView.setOnViewTapListener(new ViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (listener == null) {
                        return;
                    }
                    listener.onExit();
                }
            });

            item.photoView.setOnDoubleTapListener(new DoubleTapListener(item.photoView.getAttacher()) {
                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    if (listener != null) {
                        listener.onDoubleTap();
                    }
                    // The base DoubleTapListener, built on the photo view's attacher, still
                    // handles the event and supplies the return value after the listener is
                    // notified.
                    return super.onDoubleTap(ev);
                }
            });
            // A click on the page outside the photo view exits too, the same as a tap on the
            // image.
            item.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            });
            items.add(item);
        }
    }

    private ImageRequest buildImageRequest(int width, int height, String imageUrl) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
        // When either feed dimension is zero, no resize options are set and the image is requested
        // as is.
        if (height == 0 || width == 0) {
            return builder.build();
        }
        ResizeOptions resizeOptions = getAppropriateResizeOption(height, width);
        return builder.setResizeOptions(resizeOptions).build();
    }

    /**
     * Shrinks width and height by 10% per recursive call until width × height × 20 / 10000 is at
     * most 61440, which means width × height below about 30.72 million. For example, 8000 × 4000
     * gives 64000, which is too big, while 7200 × 3600 gives 51840, so ResizeOptions(7200, 3600,
     * maxSize) is returned. Sizes already within the limit come back unchanged.
     */
    private ResizeOptions getAppropriateResizeOption(int height, int width) {
        int viewSize = width * height;
        int originSize = viewSize * 20 / 10000;
        ResizeOptions resizeOptions;
        if (originSize <= 61440) {
            //小于阈值，返回
             resizeOptions = new ResizeOptions(width, height, maxSize);
        } else {
            //大于阈值，缩小 10%,进入迭代
            resizeOptions = getAppropriateResizeOption((int) (height * 0.9), (int) (width * 0.9));
        }
        return resizeOptions;
    }

    /**
     * Resets the view's zoom and then gives it the image size. For an image proportionally taller
     * than the screen, it also raises the scale range and zooms so the image fills the screen
     * width.
     */
    private void fitImage(ReadItem item, int imageHeight, int imageWidth) {
        double screenRatio = (double) screenHeight / screenWidth;
        item.photoView.reset();
        if (screenRatio < (double) imageHeight / imageWidth) {
            //大图,图片高度设置为screenHeight，宽度缩放screenHeight/imageHeight倍
            double newImageWidth = (double) imageWidth * screenHeight / imageHeight;
            // Take a 1080 × 1920 screen (ratio 1.78) and a 1000 × 4000 image (ratio 4). Fitted to
            // screen height the image is 1000 × 1920 / 4000 = 480 wide, so scale = 1080 / 480 =
            // 2.25. Both scale limits are multiplied by 2.25 and the view starts at 2.25.
            double scale = screenWidth / newImageWidth;
            item.photoView.setScaleRange((float) (item.photoView.getMinimumScale() * scale), (float) (item.photoView.getMaximumScale() * scale));
            item.photoView.update(imageWidth, imageHeight);
            item.photoView.setScale((float) scale);
        } else {
            //小图：尺寸不变
            item.photoView.update(imageWidth, imageHeight);
        }
    }

    @Override
    public int getCount() {
        // Counts feeds, not items, and a null list gives an empty pager.
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (View) o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Only detaches the view. The ReadItem and its loaded image stay in items for
        // instantiateItem to reuse.
        viewGroup.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the prebuilt root view, which is also the key object compared in
        // isViewFromObject.
        View view = items.get(position).rootView;
        container.addView(view);
        return view;
    }

    public void resetScale(int position) {
        ReadItem item = items.get(position);
        // Snaps the page back to its minimum scale, which fitImage may have raised for a tall
        // image.
        if (item.photoView.getMinimumScale() != item.photoView.getScale()) {
            item.photoView.setScale(item.photoView.getMinimumScale());
        }
    }

    public boolean isLoaded(int position) {
        // Positions past the end report not loaded instead of throwing.
        if (items.size() > position) {
            return items.get(position).loaded;
        } else {
            return false;
        }
    }

    public void setListener(PhotoBrowserListener listener) {
        this.listener = listener;
    }

    /**
     * Views and load state of one page, filled in by createItems and updated by its controller
     * callbacks.
     */
    public static class ReadItem {
        public View rootView;
        public ImageView loadingView;
        public ImageView failedView;
        public PhotoDraweeView photoView;
        public boolean loaded = false;
    }

}
