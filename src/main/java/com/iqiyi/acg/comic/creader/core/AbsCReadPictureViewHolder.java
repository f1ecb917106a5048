/*
 * Binds one comic page picture into a Fresco drawee view and tracks the load state of that
 * picture. bindPicture first sizes the view. loadImage then picks a URL, which is either a
 * resolution variant from selectImageUrl or the item's own url, moves the state to 0 and starts
 * the request. The Fresco listener later moves the state to 4 on success or 2 on failure. Every
 * state change goes through setState, which redraws the subclass's StateLayout and then calls
 * onStateChanged. Subclasses supply that layout, the sizing and the bindItem entry point.
 */
package com.iqiyi.acg.comic.creader.core;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.BasePool;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.comic.creader.RecentImageKeys;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.comic.creader.StackTraceFormatter;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.dataloader.beans.ImageUrlListBean;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import org.velreren.basecore.imageloader.ImageLoader;

public abstract class AbsCReadPictureViewHolder extends RecyclerView.ViewHolder {

    /**
     * Current load state as passed to StateLayout.showStateView: 0 while loading, 2 on failure, 4
     * once loaded. It starts at the int default of 0.
     */
    protected int state;

    public AbsCReadPictureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(PictureItem item);

    protected void onPictureBound(PictureDebugInfo pictureDebugInfo, PictureItem item) {

    }

    private void setState(int state) {
        // A repeated state is ignored, so neither the view nor onStateChanged runs twice. It also
        // means the first setState(0) on a new holder does not refresh the view, because the state
        // is already 0.
        if (this.state == state) {
            return;
        }

        this.state = state;

        // The layout is redrawn before the subclass hook runs, so onStateChanged sees the layout
        // already showing the new state.
        refreshStateView();

        onStateChanged();
    }

    protected abstract void onStateChanged();

    public void onImageLoaded() {
        // Picture loaded: reset the last read time
        AcgComicComponent.lastReadTime = 0L;
        setState(4);
    }

    public void onImageFailed() {
        setState(2);
    }

    protected void refreshStateView() {
        StateLayout stateView = getStateLayout();
        if (stateView == null) {
            return;
        }
        stateView.showStateView(state);
    }

    protected abstract StateLayout getStateLayout();

    protected void bindPicture(SimpleDraweeView draweeView, PictureItem item, PictureDebugInfo pictureDebugInfo) {
        if (item == null) {
            // With no item, the view is sized from the screen dimensions and goes straight to the
            // failed state without starting any request.
            setSize(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
            setState(2);
        } else {
            setSize(item.height, item.width);
            loadImage(draweeView, item);
        }

        // This runs in both branches, including a null item, so subclasses must accept a null item
        // here.
        onPictureBound(pictureDebugInfo, item);
    }

    /**
     * Returns the variant to load, or null to mean that item.url is used as is. Example: with
     * picture quality 0 on a low-memory device, quality becomes 1, so the first entry that has a
     * non-empty imageUrl and resolution 1 is returned.
     */
    public ImageUrlListBean selectImageUrl(PictureItem item) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return null;
        }

        int quality;

        // Setting 0 chooses by device: low-memory devices get 1 and others get 0. Setting 1 gives
        // 1, and any other value gives 0.
        if (ReaderSettings.getPictureQuality() == 0) {
            quality = DeviceUtils.isLowMemoryDevice() ? 1 : 0;
        } else {
            quality = ReaderSettings.getPictureQuality() == 1 ? 1 : 0;
        }

        // Variants are only searched when the list has at least two entries; a single-entry list
        // always leads to null.
        if (item.imageUrlList != null && item.imageUrlList.size() > 1) {
            for (ImageUrlListBean listBean : item.imageUrlList) {
                if (listBean == null || TextUtils.isEmpty(listBean.imageUrl)) {
                    continue;
                }
                if (quality == listBean.resolution) {
                    return listBean;
                }
            }
        }

        return null;
    }

    protected void loadImage(SimpleDraweeView draweeView, PictureItem item) {
        if (draweeView == null || item == null || TextUtils.isEmpty(item.url)) {
            setState(2);
            return;
        }
        // The state moves to loading before the request starts, so a reused holder stops showing
        // its previous result.
        setState(0);
        String url = item.url;
        ImageUrlListBean imageUrl = selectImageUrl(item);
        if (imageUrl != null) {
            // The resize suffix comes from the variant's own size; for example, width 800 and
            // height 1200 give "_800_1200".
            url = ImageUtils.getResizedImageUrl(imageUrl.imageUrl, "_" + imageUrl.width + "_" + imageUrl.height);
        }

        // The URL registered is the one actually requested, after any variant substitution.
        RecentImageKeys.register(url);

        // Passing the view's old controller lets Fresco reuse it when the holder is rebound. The
        // listener below drives the failed and loaded states.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build())
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        onImageFailed();

                        // A pool size violation clears the memory caches before logging. The debug
                        // log is wrapped in try/catch so that a failure while formatting the trace
                        // cannot escape the callback. Every failure, of any type, still reaches
                        // logError.
                        if (throwable instanceof BasePool.PoolSizeViolationException) {
                            ImageLoader.clearMemoryCaches();
                            try {
                                BackgroundLogger.logDebug("AcgRecyclerControllerListener", "Fresco " + StackTraceFormatter.toFullString(throwable));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        BackgroundLogger.logError(throwable);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        onImageLoaded();
                    }
                }).build();

        draweeView.setController(controller);
    }

    public abstract void setSize(int pictureWidth, int pictureHeight);

    /**
     * Plain carrier of position, size, URL and load status, used only to build display text. As an
     * inner class, it needs a holder instance to be created.
     */
    public class PictureDebugInfo {
        public int index;
        public int pageOrder;
        public int position;
        public int width;
        public int height;
        public String url;
        public String loadStatus;

        @Override
        public String toString() {
            // Builds multi-line text with labelled lines for the position (index, pageOrder,
            // position), the URL, the width and height, and the load status.
            return "测试信息:\n" +
                    "位置: (index = " + index + ": pageOrder = " + pageOrder + ": position = " + position + " )\n" +
                    "URL: " + url + "\n" +
                    "宽高: (" + width + ", " + height + ")\n" +
                    "图片加载状态: " + loadStatus;
        }
    }
}
