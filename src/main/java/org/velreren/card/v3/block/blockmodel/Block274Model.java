/*
 * Specialises Block177Model for a gallery that plays video. The model builds its video data once,
 * using VideoPolicyMovieGallery, and reuses it after that. The holder passes scroll callbacks to
 * the base class only when the model has a video, and finds its video window manager in the
 * video_area view on first use. Before playback it copies the poster's background into the video
 * area and reports autoplay starts. When playback finishes it moves the parent pager on by one
 * page.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.IViewPager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.video.policy.VideoPolicyMovieGallery;
import org.velreren.video.card.R;

public class Block274Model extends Block177Model<Block274Model.ViewHolder> {

    public Block274Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // The data is created on the first call and cached in mVideoData. Later calls return that
        // same object even if a different video is passed.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new VideoPolicyMovieGallery(video), 21);
            // videoScaleType is set only when the data is created, never on the cached path.
            mVideoData.videoScaleType = 3;
        }
        return mVideoData;
    }

    @Override
    public int getLayoutId(Block blockData) {
        return R.layout.block_type_274;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        // The holder receives the layout id as its blockType argument.
        return new ViewHolder(view, getLayoutId(mBlock));
    }

    public static class ViewHolder extends Block177Model.ViewHolder {
        public ViewHolder(View rootView, int blockType) {
            super(rootView, blockType);
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // The cast requires the bound model to be a Block274Model. When the model has no
            // video, the scroll-state change is dropped and the base handling does not run.
            if (((Block274Model) getCurrentBlockModel()).hasVideo()) {
                super.onScrollStateChanged(parent, newState);
            }
        }

        @Override
        public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Uses the same hasVideo check as onScrollStateChanged, so plain scroll callbacks are
            // also dropped for blocks without video.
            if (((Block274Model) getCurrentBlockModel()).hasVideo()) {
                super.onScroll(parent, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // The lookup result is cached after the first success. If video_area is not an
            // ICardVideoWindowManager, the field stays null, the lookup repeats on each call, and
            // null is returned.
            if (mCardVideoViewParent == null) {
                View videoAreaView = (View) findViewById(R.id.video_area);
                if (videoAreaView instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) videoAreaView;
                }
            }
            return mCardVideoViewParent;
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            if(mPoster != null) {
                final Drawable drawable = mPoster.getBackground();
                // setClipToOutline needs Lollipop or later, so on older versions the poster
                // background is not copied at all.
                if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoArea.setClipToOutline(true);
                    videoArea.setBackground(drawable);
                }
            }
            // Autoplay start: report it as an "autoplay" video event
            if (action.arg1 == 2) {
                ICardVideoEventListener listener = getVideoEventListener();
                ICardVideoView cardVideoView = getCardVideoView();
                // Nothing is reported when the listener or the video view is missing, or when no
                // base event data can be built.
                if (cardVideoView != null && listener != null) {
                    CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11747, cardVideoView);
                    if(eventData != null){
                        eventData.addParams("rseat", "autoplay");
                        listener.onVideoEvent(cardVideoView, null, eventData);
                    }
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean disableAdvanced) {
            super.onFinished(action, disableAdvanced);
            // Base finish handling runs first, and only then does the pager advance.
            autoScrollToNext();
        }

        private void autoScrollToNext() {
            if(getParentHolder() != null && getParentHolder() instanceof IViewPager) {
                IViewPager pager = (IViewPager) getParentHolder();
                // Smoothly moves to the next page. For example, item 2 becomes item 3. This
                // happens only when the parent holder is an IViewPager.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        }
    }
}
