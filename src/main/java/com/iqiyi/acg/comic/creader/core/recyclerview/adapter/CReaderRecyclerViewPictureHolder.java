/*
 * Shows one comic page in the scroll reader, sized to full screen width with height from the
 * page's aspect ratio. bindData stores the page, resizes the row, then starts a Fresco load or
 * picks a waiting or failed state. The listener moves the state to success or fail, and every
 * state change updates the error view. Tapping the error view reloads the image, or asks the retry
 * callback to reload the episode when there is no URL.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderNetErrorView;
import com.iqiyi.acg.comic.creader.core.ReaderAdapterRetryCallback;
import com.iqiyi.acg.comic.creader.ReaderConfigure;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.beans.cache.PictureItem;

public class CReaderRecyclerViewPictureHolder extends AbsCReaderRecyclerViewHolder implements View.OnClickListener{
    /**
     * Internal load states; loadState starts at STATE_WAIT_LOAD.
     */
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = -1;
    private static final int STATE_WAIT_LOAD = 0;

    public SimpleDraweeView pictureView;
    public ReaderNetErrorView errorView;
    private TextView tagView;

    private PictureItem pictureItem;
    private String episodeId;
    private ReaderAdapterRetryCallback retryCallback;
    private boolean disableErrorView = false;

    // 定宽计算
    private int targetWidth;
    private int targetHeight;
    private int loadState;
    /**
     * Snapshot of the last bind and state, kept only for its formatted toString.
     */
    private DebugInfo debugInfo = new DebugInfo();

    public CReaderRecyclerViewPictureHolder(View view, ReaderAdapterRetryCallback retryCallback) {
        super(view);
        pictureView = view.findViewById(R.id.reader_scroll_adapter_iv_image);
        errorView = view.findViewById(R.id.reader_scroll_adapter_ll_error);
        tagView = view.findViewById(R.id.tag);
        // This holder is the reload click handler, so taps land in onClick.
        errorView.setReload(true, this);
        tagView.setVisibility(View.GONE);

        this.retryCallback = retryCallback;
        this.loadState = STATE_WAIT_LOAD;
    }

    private String getStateText() {
        String stateText;
        switch (loadState) {
            case STATE_SUCCESS:
                stateText = "加载成功";
                break;
            case STATE_FAIL:
                stateText = "加载失败";
                break;
            case STATE_WAIT_LOAD:
                stateText = "未初始化";
                break;
            default:
                stateText = "未知";
                break;
        }
        return stateText;
    }

    /**
     * disableErrorView takes priority; otherwise the error view is visible only in STATE_FAIL.
     */
    private void updateErrorView() {
        if (disableErrorView) {
            setViewVisibility(errorView, View.GONE);
        } else if (loadState == STATE_FAIL) {
            setViewVisibility(errorView, View.VISIBLE);
        } else {
            setViewVisibility(errorView, View.GONE);
        }
    }

    /**
     * A missing or empty URL fails immediately without a request. Otherwise the state goes back to
     * waiting, which hides the error view during a retry.
     */
    private void loadImage() {
        if (pictureItem == null || TextUtils.isEmpty(pictureItem.url)) {
            // 状态设置为失败
            setLoadState(STATE_FAIL);
            return;
        }
        setLoadState(STATE_WAIT_LOAD);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(pictureItem.url));
        // Resizing is requested only once setItemSize has produced both target sizes; the third
        // argument caps the size at twice the screen height.
        if (targetWidth > 0 && targetHeight > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(targetWidth, targetHeight, ReaderConfigure.screenHeight * 2));
        }

        // Passing the previous controller lets Fresco reuse it. Each load gets a new listener that
        // carries this load's URL.
        DraweeController lastController = pictureView.getController();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setOldController(lastController)
                .setControllerListener(new AcgRecyclerControllerListener(this, pictureItem.url))
                .build();
        pictureView.setController(controller);
    }

    private void refreshItemSize() {
        if (pictureItem != null) {
            setItemSize(pictureItem.height, pictureItem.width);
        }
    }

    /**
     * The row is resized before loading so that loadImage sees current target sizes. With no
     * picture, a state of 0 means waiting and anything else means failed.
     */
    @Override
    public void bindData(boolean disableErrorState, String episodeId, PictureItem pictureItem, int state) {
        this.pictureItem = pictureItem;
        this.episodeId = episodeId;
        this.disableErrorView = disableErrorState;
        debugInfo.disableErrorViewFlag = disableErrorState;

        refreshItemSize();
        if (this.pictureItem == null) {
            if (state == 0) {
                setLoadState(STATE_WAIT_LOAD);
            } else {
                setLoadState(STATE_FAIL);
            }
        } else {
            // The debug index is the page order minus one.
            debugInfo.index = pictureItem.pageOrder - 1;
            debugInfo.pageOrder = pictureItem.pageOrder;
            debugInfo.url = pictureItem.url;
            debugInfo.height = pictureItem.height;
            debugInfo.width = pictureItem.width;
            loadImage();
        }
        // These run even when setLoadState returned early because the state was unchanged, so a
        // changed disableErrorView still updates the error view.
        updateErrorView();
        onStateUpdated();
    }

    /**
     * Callbacks that arrive after the page lost its URL are ignored. A success resets
     * AcgComicComponent.lastReadTime to 0.
     */
    @Override
    public void onImageLoaded() {
        if (pictureItem == null || TextUtils.isEmpty(pictureItem.url)) {
            return;
        }

        AcgComicComponent.lastReadTime = 0L;
        setLoadState(STATE_SUCCESS);
    }

    @Override
    public void onImageError() {
        setLoadState(STATE_FAIL);
    }

    @Override
    public void onClick(View v) {
        // When offline, a toast is shown and nothing reloads. When online, the image reloads, or
        // the whole episode is requested again with order 0 and an empty URL.
        if (NetUtils.isNetworkAvailable(itemView.getContext())) {
            if (pictureItem != null && !TextUtils.isEmpty(pictureItem.url)) {
                loadImage();
            } else {
                if (retryCallback != null) {
                    // 重新加载章节
                    retryCallback.onRetry(episodeId, 0, "");
                }
            }
        } else {
            ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.read_reload_network_error), 1000);
        }
    }

    private void setViewVisibility(final View view, final int visibility) {
        if (view == null) {
            return;
        }

        view.setVisibility(visibility);
    }

    /**
     * Width is always the screen width, and height scales by the image ratio. Example: screen
     * width 1080 with an 800-wide, 1200-high image gives 1080*1200/800 = 1620.
     */
    public void setItemSize(int height, int width) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        targetWidth = ReaderConfigure.screenWidth;
        // If either dimension is zero, targetHeight keeps its previous value.
        if (height != 0 && width != 0) {
            targetHeight = (int)((double) (targetWidth * height) / (double) width);
        }

        // Layout params are set only when the size actually changes.
        if (layoutParams.width != targetWidth || layoutParams.height != targetHeight) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            itemView.setLayoutParams(layoutParams);
        }
    }

    // ================内部调用================
    private void setLoadState(int state) {
        if (loadState == state) {
            return;
        }
        loadState = state;
        debugInfo.stateText = getStateText();
        updateErrorView();
        onStateUpdated();
    }

    private void onStateUpdated() {
    }

    private static class DebugInfo {
        public int index;
        public int pageOrder;
        public String url;
        public int width;
        public int height;
        public String stateText;
        public boolean disableErrorViewFlag;

        @Override
        public String toString() {
            return "测试信息:" +
                    "\n" + "位置: " +
                    "(index = " + index + ": pageOrder = " + pageOrder + ")" +
                    "\n" + "URL: " + url +
                    "\n" + "宽高: " + "(" + width + "," + height + ")" +
                    "\n" + "" + "ItemView宽高: " + "(" + width + "," + height + ")" +
                    "\n" + "" + "是否禁止错误状态: " + disableErrorViewFlag +
                    "\n" + "" + "图片加载状态: " + stateText;
        }
    }
}
