/*
 * Renders a video card block whose layout is chosen from its data: a marked first image, metas
 * with icons, or plain text metas. The model fixes the layout once in its constructor. It binds
 * the header meta (item 0) and the footer metas (items 1 to 3) into either MetaView or TextView
 * slots to match that layout. The nested holder reacts to player callbacks by hiding the header
 * and footer around playback and restoring them on certain pauses or interruptions. It also posts
 * bus events when play starts, when it passes the halfway point and when it finishes.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block349MessageEvent;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.card.v3.minitails.MiniTailsEntry;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy_B74;
import org.velreren.video.card.R;

public class Block177Model<VH extends Block177Model.ViewHolder> extends AbsVideoBlockModel<VH> implements IViewType {
    /**
     * True when any meta item has a non-null icon URL; it picks between the icon layout and the
     * plain-text layout.
     */
    private boolean metaHasIcon;
    /**
     * Layout chosen once in the constructor; it stays 0 when the block or its meta list is null.
     */
    private int mLayoutId;
    /**
     * True when the first image carries a marks value; it is set in the constructor and set again
     * in obtainVideoData from the video's own first image.
     */
    private boolean hasMark;

    public Block177Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        if (mBlock != null && mBlock.metaItemList != null) {
            int metaLength = mBlock.metaItemList.size();
            // Stops at the first meta with an icon URL, so the flag ends true if any meta has one
            // and false for an empty list.
            for (int i = 0; i < metaLength; i++) {
                metaHasIcon = mBlock.metaItemList.get(i).getIconUrl() != null;
                if (metaHasIcon) {
                    break;
                }
            }
            Image image = CollectionUtils.get(block.imageItemList, 0);
            if (image != null) {
                hasMark = image.marks != null;
            }
            // Must run after both flags are set, because getLayoutId reads them rather than its
            // block argument.
            mLayoutId = getLayoutId(mBlock);
        }

    }


    @Override
    protected CardV3VideoData obtainVideoData(@NonNull Video video) {
        // Creates the video data only on the first call and reuses it afterwards, built with this
        // block's hotspot policy and the constant 21.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy_B74(video), 21);
            Image image = CollectionUtils.get(video.imageItemList, 0);
            if (image != null) {
                // This updates hasMark after mLayoutId is already fixed, but it still affects any
                // later getLayoutId call, such as the one in onCreateViewHolder.
                hasMark = image.marks != null;
            }
        }
        return mVideoData;
    }

    @Override
    public int getLayoutId(Block block) {
        // The mark takes priority over icons. If hasMark is true, the hasmark layout is used
        // whatever the metas hold. Otherwise metaHasIcon true gives block_type_177 and false gives
        // the no-meta-icon layout. The block argument is ignored.
        return hasMark ?
                R.layout.block_type_177_hasmark : (metaHasIcon ? R.layout.block_type_177 : R.layout.block_type_177_no_meta_icon);
    }

    @Override
    public VH onCreateViewHolder(View view) {
        // The layout id is recomputed from the current flags and handed to the holder, so it knows
        // whether to look up MetaView or TextView metas.
        return (VH) new ViewHolder(view, getLayoutId(mBlock));
    }

    @Override
    protected void bindHeadView(VH holder, ICardHelper helper) {
        super.bindHeadView(holder, helper);
        // Only the no-meta-icon layout holds plain TextViews and every other layout holds
        // MetaViews, so the binder must match the holder's view type.
        if (mLayoutId == R.layout.block_type_177_no_meta_icon)
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 0), holder.meta1, theme, helper, holder.width, holder.height);
        else
            BlockRenderUtils.bindIconText(this, holder, CollectionUtils.get(mBlock.metaItemList, 0), holder.metaView1, holder.width, holder.height, helper, false);

    }

    @Override
    protected void bindFootView(VH holder, ICardHelper helper) {
        super.bindFootView(holder, helper);
        if (mLayoutId == R.layout.block_type_177_no_meta_icon) {
            // Footer TextViews take meta items 1 to 3. Each one gets shadowPadding on all four
            // sides after binding and is skipped when the layout lacks it.
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 1), holder.meta2, theme, helper, holder.width, holder.height);
            if (holder.meta2 != null) {
                holder.meta2.setPadding(holder.shadowPadding, holder.shadowPadding, holder.shadowPadding, holder.shadowPadding);
            }
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 2), holder.meta3, theme, helper, holder.width, holder.height);
            if (holder.meta3 != null) {
                holder.meta3.setPadding(holder.shadowPadding, holder.shadowPadding, holder.shadowPadding, holder.shadowPadding);
            }
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 3), holder.meta4, theme, helper, holder.width, holder.height);
            if (holder.meta4 != null) {
                holder.meta4.setPadding(holder.shadowPadding, holder.shadowPadding, holder.shadowPadding, holder.shadowPadding);
            }
        } else {
            // Icon layouts bind the same three footer items through bindMeta instead of the
            // TextView binder.
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 1), holder.metaView2, holder.width, holder.height, helper);
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 2), holder.metaView3, holder.width, holder.height, helper);
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 3), holder.metaView4, holder.width, holder.height, helper);
        }
    }

    @Override
    protected void bindPoster(VH holder, Image image, ICardHelper cardHelper) {
        super.bindPoster(holder, image, cardHelper);
        if (image != null && holder.videoArea != null) {
            // Passes the root view's layout-param height before its width, matching
            // renderVideoArea's parameter order.
            renderVideoArea(cardHelper, theme, image.item_class, holder.videoArea, holder.mRootView.getLayoutParams().height, holder.mRootView.getLayoutParams().width);
        }
    }

    /**
     * Takes height then width but hands them to the style renderer as width then height, so keep
     * callers in this order. Does nothing when the helper has no style renderer.
     */
    protected void renderVideoArea(ICardHelper cardHelper, Theme theme, String item_class, View itemView, int height, int width) {
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(theme, item_class, mBlock, itemView, width, height);
        }
    }

    @Override
    public String getViewTypeString() {
        // Appending the layout id gives the same block type a different string for each of its
        // three layouts.
        return mBlock.block_type + "layoutId:" + mLayoutId;
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        /**
         * Filled only in icon layouts; the TextView set below stays null there, and the reverse
         * holds for the no-meta-icon layout.
         */
        MetaView metaView1;
        MetaView metaView2;
        MetaView metaView3;
        MetaView metaView4;
        TextView meta1;
        TextView meta2;
        TextView meta3;
        TextView meta4;
        /**
         * Copy of the model's chosen layout id.
         */
        private int mLayoutId;

        protected View titleLayout;
        protected View videoFooter;

        ViewGroup videoArea;

        /**
         * Records where playback started and requests tail data as progress advances.
         */
        private MiniTailsEntry miniTailsEntry;

        public ViewHolder(View itemView, int layoutId) {
            super(itemView);
            // Must be assigned before initBlockMetas, which branches on it.
            mLayoutId = layoutId;
            miniTailsEntry = new MiniTailsEntry();
            initBlockMetas();
        }

        /**
         * Left empty; meta lookups happen in initBlockMetas once mLayoutId is known.
         */
        @Override
        protected void initMetas() {

        }

        protected void initBlockMetas() {
            if (mLayoutId == R.layout.block_type_177_no_meta_icon) {
                initTextViews();
            } else {
                initMetaViews();
            }
        }

        @Override
        protected void initButtons() {
            super.initButtons();
        }

        private void initMetaViews() {
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaView3 = (MetaView) findViewById(R.id.meta3);
            metaView4 = (MetaView) findViewById(R.id.meta4);
            // Uses the same ids as initTextViews; only the cast and the target fields differ.
            shadowMetaView(metaView1, metaView2, metaView3, metaView4);
        }

        private void initTextViews() {
            meta1 = (TextView) findViewById(R.id.meta1);
            meta2 = (TextView) findViewById(R.id.meta2);
            meta3 = (TextView) findViewById(R.id.meta3);
            meta4 = (TextView) findViewById(R.id.meta4);
            shadowMetaView(meta1, meta2, meta3, meta4);
        }

        @Override
        protected void initViews() {
            titleLayout = (View) findViewById(R.id.video_header);
            videoFooter = (View) findViewById(R.id.video_footer);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            // Action 767 hides the header and footer. Any of the codes in the next test posts the
            // animation-start event carrying this holder's video data.
            if (action.what == 767) {
                goneFootView();
                goneHeadView();
            }
            if (action.what == 763 || action.what == 76109 || action.what == 76112 || action.what == 769 || action.what == 7611) {
                CardEventBusManager.getInstance().post(new Block349MessageEvent(mCardV3VideoData).setAction("BLOCK349_ON_ANIM_START"));
            }
        }


        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // The header and footer come back only for pause argument 7001; other pauses leave
            // them as they were.
            if (action.arg1 == 7001) {
                showHeadView();
                showFootView();
            }
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            // Hides both before play begins; onPause, onInterrupted and layer events can bring
            // them back.
            goneHeadView();
            goneFootView();
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        public void onVideoViewLayerEvent(View parent, ICardVideoViewLayer videoViewLayer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(parent, videoViewLayer, action);
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
                // Skipped in landscape mode or when no player or video view is present. Layer
                // action 10 shows the header and 12 hides it.
                if (cardVideoView != null && cardVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
                    if (action.what == 10) {
                        showHeadView();
                    } else if (action.what == 12) {
                        goneHeadView();
                    }
                }
            }
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean complteLayout, CardVideoWindowMode videoWindowMode) {
            // Does not call super. It shows the poster, hides the header and footer, and posts the
            // finished event with list position, adapter tag and card model holder.
            showPoster();
            goneFootView();
            goneHeadView();
            CardEventBusManager.getInstance()
                    .post(new BlockVideoEventMessageEvent().setAction("VIDEO_ACTION_FINISHED").setPosition(
                            getVideoAtListPosition()).setTag(getAdapter()).setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            // Clearing the flag lets the halfway event fire again on the next play.
            this.isSendMiddleProgressMsg = false;
        }

        @Override
        public void onInterrupted(boolean pause) {
            super.onInterrupted(pause);
            showHeadView();
            showFootView();
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            // Errors and destroy hide both the header and footer without restoring them.
            goneFootView();
            goneHeadView();
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            // Hides the play button while the completion layout is showing.
            if (mCompleteLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
        }

        @Override
        protected void onDestory(CardVideoPlayerAction action) {
            super.onDestory(action);
            goneFootView();
            goneHeadView();
        }

        protected void showHeadView() {
            visibileView(titleLayout);
        }

        protected void goneFootView() {
            // Passes both meta sets, one of which is always null for a given layout; meta1 and
            // metaView1 are not touched here.
            goneViews(videoFooter, meta2, meta3, meta4, metaView2, metaView3, metaView4);
        }

        protected void goneHeadView() {
            goneView(titleLayout);
        }

        protected void showFootView() {
            visibileViews(videoFooter, meta2, meta3, meta4, metaView2, metaView3, metaView4);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Reset on each start so the halfway event in onProgressChanged fires at most once for
            // this play.
            this.isSendMiddleProgressMsg = false;
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent().setAction("VIDEO_ACTION_PLAYING").setPosition(
                    getVideoAtListPosition()).setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            // The start progress and the record save happen only when both a player and a block
            // model exist.
            if (getCardVideoPlayer() != null && getCurrentBlockModel() != null) {
                if (miniTailsEntry != null) {
                    miniTailsEntry.setStartProgress(getCardVideoPlayer().getCurrentPosition());
                }
                saveOrUpdateQyCircleVideoRecord();
            }
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction action) {
            super.onProgressChanged(action);
            if (getCurrentBlockModel() != null && getCardVideoPlayer() != null) {
                int position = getCardVideoPlayer().getCurrentPosition();
                int time = getCardVideoPlayer().getDuration();
                if (miniTailsEntry != null) {
                    // Called on every progress tick with the current position, before the halfway
                    // check.
                    miniTailsEntry.requestMiniTailsData(this, getAdapter(), getCurrentBlockModel().getBlock(), position);
                }
                // Fires once per play at half the duration, using integer division. Example: a
                // 60001 ms duration fires at the first progress at or after 30000 ms. A duration
                // of 0 never fires.
                if (time > 0 && position >= time / 2 && !this.isSendMiddleProgressMsg && getVideoData() != null) {
                    this.isSendMiddleProgressMsg = true;
                    CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent().setAction("VIDEO_ACTION_PROGRESS_MIDDLE").setCardModelHolder(CardDataUtils
                            .getCardModelHolder(getCurrentBlockModel())).setTvId(getVideoData().getTvId()));
                }
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneHeadView();
            goneFootView();
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            // Hides only the footer; header visibility is left to the other callbacks.
            goneFootView();
        }
    }
}
