/*
 * Binds a deprecated video card block made of a poster, up to two block metas, a play button and a
 * completion tip area whose buttons come from the first video's button map under the keys "ad",
 * "replay", "share" and "reward". onBindViewData first hides the ad views. It then stops with null
 * video data when there is no video or helper; otherwise it renders the poster and shows either
 * the ad layout or the share button, never both. The nested ViewHolder reacts to player callbacks:
 * it hides the tip area on the play-start paths, shows it on finish, and moves the old ad button's
 * bottom margin to follow progress layer events. That margin starts at -1, is read from the layout
 * the first time the old ad button is visible during a layer event, and later restores reuse it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy;
import org.velreren.video.card.R;

@Deprecated
public class Block9Model<VH extends Block9Model.ViewHolder> extends AbsVideoBlockModel<VH> {

    /**
     * Keys into Video.buttonItemMap: the presence of "ad" switches the tip area to the ad layout,
     * and "share", "replay" and "reward" name the lists bound to the matching ButtonViews.
     */
    protected static final String AD_BUTTON_KEY = "ad";
    public static final String REMOVE_BUTTON_KEY = "remove";
    private static final String REPLAY_BUTTON_KEY = "replay";
    private static final String SHARE_BUTTON_KEY = "share";
    private static final String REWARD_BUTTON_KEY = "reward";
    /**
     * Static, so one bundle is shared by every instance; it is created on the first share binding
     * and never rebuilt, so each share button carries position 1.
     */
    private static Bundle sShareButtonExtra = null;
    /**
     * Shared in the same way as the share extra; created on the first fallback replay binding with
     * rseat "13" and reused afterwards.
     */
    private static Bundle sRePlayButtonExtra = null;
    private boolean hasChecked;

    public Block9Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_9;
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        // The base binding runs first, so the block-specific views below override whatever it set.
        super.onBindViewData(rowViewHolder, holder, helper);
        ViewHolder block9holder = (ViewHolder) holder;

        // These four views are hidden on every bind so a recycled holder never keeps ad views from
        // an earlier block; only the ad branch below can show them again.
        ViewHolder.goneView(block9holder.btnAdOld);
        ViewHolder.goneView(block9holder.splitView);
        ViewHolder.goneView(block9holder.adIconView);
        ViewHolder.goneView(block9holder.metaAd);

        // Returns before the metas and buttons are touched, after clearing the video data so the
        // holder is not left with an earlier video.
        if (CollectionUtils.isNullOrEmpty(mBlock.videoItemList) || helper == null) {
            // 没有视频数据时清空 VideoData
            block9holder.bindVideoData(null);
            return;
        }
        // Both meta views are hidden first, so absent metas stay hidden; for example, a block with
        // one meta shows only metaView1.
        ViewHolder.goneViews(block9holder.metaView1, block9holder.metaView2);
        if (CollectionUtils.valid(mBlock.metaItemList)) {
            bindMeta(block9holder, block9holder.metaView1, mBlock.metaItemList.get(0), helper);
            if (mBlock.metaItemList.size() > 1) {
                bindMeta(block9holder, block9holder.metaView2, mBlock.metaItemList.get(1), helper);
            }
        }

        int ap;
        // Screen height in landscape, screen width in portrait; the value is the poster's width
        // and the last argument passed to renderVideoArea.
        ap = ScreenTool.isLandScape(block9holder.mRootView.getContext()) ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
        Video video = mBlock.videoItemList.get(0);
        Image videoPoster = null;
        // Only the first image is the poster; with no images videoPoster stays null, the area is
        // not rendered and no poster event is bound.
        if (CollectionUtils.valid(video.imageItemList)) {
            videoPoster = video.imageItemList.get(0);
            if (block9holder.videoArea != null) {
                this.renderVideoArea(helper, theme, videoPoster.item_class, block9holder.videoArea, ViewGroup.LayoutParams.WRAP_CONTENT, ap);
            }
            BlockRenderUtils.bindImage(this, videoPoster, block9holder.mPoster, ap, ViewGroup.LayoutParams.WRAP_CONTENT, helper, false);
            bindElementEvent(block9holder, block9holder.mPoster, videoPoster);
        }

        // Runs even when videoPoster is null, so marks are bound for every block that has a video.
        bindMarks(videoPoster, block9holder, block9holder.mPosterLayout, block9holder.mPoster, helper);

        bindPlayButton(block9holder, block9holder.btnPlay, video);

        bindPosterVideoEvent(block9holder, block9holder.mPoster, video);


        // An empty or null map hides the tip area and leaves the tip buttons as a recycled holder
        // had them.
        HashMap<String, List<Button>> buttonItemList = video.buttonItemMap;
        if (CollectionUtils.isNullOrEmpty(buttonItemList)) {
            block9holder.goneVideoCompletionTips();
        } else {
            // The key alone selects the ad layout and hides share; the ad button itself is bound
            // only when the list under the key is non-empty.
            if (buttonItemList.containsKey(AD_BUTTON_KEY)) {
                block9holder.adLayout.setVisibility(View.VISIBLE);
                block9holder.btnShare.setVisibility(View.GONE);
                if (CollectionUtils.valid(buttonItemList.get(AD_BUTTON_KEY))) {
                    bindAdBtn((VH) block9holder, video, helper);
                }
                // The ad meta comes from the video's own meta list, not the block metas bound
                // above.
                if (CollectionUtils.valid(video.metaItemList)) {
                    Meta meta = video.metaItemList.get(0);
                    bindMeta(block9holder, block9holder.metaAd, meta, helper);
                } else {
                    block9holder.metaAd.setVisibility(View.GONE);
                }
                // Image 1 is the ad icon and image 2 the split image; with exactly two images the
                // icon is bound when its url is non-empty and the split view stays hidden from the
                // reset above.
                if (CollectionUtils.size(video.imageItemList) > 1) {
                    Image bgImage = video.imageItemList.get(1);
                    if (!TextUtils.isEmpty(bgImage.url)) {
                        bindImage(bgImage, block9holder.adIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
                    }
                } else {
                    block9holder.adIconView.setVisibility(View.GONE);
                }
                if (CollectionUtils.size(video.imageItemList) > 2) {
                    bindImage(video.imageItemList.get(2), block9holder.splitView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
                }
            } else {
                block9holder.adLayout.setVisibility(View.GONE);
                block9holder.btnShare.setVisibility(View.VISIBLE);
                /** 给分享按钮增加展示位*/
                if (sShareButtonExtra == null) {
                    sShareButtonExtra = new Bundle();
                    sShareButtonExtra.putInt("position", 1);
                }
                // bindButton reads the first video's map, which is the same video used here.
                bindButton(block9holder, block9holder.btnShare, SHARE_BUTTON_KEY, sShareButtonExtra, helper, false);
            }
            // With a non-empty replay list, the first button's empty item_class becomes the isGone
            // argument; without the key, replay falls back to the video's own event with the
            // shared rseat extra.
            if (buttonItemList.containsKey(REPLAY_BUTTON_KEY)) {
                List<Button> replayBtns = buttonItemList.get(REPLAY_BUTTON_KEY);
                if (CollectionUtils.valid(replayBtns)) {
                    Button replayBtn = replayBtns.get(0);
                    bindButton(block9holder, video.buttonItemMap, block9holder.btnReplay, REPLAY_BUTTON_KEY, null, helper, TextUtils.isEmpty(replayBtn.item_class));
                } else {
                    block9holder.btnReplay.setVisibility(View.GONE);
                }
            } else {
                bindReplayButton(block9holder, block9holder.btnReplay, helper);
            }
            // Same pattern as replay, except a missing key hides the reward button instead of
            // falling back.
            if (buttonItemList.containsKey(REWARD_BUTTON_KEY)) {
                List<Button> rewardBtns = buttonItemList.get(REWARD_BUTTON_KEY);
                if (CollectionUtils.valid(rewardBtns)) {
                    Button rewardBtn = rewardBtns.get(0);
                    bindButton(block9holder, video.buttonItemMap, block9holder.btnReward, REWARD_BUTTON_KEY, null, helper, TextUtils.isEmpty(rewardBtn.item_class));
                } else {
                    block9holder.btnReward.setVisibility(View.GONE);
                }
            } else {
                block9holder.btnReward.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The caller calls this only after checking that the ad list is non-empty, which get(0) below
     * needs; a first button with an empty item_class goes to the old ad button with isGone true,
     * and any other button goes to btnAd.
     */
    protected void bindAdBtn(VH holder, Video video, ICardHelper helper) {
        if (video == null) {
            return;
        }
        if (video.buttonItemList == null) {
            return;
        }
        List<Button> buttons = video.buttonItemMap.get(AD_BUTTON_KEY);
        if (buttons == null) {
            return;
        }
        Button btn = buttons.get(0);
        if (btn != null && TextUtils.isEmpty(btn.item_class)) {
            bindButton(holder, video.buttonItemMap, ((ViewHolder) holder).btnAdOld, AD_BUTTON_KEY, null, helper, true);
        } else {
            // Ellipsizing is turned off so the new ad button keeps its full text instead of a
            // truncated one.
            bindButton(holder, video.buttonItemMap, ((ViewHolder) holder).btnAd, AD_BUTTON_KEY, null, helper, false);
            ((ViewHolder) holder).btnAd.getTextView().setEllipsize(null);
        }
    }

    /**
     * Does nothing when the view is null; otherwise the click carries the first video's event
     * together with the shared replay bundle.
     */
    protected void bindReplayButton(ViewHolder holder, ButtonView onReplay, ICardHelper helper) {
        if (onReplay != null) {
            Video video = mBlock.videoItemList.get(0);
            if (sRePlayButtonExtra == null) {
                sRePlayButtonExtra = new Bundle();
                sRePlayButtonExtra.putString("rseat", "13");
            }
            bindElementEvent(holder, onReplay, video, sRePlayButtonExtra);
        }
    }


    /**
     * Convenience overload that binds with no extra bundle.
     */
    protected void bindButton(ViewHolder holder, ButtonView button, String buttonKey, ICardHelper helper, boolean isGone) {
        bindButton(holder, button, buttonKey, null, helper, isGone);
    }

    /**
     * A null view is skipped; the button list always comes from the first video's map, whatever
     * video the caller is binding.
     */
    protected void bindButton(ViewHolder holder, ButtonView button, String buttonKey, Bundle extra, ICardHelper helper, boolean isGone) {
        if (button != null) {
            HashMap<String, List<Button>> btnMap = mBlock.videoItemList.get(0).buttonItemMap;
            bindButton(holder, btnMap, button, buttonKey, extra, helper, isGone);
        }
    }

    /**
     * Without a style renderer on the helper the area keeps its layout sizes; note the renderer
     * receives height before width.
     */
    protected void renderVideoArea(ICardHelper helper, Theme theme, String itemClass, View videoArea, int width, int height) {
        if (helper.getViewStyleRender() != null) {
            helper.getViewStyleRender().render(theme, itemClass, mBlock, videoArea, height, width);
        }
    }

    /**
     * Uses the root view's layout width as the meta width and wraps the height.
     */
    protected void bindMeta(ViewHolder holder, MetaView metaView, Meta meta, ICardHelper helper) {
        int width = holder.mRootView.getLayoutParams().width;
        bindMeta(holder, meta, metaView, width, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
    }


    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        if (null == mVideoData) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy(video), 21);
        }
        return mVideoData;
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        public ViewGroup videoArea;
        public View tipLayout;
        public View adLayout;
        public ButtonView btnAd;
        public MetaView metaView1;
        public MetaView metaView2;
        public MetaView metaAd;
        public ButtonView btnReplay;
        public ButtonView btnShare;
        public ButtonView btnReward;
        public ImageView splitView;
        public ImageView adIconView;
        public ButtonView btnAdOld;
        /**
         * -1 means "not yet read from the layout"; setAdButtonBottomMargin ignores non-positive
         * values, so restores before the first read do nothing.
         */
        protected int defaultMargin = -1;


        public ViewHolder(View view) {
            super(view);
        }

        private View.OnClickListener postClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };


        @Override
        protected void initViews() {
            tipLayout = (View) findViewById(R.id.video_completion_tip);
            adLayout = (View) findViewById(R.id.video_ad_layout);
            btnAd = (ButtonView) findViewById(R.id.video_ad_btn);
            metaView1 = (MetaView) findViewById(R.id.video_meta1);
            metaView2 = (MetaView) findViewById(R.id.video_meta2);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
            btnReplay = (ButtonView) findViewById(R.id.video_replay_btn);
            btnShare = (ButtonView) findViewById(R.id.video_share_btn);
            metaAd = (MetaView) findViewById(R.id.video_ad_meta);
            btnAdOld = (ButtonView) findViewById(R.id.button_Ad);
            adIconView = (ImageView) findViewById(R.id.video_ad_icon);
            splitView = (ImageView) findViewById(R.id.img_split);
            btnReward = (ButtonView) findViewById(R.id.video_reward_btn);
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction videoAction) {
            super.onVideoStateEvent(videoAction);
            if (videoAction.what == 767) {
                hideVideoHolderView(btnAd);
            } else if (videoAction.what == 768) {
                showVideoHolderView(btnAd);
            }
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            goneVideoCompletionTips();
        }

        /**
         * Called from every play-start path and from bindVideoData, so the tip layout is only
         * visible after onFinished until the next play or bind.
         */
        void goneVideoCompletionTips() {
            goneView(tipLayout);
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneVideoCompletionTips();

        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneVideoCompletionTips();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isFromFullBefore, CardVideoWindowMode mCurrentMode) {
            visibileViews(tipLayout, mPosterLayout);
            goneView(btnPlay);
            if (!isFromFullBefore) {
                setAdButtonBottomMargin(defaultMargin);
                ICardVideoPlayer player = getCardVideoPlayer();
                if (player != null) {
                    ICardVideoView videoView = player.getCardVideoView();
                    ICardVideoEventListener listener = videoView.getVideoEventListener();
                    if (listener != null) {
                        // Sends event 11735 with the current video data and block "replayshare",
                        // with tipLayout as the source view; nothing is sent when there is no
                        // player or listener.
                        CardVideoEventData data = listener.newInstance(11735);
                        data.setCardVideoData(videoView.getVideoData());
                        data.addParams("block", "replayshare");
                        listener.onVideoEvent(videoView, tipLayout, data);
                    }
                }
            }
        }

        @Override
        public void onVideoViewLayerEvent(android.view.View view, ICardVideoViewLayer layer, CardVideoLayerAction action) {
            // Only moves the margin while the old ad button is visible; for example, with a layout
            // margin of 10 and action 10 carrying arg1 30 the margin becomes 40, and action 12
            // restores 10.
            super.onVideoViewLayerEvent(view, layer, action);
            // 处理播放进度变化时的 广告按钮&进度条 间距
            if (btnAdOld.getVisibility() == View.VISIBLE) {
                if (defaultMargin < 0) {
                    // 取布局中的默认值
                    defaultMargin = ((RelativeLayout.LayoutParams) btnAdOld.getLayoutParams()).bottomMargin;
                }
                if (action.what == 12) {
                    setAdButtonBottomMargin(defaultMargin);
                } else if (action.what == 10) {
                    int progressDistance = action.arg1;
                    // A zero or negative distance leaves the current margin in place.
                    if (progressDistance > 0) {
                        setAdButtonBottomMargin(progressDistance + defaultMargin);
                    }
                }
            }
        }

        /**
         * 插入&隐藏进度条后，调整底部按钮间距
         */
        protected void setAdButtonBottomMargin(int margin) {
            // The visibility and positive-margin checks make calls with the -1 sentinel, or while
            // the old button is hidden, do nothing.
            if (btnAdOld.getVisibility() == View.VISIBLE && margin > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnAdOld.getLayoutParams();
                params.bottomMargin = margin;
                btnAdOld.setLayoutParams(params);
            }
        }

        @Override
        public void preparePlay() {
            super.preparePlay();
            goneVideoCompletionTips();
        }

        @Override
        public void onInterrupted(boolean show) {
            // Interruption also puts the old ad button's margin back to the layout default.
            super.onInterrupted(show);

            goneVideoCompletionTips();
            // 退出重置进度条按钮支架
            setAdButtonBottomMargin(defaultMargin);
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            if (tipLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
            setAdButtonBottomMargin(defaultMargin);
        }

        @Override
        public void bindVideoData(CardVideoData videoData) {
            // After the base binding, the tips are hidden and the poster's click listener is
            // replaced with this holder's listener, which does nothing on click.
            super.bindVideoData(videoData);
            goneVideoCompletionTips();

            mPoster.setOnClickListener(postClickListener);
        }

    }

}
