/*
 * Horizontal photo browser adapter that builds a page holder for every content entry up front and
 * starts each image load at creation. instantiateItem and destroyItem therefore only add and
 * remove the prebuilt views. loadImage gives each holder a Fresco controller, with an optional
 * low-resolution preview, whose listener hides the loading view, fades the photo in, resizes it
 * and reports to the PhotoBrowserListener. updateContents swaps in a longer list, reloads existing
 * holders from startIndex and appends holders for new entries. Tap, double tap and long press on
 * each page are also forwarded to the listener.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowserListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoDoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoViewTapListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalReadAdapter extends PagerAdapter {

    private List<FeedContentsBean> contents;
    /**
     * One holder per content position, appended in index order by createHolders and never removed.
     */
    private final List<PhotoItemHolder> holders = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private final static String TAG = HorizontalReadAdapter.class.getSimpleName();
    private PhotoBrowserListener listener;
    /**
     * Only the page at this index reports onImageLoadComplete after a successful load; it is set
     * once, in the constructor.
     */
    private int currentIndex;
    /**
     * First position reloaded by updateContents; it also makes updateContents ignore lists no
     * longer than this value.
     */
    private int startIndex;

    public HorizontalReadAdapter(Context c, List<FeedContentsBean> contents, PhotoBrowserListener listener, int index) {
        mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.contents = contents;
        // With a null list no holders exist and getCount is 0.
        if (contents != null) {
            createHolders(mContext, 0, contents);
        }
        this.listener = listener;
        currentIndex = index;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointer) {
            // A NullPointerException from the base finishUpdate is logged and swallowed rather
            // than propagated.
            Log.e(TAG, "catch NullPointerException in HorizontalReadAdapter finishUpdate");
        }
    }

    /**
     * 内容更新后从startIndex起重新加载图片
     */
    public void updateContents(List<FeedContentsBean> contentsList) {
        // For example, with startIndex 5, a list of five entries is ignored and the old contents
        // stay.
        if(contentsList == null || contentsList.size() == 0 || contentsList.size() <= startIndex) {
            return;
        }
        this.contents = contentsList;
        int oldSize = holders.size();
        // Reloads from startIndex with the holders already built; new items get new holders.
        for (int i = startIndex; i < contents.size() && i < oldSize; i++) {
            PhotoItemHolder holder = holders.get(i);
            loadImage(holder, i);
        }
        // With 10 old holders, startIndex 4 and 15 new entries, pages 4 to 9 are reloaded above
        // and pages 10 to 14 get new holders here, which also load their images.
        if (contents.size() > oldSize) {
            createHolders(mContext, oldSize, contents);
        }
    }

    private void loadImage(final PhotoItemHolder holder, final int index) {
        // An index past the list end, or an entry with no URL at all, returns early and leaves the
        // holder's loading view showing.
        if (CollectionUtils.isEmpty(contents) || contents.size() - 1 < index) {
            return;
        }
        final FeedContentsBean bean = contents.get(index);
        if (bean == null
                || (TextUtils.isEmpty(bean.imageSmallUrl) && TextUtils.isEmpty(bean.imageBigUrl)
                && TextUtils.isEmpty(bean.imageUrl) && TextUtils.isEmpty(bean.imageMiddleUrl))) {
            return;
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // The small image, when present, shows as a low-resolution preview until the main request
        // finishes.
        if (!TextUtils.isEmpty(bean.imageSmallUrl)) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(bean.imageSmallUrl));
        }

        String picUrl = PhotoUrlUtils.getImageUrl(bean);
        if (TextUtils.isEmpty(picUrl)) {
            // If PhotoUrlUtils yields no URL, the holder keeps its current controller.
            return;
        }

        ImageRequest request = PhotoUrlUtils.buildImageRequest(bean.width, bean.height, picUrl);
        // Passing the old controller lets Fresco reuse it when a holder is reloaded; animated
        // images start on their own.
        controllerBuilder.setImageRequest(request)
                .setOldController(holder.photoView.getController())
                .setAutoPlayAnimations(true);

        AbstractDraweeController draweeController = controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                holder.loadingView.setVisibility(View.GONE);

                // Fades the photo in over 200 ms, starting from alpha 0.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
                animator.addUpdateListener(animation -> {
                    float alpha = (float) animation.getAnimatedValue();
                    holder.photoView.setAlpha(alpha);
                });
                animator.start();

                holder.failedView.setVisibility(View.GONE);
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // Resizes the photo view to the decoded height and width, in that argument order.
                PhotoUrlUtils.resizePhotoView(holder.photoView, height, width);
                holder.loaded = true;
                // Success is reported only for currentIndex, while a failure below reports both
                // onImageLoadFailed and onImageLoadComplete for any index.
                if (listener != null && index == currentIndex) {
                    listener.onImageLoadComplete();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                holder.loadingView.setVisibility(View.GONE);
                holder.photoView.setAlpha(0);
                holder.failedView.setVisibility(View.VISIBLE);
                // A failed page is sized to the full screen, with its photo made transparent while
                // the failed view shows.
                PhotoUrlUtils.resizePhotoView(holder.photoView, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                holder.loaded = false;
                if (listener != null) {
                    listener.onImageLoadFailed(index);
                    listener.onImageLoadComplete();
                }
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }
        }).build();

        holder.photoView.setController(draweeController);
    }

    /**
     * Builds and loads holders for positions startIndex to the end of the list; this parameter
     * shadows the field of the same name. Inflating with a null root leaves the view unattached
     * until instantiateItem adds it.
     */
    private void createHolders(Context c, int startIndex, List<FeedContentsBean> contents) {
        for (int i = startIndex; i < contents.size(); i++) {
            final PhotoItemHolder holder = new PhotoItemHolder();
            holder.itemView = inflater.inflate(R.layout.photo_browser_horizontal_read_layout, null);
            holder.loadingView = holder.itemView.findViewById(R.id.comic_photo_browser_img_loading);
            holder.photoView = holder.itemView.findViewById(R.id.iv_image);
            holder.failedView = holder.itemView.findViewById(R.id.comic_photo_browser_img_failed);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.photoView.setAlpha(0);
            holder.failedView.setVisibility(View.GONE);
            final int position = i;
            loadImage(holder, position);

            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are reported only after a successful load, and returning false
                    // leaves the event unconsumed.
                    if (listener != null && holder.loaded) {
                        listener.onImageLongClick(position);
                    }
                    return false;
                }
            });

            holder.photoView.setOnViewTapListener(new PhotoViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (listener != null) {
                        listener.onPhotoTap();
                    }
                }
            });

            holder.photoView.setOnDoubleTapListener(new PhotoDoubleTapListener(holder.photoView.getAttacher()) {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onPhotoDoubleTap();
                    }
                    // The base listener still runs after the callback, so double tap keeps its
                    // default handling.
                    return super.onDoubleTap(e);
                }
            });

            // Clicks on the page container are reported as photo taps as well.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoTap();
                    }
                }
            });

            holders.add(holder);
        }
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Relies on createHolders having made a holder for every counted position.
        PhotoItemHolder holder = holders.get(position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    public void resetScale(int currentItem) {
        PhotoItemHolder holder = holders.get(currentItem);
        // Returns the page's photo to its minimum zoom if it is not there already.
        if (holder.photoView.getMinimumScale() != holder.photoView.getScale()) {
            holder.photoView.setScale(holder.photoView.getMinimumScale());
        }
    }

    public boolean isLoaded(int outPosition) {
        // Positions without a holder count as not loaded.
        return holders.size() > outPosition ? holders.get(outPosition).loaded : false;
    }

    public void setStartIndex(int index) {
        startIndex = index;
    }
}
