/*
 * Drives a video block that shows a poster over a video area, binds play controls and posts
 * event-bus messages as playback moves. The model creates its video data once and caches it.
 * onBindViewData binds the poster and area using the root view's layout size, then calls
 * holder.play. The ViewHolder keeps two one-shot flags, sendLastTwo for the last two seconds and
 * isSendMiddleProgressMsg for the halfway point, each cleared again at fixed points in the
 * playback cycle.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.eventBus.Block258MessageEvent;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.card.v3.minitails.MiniTailsEntry;
import org.velreren.card.v3.video.policy.VideoPolicyMaskWindow;
import org.velreren.video.card.R;

public class Block258Model extends AbsVideoBlockModel<Block258Model.ViewHolder> {

    public Block258Model(AbsRowModel modelRow, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(modelRow, cardRow, block, blockParams);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Created only on the first call that has a non-null video; later calls return the cached
        // object even when a different video is passed, and a null video before creation returns
        // null.
        if (mVideoData == null && video != null) {
            mVideoData = new CardV3VideoData(video, new VideoPolicyMaskWindow(video),
                    16);
            mVideoData.videoScaleType = 3;
            // Next and previous both point to this same data object, so the block never links to
            // another block's video data.
            mVideoData.setNextCardVideoData(mVideoData);
            mVideoData.setPreCardVideoData(mVideoData);
        }
        return mVideoData;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_258;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // Poster work, including styling the video area, runs only when a poster image exists; the
        // play button and poster video events are bound either way.
        if (mPosterImage != null) {
            if (holder.videoArea != null) {
                // The root view must already carry layout params, since their height and width
                // size both the area and the poster.
                renderVideoArea(cardHelper, theme, mPosterImage.item_class, holder.videoArea, holder.mRootView.getLayoutParams().height, holder.mRootView.getLayoutParams().width);
            }
            bindImage(mPosterImage, holder.mPoster, holder.mRootView.getLayoutParams().width, holder.mRootView.getLayoutParams().height, cardHelper);
            bindElementEvent(holder, holder.mPoster, mPosterImage);
            bindMarks(mPosterImage, holder, holder.mPosterLayout, holder.mPoster, cardHelper);
        }
        bindPlayButton(holder, holder.btnPlay, video);
        bindPosterVideoEvent(holder, holder.mPoster, video);
        holder.play(2);
    }

    /**
     * Takes height before width but hands them to the renderer as width then height; nothing is
     * rendered when the helper has no style renderer.
     */
    protected void renderVideoArea(ICardHelper cardHelper, Theme theme, String itemClass, View videoArea, int height, int width) {
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(theme, itemClass, this.mBlock, videoArea, width, height);
        }
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        public ViewGroup videoArea;
        // 小尾巴相关类及引用
        private MiniTailsEntry miniTailsEntry = new MiniTailsEntry();
        // 播放结束前两秒标识
        private boolean sendLastTwo;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            // Only the video area is looked up; the meta and button initializers are empty, so
            // this holder collects no meta or button views of its own.
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }


        /**
         * Empty and without a super call, so this holder runs no auto-play check; playback is
         * requested from onBindViewData instead.
         */
        @Override
        protected void checkAutoPlay() {

        }

        @Override
        protected void onFinished(CardVideoPlayerAction cardVideoPlayerAction, boolean hasNext, CardVideoWindowMode mode) {
            // After playback ends the poster is shown again and the halfway flag is cleared, so
            // the next run can post the middle message again.
            showPoster();
            isSendMiddleProgressMsg = false;
        }

        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // Looked up lazily and cached; if video_area is not a window manager the field stays
            // null, null is returned, and the lookup repeats on the next call.
            if (null == mCardVideoViewParent) {
                View viewParent = findViewById(R.id.video_area);
                if (viewParent instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) viewParent;
                }
            }
            return mCardVideoViewParent;
        }

        @Override
        public void bindVideoData(CardVideoData cardVideoData) {
            super.bindVideoData(cardVideoData);
            // 重置最后两秒标识
            sendLastTwo = false;
        }

        /**
         * 视频播放器启动
         */
        @Override
        protected void onStart() {
            super.onStart();
            // Every start clears the halfway flag, so a restarted video posts the middle message
            // again.
            isSendMiddleProgressMsg = false;
            // Recording the start position and saving the record both need a player and a current
            // block model; without either, only the base start behaviour runs.
            if (getCardVideoPlayer() != null && getCurrentBlockModel() != null) {
                // 小尾巴初始化起始播放位置
                if (miniTailsEntry != null) {
                    miniTailsEntry.setStartProgress(getCardVideoPlayer().getCurrentPosition());
                }
                // 保存或者更新播放记录
                saveOrUpdateQyCircleVideoRecord();
            }
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction action) {
            if (action != null) {
                // arg1 and arg2 are read as position and duration for the last-two check, while
                // the halfway check below asks the player itself.
                int currentPos = action.arg1;
                int duration = action.arg2;
                // Example: a duration of 10000 at position 8500 leaves 1500, under 2000, so the
                // message posts once; sendLastTwo then blocks it until bindVideoData clears the
                // flag.
                if (duration > 0 && (duration - currentPos < 2000) && !sendLastTwo) {
                    CardEventBusManager.getInstance().post(new Block258MessageEvent().setAction("VIDEO_ACTION_LAST_TWO"));
                    sendLastTwo = true;
                }

                if (getCurrentBlockModel() != null) {
                    if (getCardVideoPlayer() != null) {
                        int position = getCardVideoPlayer().getCurrentPosition();
                        int dur = getCardVideoPlayer().getDuration();
                        // 请求小尾巴数据
                        if (miniTailsEntry != null) {
                            // Runs on every progress update, passing the player's current position
                            // together with the adapter and the current block.
                            miniTailsEntry.requestMiniTailsData(this, getAdapter(), getCurrentBlockModel().getBlock(), position);
                        }

                        // Integer halving: a duration of 61001 gives 30500. A duration of 0 never
                        // fires.
                        if (dur > 0 && position >= dur / 2 && !isSendMiddleProgressMsg && getVideoData() != null) {
                            isSendMiddleProgressMsg = true;
                            // The event carries the card model holder of the current block and the
                            // tvId of the bound video data.
                            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent().setAction("VIDEO_ACTION_PROGRESS_MIDDLE")
                                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()))
                                    .setTvId(getVideoData().getTvId()));
                        }
                    }
                }
            }
        }

    }
}
