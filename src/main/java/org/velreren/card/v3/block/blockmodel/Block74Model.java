/*
 * Extends the Block9Model video block with a header (video_header) and a footer (video_footer)
 * that are shown or hidden as the video moves through its states. At bind time, the header is
 * shown when meta items exist and the footer when there are at least two of them. After that, the
 * player callbacks in the holder override this: starting, playing and finishing hide the views,
 * and an interruption shows them again. Video data is created lazily once per model with its own
 * policy object. Most video state events are also re-dispatched as custom card events through
 * EventBinder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy_B74;
import org.velreren.video.card.R;

public class Block74Model extends Block9Model<Block74Model.ViewHolder> {

    public Block74Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_74;
    }

    @Override
    public Block74Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block74Model.ViewHolder(itemView);
    }

    /**
     * Example: one meta item shows the header and hides the footer; three show both; a null or
     * empty list hides both.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (CollectionUtils.valid(mBlock.metaItemList)) {
            ViewHolder.visibileView(viewHolder.titleLayout);
            if (mBlock.metaItemList.size() > 1) {
                ViewHolder.visibileView(viewHolder.video_footer);
            } else {
                ViewHolder.goneView(viewHolder.video_footer);
            }
        }else {
            ViewHolder.goneView(viewHolder.titleLayout);
            ViewHolder.goneView(viewHolder.video_footer);
        }

        // With no video items or no helper, the holder is bound with null video data.
        if (CollectionUtils.isNullOrEmpty(mBlock.videoItemList) ||
                helper == null) {
            viewHolder.bindVideoData(null);
        }
    }

    /**
     * Binds the video's "ad" button from its buttonItemMap into the holder's btnAd, passing a null
     * extra argument and false.
     */
    @Override
    protected void bindAdBtn(ViewHolder viewHolder, Video video, ICardHelper helper) {
        bindButton(viewHolder, video.buttonItemMap, viewHolder.btnAd, "ad", null, helper, false);
    }

    /**
     * Created only on the first call and cached in mVideoData. Later calls return the same object
     * even when a different Video is passed. The policy and the value 21 are passed as given.
     */
    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video,
                    new HotspotVideoPolicy_B74(video), 21);
        }

        return mVideoData;
    }

    /**
     * Keeps direct references to the meta, remove-button, header and footer views for the
     * visibility changes made in the callbacks below.
     */
    public static class ViewHolder extends Block9Model.ViewHolder {

        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public ButtonView btnRemove;
        public View titleLayout;
        public View video_footer;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            super.initViews();

            // btnRemove is also looked up in initButtons; both lookups use the same id and so give
            // the same view.
            btnRemove = (ButtonView) findViewById(org.velreren.video.card.R.id.remove_btn);
            titleLayout = (View) findViewById(org.velreren.video.card.R.id.video_header);
            video_footer = (View) findViewById(org.velreren.video.card.R.id.video_footer);
        }

        @Override
        protected void initMetas() {
            super.initMetas();

            meta1 = (MetaView) findViewById(org.velreren.video.card.R.id.meta1);
            meta2 = (MetaView) findViewById(org.velreren.video.card.R.id.meta2);
            meta3 = (MetaView) findViewById(org.velreren.video.card.R.id.meta3);
            shadowMetaView(meta2, meta3);

            // Replaces any list built by super.initMetas, so only these three views are bound by
            // index, with meta1 first.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            super.initButtons();

            // Replaces the parent's button list, so the remove button is the only list-bound
            // button.
            buttonViewList = new ArrayList<>(1);
            btnRemove = (ButtonView) findViewById(org.velreren.video.card.R.id.remove_btn);
            buttonViewList.add(btnRemove);
        }

        /**
         * After playback finishes, the poster is shown again while the header and footer stay
         * hidden, until an interruption or a rebind shows them.
         */
        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean outside, CardVideoWindowMode currentMode) {
            super.onFinished(action, outside, currentMode);
            showPoster();
            goneViews(titleLayout, video_footer);
        }

        /**
         * An interruption restores both views, which undoes the hiding done by onStart, onPlaying
         * and onWarnBeforePlay.
         */
        @Override
        public void onInterrupted(boolean outside) {
            super.onInterrupted(outside);
            visibileView(titleLayout);
            visibileView(video_footer);
        }

        /**
         * Only the header is hidden here; the footer stays until playback starts.
         */
        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneView(titleLayout);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneView(video_footer);
        }

        @Override
        protected void onStart() {
            super.onStart();
            goneView(titleLayout);
            goneView(video_footer);
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        /**
         * Action 767 hides both views. Then every action except 76100 is forwarded, but only when
         * video data exists. It is forwarded as an "EVENT_CUSTOM_PP" event whose custom id is
         * action.what and whose event is the video's click event. Any exception during forwarding
         * is logged and does not reach the caller.
         */
        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);

            if (action.what == 767) {
                goneView(titleLayout);
                goneView(video_footer);
            }
            try {
                //一些特定的event需要抛出去
                if (mCardV3VideoData != null && action.what != 76100) {
                    EventData data = EventData.obtain(getAdapter());
                    data.setCustomEventId(action.what);
                    data.setEvent(mCardV3VideoData.data.getClickEvent());
                    EventBinder.manualDispatchEvent(null, this, getAdapter(), data, "EVENT_CUSTOM_PP");
                }
            } catch (Exception e) {
                CardLog.e("Block74Model", e);
            }
        }

        /**
         * Does nothing without a player. Action 10 shows the header only when the video view is in
         * PORTRAIT window mode. Action 12 hides it only when canStartPlayer returns true.
         */
        @Override
        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer cardVideoViewLayer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(view, cardVideoViewLayer, action);

            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();

            if (cardVideoPlayer == null) {
                return;
            }

            if (action.what == 10) {
                ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();

                if (cardVideoView == null) {
                    return;
                }

                CardVideoWindowMode cardVideoWindowMode = cardVideoView.getVideoWindowMode();

                if (cardVideoWindowMode != CardVideoWindowMode.PORTRAIT) {
                    return;
                }

                visibileView(titleLayout);
            } else if (action.what == 12) {
                if (cardVideoPlayer.canStartPlayer()) {
                    goneView(titleLayout);
                }
            }
        }
    }
}
