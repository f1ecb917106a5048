/*
 * Renders a video block, built on Block177Model, as a poster over a video window, with a mute
 * button, a hidden completion layer and a footer row of three meta views. onCreateView builds the
 * view tree in code and gives each part an id, and the ViewHolder finds those parts by id and
 * reacts to player callbacks. The video data is created once and cached, and bindPoster draws the
 * poster and the mute state from it and from the block's first image. While a video is about to
 * play or is playing, the holder stops the auto-scroll of an enclosing FocusGroupRowModel row. It
 * restarts that auto-scroll when playback finishes, fails, is interrupted or reaches the try-see
 * end.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.video.layer.VideoCompleteLayerManager;
import org.velreren.card.v3.video.policy.VideoPolicy_B208;
import org.velreren.video.card.R;

public class Block208Model extends Block177Model<Block208Model.ViewHolder> {
    public Block208Model(AbsRowModel p, CardLayout.CardRow row, Block block, BlockParams params) {
        super(p, row, block, params);
    }

    /**
     * Creates the video data on the first call that has a non-null video, then returns the cached
     * instance on later calls even if a different video is passed; with a null video and nothing
     * cached it returns null.
     */
    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        if (mVideoData == null) {
            if (video != null) {
                mVideoData = new CardV3VideoData(video, new VideoPolicy_B208(video), 16);
                mVideoData.videoScaleType = 3;
            }
        }
        return mVideoData;
    }

    @Override
    protected void bindPoster(Block208Model.ViewHolder holder, Image poster, ICardHelper helper) {
        // After the base poster binding, the first entry of imageItemList, if there is one, is
        // drawn into the poster at the root view's layout width and height.
        super.bindPoster(holder, poster, helper);
        if (mBlock.imageItemList != null && !mBlock.imageItemList.isEmpty()) {
            Image headImage = mBlock.imageItemList.get(0);
            bindImageAndMark(holder, holder.mPoster, headImage,
                    holder.mRootView.getLayoutParams().width, holder.mRootView.getLayoutParams().height, helper);
        }
        // The sound button's selected state mirrors the policy's mute flag, so selected means
        // muted; the click listener in the ViewHolder reads this state to decide which way to
        // toggle.
        if (mVideoData != null) {
            holder.soundBtn.setSelected(mVideoData.policy.isMute());
        }
    }

    /**
     * Builds the block's views in code: a RelativeLayout holding the video window, with the footer
     * of meta views pinned to the bottom. The ids set here are the ones the ViewHolder looks up,
     * so changing one means changing its lookup as well.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {

        Context context = parent.getContext();
        RelativeLayout baseLayout = new RelativeLayout(context);

        CardVideoWindowManager windowManager = new CardVideoWindowManager(context);
        windowManager.setId(R.id.video_area);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
        // takes its height from its content.
        baseLayout.addView(windowManager, -1, -2);

        ImageView soundBtn = new ImageView(context);
        soundBtn.setId(R.id.imageId_1);
        // A 50 dp square with 10 dp padding on every side leaves a 30 dp area for the drawable.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(50.0F), UIUtils.dip2px(50.0F));
        int paddingNum = UIUtils.dip2px(10.0F);
        soundBtn.setPadding(paddingNum, paddingNum, paddingNum, paddingNum);
        // The selector switches its drawable on the selected state, which bindPoster and the click
        // listener keep equal to the mute flag.
        soundBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.sound_on_off_selector));
        windowManager.addView(soundBtn, layoutParams);

        RelativeLayout poster_layout = new RelativeLayout(context);
        poster_layout.setId(R.id.video_poster_layout);
        QiyiDraweeView mPosterView = new QiyiDraweeView(context);
        mPosterView.setId(R.id.video_poster);
        mPosterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPosterView.setPressedStateOverlayColor(R.color.card_poster_mask_black_alpha_40);

        GenericDraweeHierarchy hierarchy = mPosterView.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(R.drawable.focus_cover_default);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // The poster fills its layout, and the layout fills the video window.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        poster_layout.addView(mPosterView, layoutParams2);
        windowManager.addView(poster_layout, -1, -1);

        // The completion layer fills the window and starts out hidden.
        VideoCompleteLayerManager completeLayerManager = new VideoCompleteLayerManager(context);
        completeLayerManager.setId(R.id.viewId_2);
        completeLayerManager.setVisibility(View.GONE);
        windowManager.addView(completeLayerManager, -1, -1);

        LinearLayout footer_layout = new LinearLayout(context);
        footer_layout.setId(R.id.meta_container);
        footer_layout.setGravity(Gravity.BOTTOM);
        footer_layout.setOrientation(LinearLayout.HORIZONTAL);
        // All three meta views get the same id, so a lookup by R.id.meta1 finds only the first
        // one; initBlockMetas reaches the second and third by their position in the footer.
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        footer_layout.addView(meta1, -2, -2);
        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta1);
        footer_layout.addView(meta2, -2, -2);
        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta1);
        footer_layout.addView(meta3, -2, -2);
        RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        baseLayout.addView(footer_layout, footerLayoutParams);
        return baseLayout;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.id.blockId_208;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view, getLayoutId(mBlock));
    }

    /**
     * Holds the views of one 208 block and maps player callbacks onto the poster, the mute button
     * and the parent row's auto-scroll.
     */
    public static class ViewHolder extends Block177Model.ViewHolder {
        View soundBtn;
        /**
         * Fades the poster layout from opaque to transparent over 400 ms; gonePoster runs it and
         * showPoster cancels it.
         */
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        public ViewHolder(View itemView, int rootId) {
            super(itemView, rootId);
            mAlphaAnimation.setDuration(400L);
            soundBtn = findViewById(R.id.imageId_1);
            // Clicks are ignored unless the current block model is a Block208Model, and a click
            // with no player changes nothing. Otherwise, a selected (muted) button turns sound on,
            // sets the video's mute field to "0", clears the selection and reports voice_on. An
            // unselected button does the reverse, with "1" and voice_off.
            soundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsBlockModel blockModel = getCurrentBlockModel();
                    if (blockModel instanceof Block208Model) {
                        Block208Model blockModel208 = (Block208Model) blockModel;
                        ICardVideoPlayer player = getCardVideoPlayer();
                        if (v.isSelected()) {
                            if (player != null) {
                                player.setMute(false);
                                ((Video) blockModel208.mVideoData.data).mute = "0";
                                soundBtn.setSelected(false);
                                videoMuteEvent(player, v, false);
                            }
                        } else {
                            if (player != null) {
                                player.setMute(true);
                                ((Video) blockModel208.mVideoData.data).mute = "1";
                                soundBtn.setSelected(true);
                                videoMuteEvent(player, v, true);
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void initViews() {
            videoFooter = findViewById(R.id.meta_container);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        @Override
        protected void initBlockMetas() {
            // The first meta view is found by id. The second and third share that id, so they are
            // taken as children 1 and 2 of the footer, in the order onCreateView added them.
            metaView1 = (MetaView) findViewById(R.id.meta1);
            ViewGroup metaContainer = (ViewGroup) findViewById(R.id.meta_container);
            metaView2 = (MetaView) metaContainer.getChildAt(1);
            metaView3 = (MetaView) metaContainer.getChildAt(2);
            shadowMetaView(metaView1, metaView2, metaView3, metaView4);
        }

        /**
         * Sends event 11746 to the video view's listener, with rseat set to voice_off when muting
         * and voice_on when unmuting, along with the player's current video data. It does nothing
         * if the video view or its listener is missing.
         */
        private void videoMuteEvent(ICardVideoPlayer player, View view, boolean isOnOrOff) {
            ICardVideoView cardVideoView = player.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoEventListener refreshListener = cardVideoView.getVideoEventListener();
                if (refreshListener != null) {
                    CardVideoEventData data = refreshListener.newInstance(11746);
                    data.addParams("rseat", isOnOrOff ? "voice_off" : "voice_on");
                    data.setCardVideoData(player.getVideoData());
                    refreshListener.onVideoEvent(cardVideoView, view, data);
                }
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // Scroll events reach the base playback handling only when this block has a video, so
            // a block without one ignores them.
            if (((Block208Model) getCurrentBlockModel()).hasVideo()) {
                super.onScrollStateChanged(parent, newState);
            }
        }

        @Override
        public void onScroll(ViewGroup parent, int scrollX, int scrollY, int maxY) {
            if (((Block208Model) getCurrentBlockModel()).hasVideo()) {
                super.onScroll(parent, scrollX, scrollY, maxY);
            }
        }

        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // Looks up the video window by id once and caches it in mCardVideoViewParent. If that
            // view is not a window manager, the field stays null and the lookup is repeated on the
            // next call.
            if (mCardVideoViewParent == null) {
                View videoWindow = findViewById(R.id.video_area);
                if (videoWindow instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) videoWindow;
                }
            }
            return mCardVideoViewParent;
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            // The poster's background is copied onto the video area, clipped to its outline. Both
            // steps need API 21, so older devices skip them. Afterwards, the parent row's
            // auto-scroll is stopped before playback begins.
            if (mPoster != null) {
                Drawable drawable = mPoster.getBackground();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoArea.setClipToOutline(true);
                    videoArea.setBackground(drawable);
                }
            }
            stopAutoScroll();
        }

        /**
         * The loading, foot-hiding, head-hiding and single-meta shadow hooks are left empty, so
         * the base class's behaviour for them does not happen in this block.
         */
        @Override
        protected void showLoading() {
        }

        @Override
        protected void goneLoading() {
        }

        @Override
        protected void showFootView() {
            super.showFootView();
        }

        @Override
        protected void goneFootView() {
        }

        @Override
        protected void onTrySeeEnd() {
            // On reaching the try-see end, the row's auto-scroll restarts if a player is attached,
            // and the poster comes back.
            super.onTrySeeEnd();
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
            showPoster();
        }

        @Override
        protected void shadowMetaView(MetaView metaView) {
        }

        @Override
        protected void showVideoHolderView(View view) {
            super.showVideoHolderView(view);
        }

        @Override
        protected void showHeadView() {
            super.showHeadView();
        }

        @Override
        protected void goneHeadView() {
        }

        @Override
        protected void showPoster() {
            // Any fade still running from gonePoster is cancelled before the base method shows the
            // poster again.
            if (mAlphaAnimation != null) {
                mAlphaAnimation.cancel();
            }
            super.showPoster();
        }

        @Override
        protected void gonePoster() {
            // Fades the poster out and hides it through the base method only when the fade ends,
            // so the poster stays in place while it fades. Each call sets a new listener,
            // replacing the one from the previous call.
            mPosterLayout.startAnimation(mAlphaAnimation);
            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewHolder.super.gonePoster();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void onInterrupted(boolean toPage) {
            // Auto-scroll restarts before the base class handles the interruption.
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
            super.onInterrupted(toPage);
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            // On an error, the poster is shown and auto-scroll restarts when a player is attached;
            // the base onError is not called here.
            showPoster();
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            // Pausing brings the poster back over the video.
            super.onPause(action);
            showPoster();
        }

        @Override
        protected void onPlaying() {
            // Auto-scroll is stopped once playback runs, just as it is in onBeforDoPlay.
            super.onPlaying();
            stopAutoScroll();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isFromFull, CardVideoWindowMode current) {
            // After the base finish handling, auto-scroll restarts only while a player is
            // attached.
            super.onFinished(action, isFromFull, current);
            if (getCardVideoPlayer() != null) {
                startAutoScroll();
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
        }

        private void startAutoScroll() {
            // Both auto-scroll helpers act only when the parent holder is a
            // FocusGroupRowModel.ViewHolder, and do nothing otherwise.
            if (getParentHolder() instanceof FocusGroupRowModel.ViewHolder) {
                ((FocusGroupRowModel.ViewHolder) getParentHolder()).startAutoScroll();
            }
        }

        private void stopAutoScroll() {
            if (getParentHolder() instanceof FocusGroupRowModel.ViewHolder) {
                FocusGroupRowModel.ViewHolder viewHolder = ((FocusGroupRowModel.ViewHolder) getParentHolder());
                // The parent is told to ignore the next page-scroll message once, then its
                // auto-scroll is stopped.
                viewHolder.setIgnorePageScrollMsgOnce(true);
                viewHolder.stopAutoScroll();
            }
        }
    }
}
