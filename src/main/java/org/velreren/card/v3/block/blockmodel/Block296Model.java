/*
 * Drives a card block that plays video inline. The layout comes from a resource, the video data is
 * built once with a HotspotVideoPolicy, and three metas act as a foot view. The ViewHolder follows
 * player callbacks. It hides the foot view before and during playback, at the finish, on error and
 * on destroy, and shows it again on interruption and on a pause whose arg1 is 7001. Along the way
 * it posts BlockVideoEventMessageEvent messages on the card event bus for start, midpoint and
 * finish, and feeds playback positions to a MiniTailsEntry. When an insert card is preloaded, it
 * fetches a page from the video's similar URL to fill the completion layout.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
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
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.card.v3.minitails.MiniTailsEntry;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy;
import org.velreren.video.card.R;

/**
 * The holder type parameter lets a subclass use its own ViewHolder subclass. onCreateViewHolder
 * here casts a plain ViewHolder to VH, so a subclass with a narrower VH must also override
 * onCreateViewHolder.
 */
public class Block296Model<VH extends Block296Model.ViewHolder> extends AbsVideoBlockModel<VH> {
    public Block296Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_296;
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // The data object is created on the first call and cached in mVideoData. Later calls
        // return it unchanged, even when they are passed a different Video.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy(video), 21);
        }
        return mVideoData;
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    protected void bindPoster(VH holder, Image mBlickImage, ICardHelper cardHelper) {
        super.bindPoster(holder, mBlickImage, cardHelper);
        // The video area is styled only when a poster image exists and the layout has a video_area
        // view. Both sizes come from the root view's layout params.
        if (mBlickImage != null) {
            if (holder.videoArea != null) {
                ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = holder.mRootView.getLayoutParams();
                renderVideoArea(cardHelper, theme, mBlickImage.item_class, holder.videoArea,
                        layoutParams.height, layoutParams1.width);
            }
        }
    }

    /**
     * This method takes height before width, while render takes width before height. bindPoster
     * passes the root's height and then its width to match. Nothing is rendered when the helper
     * has no style renderer.
     */
    protected void renderVideoArea(ICardHelper cardHelper, final Theme theme, String styleClass,
                                   View videoArea, int blockHeight,
                                   int blockWidth) {
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(theme, styleClass, mBlock, videoArea, blockWidth, blockHeight);
        }
    }


    @Override
    protected void bindFootView(VH holder, ICardHelper helper) {
        super.bindFootView(holder, helper);
        // Block meta entries 0, 1 and 2 go to metaView1, metaView2 and metaView3 in that order,
        // each with the holder's width and height.
        bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 0), holder.metaView1, holder.width, holder.height,
                helper);
        bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 1), holder.metaView2, holder.width, holder.height,
                helper);
        bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 2), holder.metaView3, holder.width, holder.height,
                helper);
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        /**
         * There is one MiniTailsEntry per holder. onStart gives it the start position, and
         * onProgressChanged passes it every progress tick.
         */
        private MiniTailsEntry miniTailsEntry = new MiniTailsEntry();

        MetaView metaView1;
        MetaView metaView2;
        MetaView metaView3;
        ViewGroup videoArea;

        /**
         * Set only after a preloaded insert card has been bound; it points to the video view that
         * receives the follow-up state event.
         */
        private ICardVideoStateListener mICardVideoStateListener;

        @Override
        protected void initMetas() {
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaView3 = (MetaView) findViewById(R.id.meta3);
            shadowMetaView(metaView1, metaView2, metaView3);
        }

        @Override
        protected void initViews() {
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction event) {
            super.onVideoStateEvent(event);
            switch (event.what) {
                // On top of the base handling, only event code 767 is handled here, and it hides
                // the foot view.
                case 767:
                    goneFootView();
                    break;
            }
        }

        @Override
        protected void onPause(CardVideoPlayerAction event) {
            super.onPause(event);
            // arg1 is cast to int before the switch. Only the 7001 pause brings the foot view
            // back; other pauses leave it as it is.
            switch ((int)event.arg1) {
                case 7001:
                    showFootView();
                    break;
            }
        }


        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction event) {
            super.onBeforDoPlay(event);
            goneFootView();
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer videoViewLayer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(view, videoViewLayer, action);
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
                if (cardVideoView != null && cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                }
            }
        }

        @Override
        protected void onFinished(CardVideoPlayerAction event, boolean smallWindowPlaying, CardVideoWindowMode windowMode) {
            // This override does not call the superclass method. It shows the poster, hides the
            // foot view, and posts the finished event with the list position and card holder. It
            // then clears the midpoint flag so the next playback can post its own midpoint event.
            showPoster();
            goneFootView();
            BlockVideoEventMessageEvent messageEvent = new BlockVideoEventMessageEvent();
            messageEvent.setAction("VIDEO_ACTION_FINISHED")
            .setPosition(getVideoAtListPosition())
            .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()));
            CardEventBusManager.getInstance().post(messageEvent);
            isSendMiddleProgressMsg = false;
        }

        @Override
        public void onInterrupted(boolean fromUser) {
            // An interruption shows the foot view again, whether or not the user caused it.
            super.onInterrupted(fromUser);
            showFootView();
        }

        @Override
        protected void onError(CardVideoPlayerAction event) {
            super.onError(event);
            goneFootView();
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction event) {
            super.onPlayerShared(event);
            // The play button is hidden only while the completion layout is visible.
            if (mCompleteLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
        }

        @Override
        protected void onDestory(CardVideoPlayerAction event) {
            super.onDestory(event);
            goneFootView();
        }

        /**
         * The foot view is the three metas. goneFootView and showFootView switch them together so
         * they never differ in visibility through these paths.
         */
        protected void goneFootView() {
            goneViews(metaView1, metaView2, metaView3);
        }

        protected void showFootView() {
            visibileViews(metaView1, metaView2, metaView3);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Clearing the flag before posting lets this playback post its own midpoint event,
            // even if an earlier one already did.
            isSendMiddleProgressMsg = false;
            BlockVideoEventMessageEvent messageEvent = new BlockVideoEventMessageEvent();
            messageEvent.setAction("VIDEO_ACTION_PLAYING")
                    .setPosition(getVideoAtListPosition())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()));
            CardEventBusManager.getInstance().post(messageEvent);
            // The start position is recorded and the record saved only when both a player and a
            // block model are present.
            if (getCardVideoPlayer() != null && getCurrentBlockModel() != null) {
                if (miniTailsEntry != null) {
                    miniTailsEntry.setStartProgress(getCardVideoPlayer().getCurrentPosition());
                }
                saveOrUpdateQyCircleVideoRecord();
            }
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction event) {
            super.onProgressChanged(event);
            if (getCurrentBlockModel() != null && getCardVideoPlayer() != null) {
                // Position and duration are read from the player on every tick. The mini tails
                // request gets the current position each time, apart from the midpoint check.
                int currentPosition = getCardVideoPlayer().getCurrentPosition();
                int duration = getCardVideoPlayer().getDuration();
                if (miniTailsEntry != null) {
                    miniTailsEntry.requestMiniTailsData(this, getAdapter(), getCurrentBlockModel().getBlock(), currentPosition);
                }
                // Fires once when the position reaches half the duration, using integer division.
                // For example, a duration of 60001 gives 30000. A duration of 0 never passes.
                // The flag is set only when video data exists, so without data the check repeats
                // on each tick.
                if (duration > 0 && currentPosition >= duration / 2 && isSendMiddleProgressMsg == false) {
                    if (getVideoData() != null) {
                        isSendMiddleProgressMsg =true;
                        BlockVideoEventMessageEvent messageEvent = new BlockVideoEventMessageEvent();
                        messageEvent.setAction("VIDEO_ACTION_PROGRESS_MIDDLE")
                                .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()))
                                .setTvId(getVideoData().getTvId());
                        CardEventBusManager.getInstance().post(messageEvent);
                    }
                }
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction event) {
            super.onWarnBeforePlay(event);
            goneFootView();
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneFootView();
        }

        @Override
        protected void onPreloadInsertCard() {
            super.onPreloadInsertCard();
            // Nothing is fetched when there is no video data or its similar URL is empty.
            if (mCardV3VideoData != null) {
                String similarUrl = mCardV3VideoData.getSimilarUrl();
                if (!StringUtils.isEmpty(similarUrl)) {
                    CardHttpRequest.getHttpClient().sendRequest(similarUrl, 16, Page.class,
                            new IQueryCallBack<Page>() {
                                @Override
                                public void onResult(Exception exception, Page page) {
                                    // Only a non-null page is built into cards; the exception
                                    // argument is not inspected.
                                    if (page != null) {
                                        new CardBuilder().build(page, true, new ICardBuilder.ICardBuildCallback() {
                                            @Override
                                            public void onBuildResult(List<CardModelHolder> cardModelHolders) {
                                                // The end layer block type is set first, and then
                                                // only the first built card holder is bound into the
                                                // completion layout. An empty build result leaves
                                                // the layout untouched.
                                                if (!CollectionUtils.isNullOrEmpty(cardModelHolders)) {
                                                    ((Video) mCardV3VideoData.data).endLayerBlock.type = 5;
                                                    mCompleteLayout.bindData(mCardV3VideoData,
                                                            ViewHolder.this, cardModelHolders.get(0).getCard());
                                                    ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
                                                    // After binding, the video view is sent a state
                                                    // event built from code 76117, provided the player
                                                    // and its video view both exist.
                                                    if (cardVideoPlayer != null && cardVideoPlayer.getCardVideoView() != null) {
                                                        mICardVideoStateListener = cardVideoPlayer.getCardVideoView();
                                                        CardVideoPlayerAction cardVideoPlayerAction = CardVideoDataUtils.createCardVideoPlayerAction(76117);
                                                        mICardVideoStateListener.onVideoStateEvent(cardVideoPlayerAction);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }, 50);
                }
            }
        }
    }
}
