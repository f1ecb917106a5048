/*
 * Adapts the comic reader's paged list: each position maps to an episode wrap, and the view type
 * picks a holder. Type 0 gives a brief header, 2 a comment page, 3 a recommend page, and every
 * other type a picture page. Full binds dispatch on the holder class and bind only when the wrap
 * has the matching class; partial binds carry one payload that updates the comment page in place.
 * Picture pages turn taps and long presses into screen actions and pass them to this adapter,
 * which forwards them to the callback given at construction.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.AbsCReadPictureViewHolder;
import com.iqiyi.acg.comic.creader.core.AbsComicReadAdapter;
import com.iqiyi.acg.comic.creader.core.ReaderPage;
import com.iqiyi.acg.comic.creader.core.ScreenTouchListener;
import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeRecommendWrap;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.PhotoViewListeners;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.List;

public class ComicReaderPageAdapter extends AbsComicReadAdapter<RecyclerView.ViewHolder> implements ScreenTouchListener {
    /**
     * Receives the tap and long-press actions that picture holders route through this adapter;
     * when it is null, those actions are dropped.
     */
    private ScreenTouchListener mPageControlCallback;
    private ReaderPage mIReadSwitcher;

    public ComicReaderPageAdapter(ScreenTouchListener callback, ReaderPage controller) {
        this.mPageControlCallback = callback;
        this.mIReadSwitcher = controller;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The wrap comes from the base adapter; if its class does not match the holder, nothing is
        // bound and the holder keeps whatever it showed before.
        AbsEpisodeWrap wrap = getAbsEpisodeWrapWithIndex(position);

        if (holder instanceof ReadHorizontalBriefViewHolder) {
            ReadHorizontalBriefViewHolder briefViewHolder = (ReadHorizontalBriefViewHolder) holder;
            // The display type is set before refresh, so on the first bind it applies to the
            // fragment found in the holder's constructor. A fragment that refresh newly finds gets
            // its type on the next bind.
            briefViewHolder.updateDisplayType();
            briefViewHolder.refresh();
        } else if (holder instanceof PictureViewHolder) {
            if (wrap instanceof EpisodePictureWrap) {
                ((PictureViewHolder)holder).bindItem(((EpisodePictureWrap)wrap).getPictureItem());
            }
        } else if (holder instanceof ReadHorizontalCommentViewHolder) {
            if (wrap instanceof EpisodeCommentWrap) {
                ((ReadHorizontalCommentViewHolder)holder).bindData(((EpisodeCommentWrap)wrap), onlineStatus);
            }
        } else if (holder instanceof ReadHorizontalRecommendViewHolder) {
            if (wrap instanceof EpisodeRecommendWrap) {
                ((ReadHorizontalRecommendViewHolder)holder).bindData(((EpisodeRecommendWrap)wrap));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 and any unknown type fall through to the picture page; the comment and recommend
        // holders are also given the ReaderPage controller.
        if (viewType == 0) {
            return new ReadHorizontalBriefViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_item_read_brief_horizontal, parent, false));
        } else if (viewType == 2) {
            return new ReadHorizontalCommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_item_read_comment_horizontal, parent, false), mIReadSwitcher, onlineStatus);
        } else if (viewType == 3) {
            return new ReadHorizontalRecommendViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_item_read_recommend_horizontal, parent, false), mIReadSwitcher);
        } else {
            // The adapter itself is the touch listener, so picture taps go through onScreenClicked
            // and onScreenLongClicked here before they reach mPageControlCallback.
            return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reader_pager_adapter_item, parent, false), this);
        }
    }

    @Override
    public void onScreenClicked(int direction) {
        if (mPageControlCallback != null) {
            mPageControlCallback.onScreenClicked(direction);
        }
    }

    @Override
    public void onScreenLongClicked(int x) {
        if (mPageControlCallback != null) {
            mPageControlCallback.onScreenLongClicked(x);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind: RecyclerView's base implementation calls the
        // two-argument onBindViewHolder above.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ReadHorizontalCommentViewHolder) {
                // Only the first payload is read, and only a comment page reacts; a payload of any
                // other class, or one sent to any other holder, changes nothing.
                Object payload = payloads.get(0);
                // A Boolean sets the collected state, a like bean refreshes likes, a
                // CloudConfigBean updates the input box, and an Intent applies the comment carried
                // in it.
                if (payload instanceof Boolean) {
                    ((ReadHorizontalCommentViewHolder)holder).setCollected((boolean) payload);
                } else if (payload instanceof ComicReaderEpisodeLikeBean) {
                    ((ReadHorizontalCommentViewHolder)holder).updateLikeStatus((ComicReaderEpisodeLikeBean) payload);
                } else if (payload instanceof CloudConfigBean) {
                    ((ReadHorizontalCommentViewHolder)holder).updateInputBox((CloudConfigBean) payload);
                } else if (payload instanceof Intent) {
                    ((ReadHorizontalCommentViewHolder)holder).applyIntentComment((Intent) payload);
                }
            }
        }
    }

    class PictureViewHolder extends AbsCReadPictureViewHolder implements View.OnClickListener {
        private PhotoDraweeView photoView;
        /**
         * Kept so that the error-retry click can reload the same picture.
         */
        private PictureItem pictureItem = null;
        private StateLayout stateLayout;
        private PictureDebugInfo pageListener;

        public PictureViewHolder(@NonNull View itemView, final ScreenTouchListener listener) {
            super(itemView);
            photoView = itemView.findViewById(R.id.reader_scroll_adapter_iv_image);

            stateLayout = itemView.findViewById(R.id.sl_reader_viewpager);
            // The holder is the retry listener, so tapping the error state calls onClick below.
            stateLayout.setErrorRetry(this);
            photoView.setOnPhotoTapListener(new PhotoViewListeners.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    handleScreenTap(x, listener);
                }
    
                @Override
                public void onLongPress(View v, int screenX) {
                    handleScreenLongPress(screenX, listener);
                }
            });
        }

        @Override
        public StateLayout getStateLayout() {
            return stateLayout;
        }

        @Override
        public void onClick(View v) {
            // 点击重新加载
            if (!NetUtils.isNetworkAvailable(itemView.getContext())) {
                // Without a network, the retry only shows a one-second toast and does not try to
                // load.
                ToastHelper.showToastResWithDuration(v.getContext(), R.string.read_reload_network_error, 1000);
                return;
            }

            // Nothing is reloaded if no item has been bound yet or if its url is empty.
            if (pictureItem != null && !TextUtils.isEmpty(pictureItem.url)) {
                loadImage(photoView, pictureItem);
            }
        }

        @Override
        public void onStateChanged() {}

        @Override
        public void setSize(int width, int height) {
            // The height defaults to the screen height when the picture height is 0; otherwise it
            // is width * screenWidth / height. For an 800x1200 picture on a 1080-wide screen, that
            // gives 800 * 1080 / 1200 = 720. A 1x1000 picture is first widened to 400, which gives
            // 432 instead of 1.
            int rawHeight = ScreenUtils.getScreenHeight();
            int rawWidth = ScreenUtils.getScreenWidth();
            if (height != 0) {
                width = width < 400 ? 400 : width; // 针对图片仅1像素,导致一下子滑过去的情况,这里缩小放大比例
                rawHeight = (int) (width * rawWidth / (height * 1.0f));
            }
            photoView.update(rawWidth, rawHeight);
            // Zoom is limited to between 1x and 3x of the fitted size.
            photoView.setScaleRange(1.0F, 3.0F);
        }

        @Override
        public void bindItem(PictureItem item) {
            // The item is stored before binding so that a later retry reloads the picture this
            // holder now shows.
            pictureItem = item;
            bindPicture(photoView, item, pageListener);
            onStateChanged();
        }

        /**
         * The code treats x as a fraction of the view width and uses strict bounds, so 0.25 gives
         * -1, exactly 0.3 or 0.7 gives 0, and 0.8 gives 1.
         */
        private void handleScreenTap(float x, ScreenTouchListener listener) {
            if (listener == null) {
                return;
            }
            // -1: left area, 1: right area, 0: center
            if (x < 0.3f) {
                listener.onScreenClicked(-1);
            } else if (x > 0.7f) {
                listener.onScreenClicked(1);
            } else {
                listener.onScreenClicked(0);
            }
        }

        private void handleScreenLongPress(int screenX, ScreenTouchListener listener) {
            if (listener == null) {
                return;
            }
            // The value stays at -1 when the screen width is 0; that fails the range check, so the
            // press is ignored and no division by zero happens.
            float scalePos = -1;
            if (ScreenUtils.getScreenWidth() > 0) {
                scalePos = screenX * 1.0f / ScreenUtils.getScreenWidth();
            }
            // Only long presses in the middle 60% of the screen are forwarded. On a 1080-pixel
            // width, screenX 540 gives 0.5 and is passed on, while screenX 100 gives about 0.09
            // and is dropped.
            if (scalePos > 0.2f && scalePos < 0.8f) {
                listener.onScreenLongClicked(screenX);
            }
        }
    }
}
