/*
 * Binds a one-item subscription video card. The first entry of mBList supplies the poster, title,
 * play and comment counts, reward avatars and reward text, and its click data is wired onto the
 * menu, reward, play-count, comment, replay and share buttons. The nested ViewHolder reacts to
 * player callbacks (preparing, playing, finished, error, interrupted, shared) by toggling the
 * title, the completion tip and the reward strip. The strip opens and closes through
 * ExpandAnimation, and the isAnimating and isRewardLayoutVisibile flags keep two runs from
 * overlapping. updateRewardUser only rewrites the item's other map, so new avatars appear the next
 * time the card is bound.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.velreren.card.video.policy.SubscribeVideoPolicy;

import java.io.Serializable;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeVideoCardModel extends AbstractCardItemVideo<SubscribeVideoCardModel.ViewHolder> {

    public SubscribeVideoCardModel(CardStatistics cardStatistics, List<_B> bBlockeList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bBlockeList, cardModelHolder);
    }

    /**
     * Keys in the item's other map for up to three reward avatar URLs; updateRewardUser keeps slot
     * 0 as the oldest and slot 2 as the newest.
     */
    public static final String USER_ICON_1 = "reward_user_icon0";
    public static final String USER_ICON_2 = "reward_user_icon1";
    public static final String USER_ICON_3 = "reward_user_icon2";

    @Override
    protected void initEventData() {
        super.initEventData();

        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            if (bItem.extra_events != null) {
                //点击评论区
                addEvent(bItem, "jump_to_play_comment");

                //点击播放
                addEvent(bItem, "just_play");
            }
        }
    }

    private void addEvent(_B bItem, String eventName) {
        // A missing name still yields an EventData, just with a null event, so the appended
        // entries always come as a pair.
        EVENT event = bItem.extra_events.containsKey(eventName) ? bItem.extra_events.get(eventName) : null;
        EventData eData = new EventData(this, bItem, event);
        eData.setCardStatistics(mStatistics);

        // The entry is appended to the existing collection at mEventData key 1 and is silently
        // dropped when that slot holds nothing.
        if(this.mEventData.get(1) != null) {
            this.mEventData.get(1).add(eData);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_subscribe_video");
    }

    @Override
    public int getModelType() {
        return 200;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context mContext, final ViewHolder mHolder, ResourcesToolForPlugin mResourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(mContext, mHolder, mResourcesToolForPlugin, dependence);

        // Top padding appears only when the card above is also a SubscribeVideoCardModel, which
        // spaces out consecutive cards of this type.
        if (getPrecedeModel() instanceof SubscribeVideoCardModel) {
            mHolder.topPaddingView.setVisibility(View.VISIBLE);
        } else {
            mHolder.topPaddingView.setVisibility(View.GONE);
        }

        _B bItem = mBList.get(0);
        // This early return comes after the padding update, so a card without meta keeps every
        // other view as the recycled holder last left it.
        if (bItem == null || bItem.meta == null) {
            return;
        }
        mHolder.b = bItem;
        mHolder.posterLayout.setVisibility(View.VISIBLE);
        setPoster(bItem, mHolder.posterView);
        setMeta(bItem, mResourcesToolForPlugin, mHolder.videoTitle);
        setMarks(this, mHolder, bItem, mHolder.posterLayout, mHolder.posterView, mResourcesToolForPlugin, dependence);

        mHolder.btnPlay.setVisibility(View.VISIBLE);

        // Both counts start hidden on each bind and are shown again only through the bindMeta
        // calls below.
        mHolder.playCount.setVisibility(View.GONE);
        mHolder.commentCount.setVisibility(View.GONE);



        if (!bItem.meta.isEmpty()) {
            // meta is read by position: 0 is the title, 1 the play count and 2 the comment count;
            // an empty title leaves the holder's previous title in place.
            TEXT videoTitle = bItem.meta.get(0);
            if (!TextUtils.isEmpty(videoTitle.text)) {
                mHolder.setVideoTitle(videoTitle.text);
            }

        }

        if (bItem.meta.size() > 1) {
            TEXT text = bItem.meta.get(1);
            // A count of "0" is skipped like an empty one, so a meta list of ["t", "0", "12"]
            // binds only the comment count.
            if (!TextUtils.isEmpty(text.text) && !"0".equals(text.text)) {
                bindMeta(mResourcesToolForPlugin, mHolder.playCount, text);
            }
        }

        if (bItem.meta.size() > 2) {
            TEXT text = bItem.meta.get(2);
            if (!TextUtils.isEmpty(text.text) && !"0".equals(text.text)) {
                bindMeta(mResourcesToolForPlugin, mHolder.commentCount, text);
            }
        }

        String album_id = "";
        String tv_id = "";
        // Both ids stay empty strings when there is no click event or it has no data.
        if (bItem.click_event != null && bItem.click_event.data != null) {
            album_id = bItem.click_event.data.album_id;
            tv_id = bItem.click_event.data.tv_id;
        }

        //如果拿到的是不同的album，重置view
        if (TextUtils.isEmpty(album_id) || !album_id.equals(mHolder.albumId)) {
            mHolder.rewardLayout.setVisibility(View.GONE);
        }
        mHolder.albumId = album_id;
        mHolder.tvId = tv_id;
        // The avatars and text are cleared before being re-derived from other, and resetting
        // isRewardLayoutVisibile lets the next onPlaying expand the strip again.
        mHolder.rewarder1.setVisibility(View.GONE);
        mHolder.rewarder2.setVisibility(View.GONE);
        mHolder.rewarder3.setVisibility(View.GONE);
        mHolder.rewarderInfo.setVisibility(View.GONE);
        mHolder.isRewardLayoutVisibile = false;

        boolean can_reward = false;
        // Without an other map, no avatars or text are set and rewards stay disabled.
        if (bItem.other != null) {
            //打赏头像
            mHolder.updateRewardIcon(bItem);

            //打赏文案
            String reward_word = bItem.other.get("reward_word");
            if (!TextUtils.isEmpty(reward_word)) {
                mHolder.rewarderInfo.setText(reward_word);
                mHolder.rewarderInfo.setVisibility(View.VISIBLE);
            }

            //是否可以打赏
            String has_reward = bItem.other.get("has_reward");
            // Only the exact string "1" enables rewards; "true" or a missing key leaves can_reward
            // false.
            can_reward = "1".equals(has_reward);
        }

        //是否可以打赏
        mHolder.can_reward = can_reward;

        if (mVideoData != null) {
            mHolder.bindVideoData(mVideoData);
        }

        // The menu, reward and play-count buttons share the first click data, and the comment
        // button uses the second.
        mHolder.bindClickData(mHolder.btnMenu, getClickData(0), 44);
        mHolder.bindClickData(mHolder.btnReward, getClickData(0), 45);
        mHolder.bindClickData(mHolder.btnPlayCount, getClickData(0));
        mHolder.bindClickData(mHolder.btnComment, getClickData(1));
        bindPlayButton(mHolder, mHolder.btnPlay);
        bindShareButton(mHolder, 0, dependence);
        Bundle rSeat = new Bundle();
        // The replay button is tagged with rseat "13" and the share button with "14", so the two
        // controls on the completion tip report separately.
        rSeat.putString("rseat", "13");
        mHolder.bindClickData(mHolder.btnReplay, getClickData(2), rSeat);
    }

    /**
     * Always binds the first click data with rseat "14". Only a non-zero index together with a
     * dependence handler triggers the GET_PLAY_OBJECT pull, and the returned PLAYING_OBJECT is
     * forwarded when present.
     */
    protected void bindShareButton(ViewHolder mHolder, int index, IDependenceHandler dependence) {
        Bundle rSeat = new Bundle();
        rSeat.putString("rseat", "14");
        if (index != 0 && dependence != null) {
            Bundle input = new Bundle();
            input.putInt("INT", index);
            Bundle bundle = dependence.pull("GET_PLAY_OBJECT", input);
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable("PLAYING_OBJECT");
                if (serializable != null) {
                    rSeat.putSerializable("PLAYING_OBJECT", serializable);
                }
            }
        }
        mHolder.bindClickData(mHolder.btnShare, getClickData(0), 30, rSeat);
    }



    /**
     * 更新打赏用户头像：未满三个时，新用户头像放在已有头像之后；
     * 三个都已有值时，将索引[1]值赋给[0]，[2]值赋给[1]，并用新用户头像覆盖索引[2]
     * @param newUserIcon 新打赏用户url地址
     */
    public void updateRewardUser(String newUserIcon) {
        // Example: with slots ["a","b","c"] and new "d", the result is ["b","c","d"]; with
        // ["a",empty,empty] it becomes ["a","d",empty].
        if(TextUtils.isEmpty(newUserIcon)) {
            return;
        }

        _B bItem = mBList.get(0);
        if (bItem.other == null) {
            return;
        }

        String user_2 = bItem.other.get(USER_ICON_3);//索引[2]打赏用户Icon
        String user_1 = bItem.other.get(USER_ICON_2);//索引[1]打赏用户Icon
        String user_0 = bItem.other.get(USER_ICON_1);//索引[0]打赏用户Icon

        // Fill order is decided from slot 2 downward, so ["" , "b", ""] places the new icon in
        // slot 2 and leaves slot 0 empty.
        if(TextUtils.isEmpty(user_2)) {
            if(TextUtils.isEmpty(user_1)) {
                if(TextUtils.isEmpty(user_0)) {
                    user_0 = newUserIcon;
                } else {
                    user_1 = newUserIcon;
                }
            } else {
                user_2 = newUserIcon;
            }
        } else {
            user_0 = user_1;
            user_1 = user_2;
            user_2 = newUserIcon;
        }

        //头像置入
        bItem.other.put(USER_ICON_1, user_0);
        bItem.other.put(USER_ICON_2, user_1);
        bItem.other.put(USER_ICON_3, user_2);
    }

    @Override
    protected EventData getPlayClickData() {
        // Playback uses the same third click data that the replay button binds.
        return getClickData(2);
    }

    @Override
    protected CardV2VideoData obtainVideoData(_B data) {
        // Created once and cached, so later calls return the first video data whatever item they
        // pass.
        if (mVideoData == null) {
            mVideoData = new CardV2VideoData(data, new SubscribeVideoPolicy(data), getModelType());
        }
        return mVideoData;
    }

    /**
     * Animates a view's layout height between 0 and a fixed pixel value by rewriting
     * LayoutParams.height on every frame; the height stays at its last frame value after the run
     * ends.
     */
    static class ExpandAnimation extends Animation {
        private View target;
        private int targetHeight;
        private boolean expand;

        public ExpandAnimation(View target, int to, boolean expand) {
            this.target = target;
            this.targetHeight = to;
            this.expand = expand;
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes the view's bounds, since each frame alters
            // the layout height.
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = 0;
            if(expand) {
                // Example: with targetHeight 120 and interpolatedTime 0.25, expanding gives 30 px
                // and collapsing gives 90 px; collapsing always starts from targetHeight, not from
                // the current height.
                newHeight = (int) (targetHeight * interpolatedTime);
            } else {
                newHeight = (int) (targetHeight * (1 - interpolatedTime));
            }
            // The target must already have LayoutParams, and a GONE target is made visible so the
            // changing height can be seen.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
            if (target.getVisibility() == View.GONE) {
                target.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The field initializers run right after the base constructor, so findViewById here depends on
     * the base holder having set up its root view.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {
        public ViewGroup rewardLayout = (ViewGroup) findViewById("subscribe_reward_layout");
        public TextView videoTitle = (TextView) findViewById("video_title");
        public TextView playCount = (TextView) findViewById("subscribe_play_count");
        public TextView commentCount = (TextView) findViewById("subscribe_comment_count");
        public TextView rewarderInfo = (TextView) findViewById("subscribe_reward_count");
        public View btnPlayCount = (View) findViewById("btn_subscribe_play_layout");
        public View btnMenu = (View) findViewById("btn_subscribe_menu");
        public View btnComment = (View) findViewById("btn_subscribe_comment");
        public View btnReward = (View) findViewById("btn_subscribe_reward");
        public org.velreren.basecore.widget.QiyiDraweeView rewarder1 = (org.velreren.basecore.widget.QiyiDraweeView) findViewById("subscribe_reward_user1");
        public org.velreren.basecore.widget.QiyiDraweeView rewarder2 = (org.velreren.basecore.widget.QiyiDraweeView) findViewById("subscribe_reward_user2");
        public org.velreren.basecore.widget.QiyiDraweeView rewarder3 = (org.velreren.basecore.widget.QiyiDraweeView) findViewById("subscribe_reward_user3");
        public View rewarderLayout = (View) findViewById("reward_user_layout");
        public View topPaddingView = (View) findViewById("top_padding_layout");

        public View tipLayout = (View) findViewById("video_completion_tip");
        public CombinedButtonView btnReplay = (CombinedButtonView) findViewById("video_replay_btn");
        public CombinedButtonView btnShare = (CombinedButtonView) findViewById("video_share_btn");

        /**
         * isAnimating blocks a second expand or collapse until an animation listener clears it;
         * isRewardLayoutVisibile records whether the strip was last opened; can_reward is set by
         * each bind.
         */
        private boolean isAnimating = false;
        public boolean can_reward = false;
        public boolean isRewardLayoutVisibile = false;

        protected boolean isTopPaddingVisibile = false;

        private Animation mAnimIn;
        private Animation mAnimOut;
        public ViewHolder(View itemView, ResourcesToolForPlugin resource) {
            super(itemView, resource);
            // All field initializers, including the two listeners declared further down, have run
            // by this point, so the listeners attached here are not null.
            mAnimIn = AnimationUtils.loadAnimation(ContextUtils.getOriginalContext(itemView.getContext()), resource.getResourceForAnim("subscribe_reward_layout_in"));
            mAnimOut = AnimationUtils.loadAnimation(ContextUtils.getOriginalContext(itemView.getContext()), resource.getResourceForAnim("subscribe_reward_layout_out"));
            if(mAnimIn != null) {
                mAnimIn.setAnimationListener(mAnimInListner);
            }
            if(mAnimOut != null) {
                mAnimOut.setAnimationListener(mAnimOutListener);
            }
        }

        @Override
        protected String getVideoPlayerLayoutId() {
            return "subscribe_video_container";
        }

        @Override
        public int getVideoViewType() {
            return 17;
        }

        /**
         * Does nothing for a null item or map, leaving the previous avatars shown; otherwise the
         * avatar row is visible when at least one of the three slots has a URL.
         */
        public void updateRewardIcon(_B bItem) {
            if (bItem != null && bItem.other != null) {
                bindRewardUser(bItem, USER_ICON_1, rewarder1);
                bindRewardUser(bItem, USER_ICON_2, rewarder2);
                bindRewardUser(bItem, USER_ICON_3, rewarder3);

                if (rewarder1.getVisibility() != View.GONE || rewarder2.getVisibility() != View.GONE || rewarder3.getVisibility() != View.GONE) {
                    rewarderLayout.setVisibility(View.VISIBLE);
                } else {
                    rewarderLayout.setVisibility(View.GONE);
                }
            }
        }

        private void bindRewardUser(_B bItem, String key, org.velreren.basecore.widget.QiyiDraweeView view) {
            // Each slot is hidden first, so a key that has gone empty hides a recycled avatar
            // instead of leaving its old image.
            view.setVisibility(View.GONE);
            String url = bItem.other.get(key);
            if (!TextUtils.isEmpty(url)) {
                // The URL goes onto the view's tag, and loadImage is then given only the view.
                view.setTag(url);
                ImageLoader.loadImage(view);
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            // The completion tip and title are hidden while the pre-play warning is shown.
            goneViews(tipLayout, videoTitle);
        }


        @Override
        protected void onPreparing() {
            super.onPreparing();
            goneViews(tipLayout);
            // The title is hidden only when the poster is not visible; while the poster still
            // shows, the title stays over it.
            if (posterLayout != null && posterLayout.getVisibility() != View.VISIBLE)
                goneView(videoTitle);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneViews(videoTitle, tipLayout);
            // Without reward permission the strip is hidden at once, with no animation.
            if (!can_reward){
                rewardLayout.setVisibility(View.GONE);
            } else {
                if(!isRewardLayoutVisibile) {
                    if(!isAnimating) {
                        // Both flags are set before the posted work runs, so repeated onPlaying
                        // calls neither start a second expansion nor re-enter this block.
                        isAnimating = true;
                        isRewardLayoutVisibile = true;

                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: 40 dp on a 3x density screen is 120 px, reached over
                                // 200 ms; mAnimInListner then clears isAnimating and marks the
                                // strip visible.
                                int visibileH = UIUtils.dip2px(rewardLayout.getContext(), 40f);
                                ExpandAnimation expandAnimOut = new ExpandAnimation(rewardLayout, visibileH, true);
                                expandAnimOut.setDuration(200);
                                expandAnimOut.setAnimationListener(mAnimInListner);
                                rewardLayout.startAnimation(expandAnimOut);

                            }
                        });
                    }

                    // The share button is rebound here even when the expansion was skipped because
                    // another animation was running.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            reBindShareButton();
                        }
                    });
                }
            }
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean playComplete, CardVideoWindowMode windowMode) {
            // Only landscape mode collapses the strip with an animation; in other modes
            // hideRewardLayout only hides the avatar row.
            reset(windowMode == CardVideoWindowMode.LANDSCAPE);
            // The replay/share tip is shown only when playComplete is false, sized to the poster's
            // measured width and height so it covers it.
            if (!playComplete) {
                ICardVideoPlayer player = getCardVideoPlayer();
                visibileView(tipLayout);
                ViewGroup.LayoutParams lp = tipLayout.getLayoutParams();
                if (lp != null) {
                    lp.width = posterLayout.getMeasuredWidth();
                    lp.height = posterLayout.getMeasuredHeight();
                    tipLayout.requestLayout();
                }
                goneView(btnPlay);
                ICardVideoPlayer curPlayer = getCardVideoPlayer();
                if (curPlayer != null) {
                    ICardVideoView videoView = curPlayer.getCardVideoView();
                    if (videoView != null) {
                        ICardVideoEventListener veListener = videoView.getVideoEventListener();
                        if (veListener != null) {
                            // A video event with fixed id 11735 and block "replayshare" is sent
                            // through the current video view's listener; every link in that chain
                            // is null-checked first.
                            CardVideoEventData eData = veListener.newInstance(11735);
                            eData.setCardVideoData(player.getVideoData());
                            eData.addParams("block", "replayshare");
                            veListener.onVideoEvent(videoView, tipLayout, eData);
                        }
                    }
                }

            }
        }


        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            goneView(videoTitle);
        }

        /**
         * Restores the title, hides the tip and hands includeShare to hideRewardLayout.
         */
        protected void reset(boolean includeShare) {
            visibileView(videoTitle);
            goneView(tipLayout);
            hideRewardLayout(includeShare);
        }

        protected void hideRewardLayout(boolean includeShare) {
            // Acts only when the strip was opened. With includeShare false, only the avatar row is
            // hidden and isRewardLayoutVisibile stays true, so later onPlaying calls will not
            // expand the strip again.
            if (isRewardLayoutVisibile) {
                if(!includeShare) {
                    goneView(rewarderLayout);
                    isAnimating = false;
                } else {
                    // A collapse requested while an animation is running is ignored, and the
                    // visible flag stays true.
                    if(!isAnimating) {
                        isAnimating = true;
                        isRewardLayoutVisibile = false;

                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The collapse runs from 10 px down to 0 over 200 ms, and
                                // mAnimOutListener sets the strip to GONE at the end.
                                ExpandAnimation expandAnimOut = new ExpandAnimation(rewardLayout, 10, false);
                                expandAnimOut.setDuration(200);
                                expandAnimOut.setAnimationListener(mAnimOutListener);
                                rewardLayout.startAnimation(expandAnimOut);
                            }
                        });
                    }
                }
            }
        }

        @Override
        protected void onRecycle(boolean isInterrupt) {
            super.onRecycle(isInterrupt);
            visibileView(videoTitle);
            goneView(tipLayout);
        }

        @Override
        public void onInterrupted(boolean landscape) {
            super.onInterrupted(landscape);
            // A portrait interruption collapses the strip with animation; a landscape interruption
            // only hides the avatar row.
            reset(!landscape);
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            visibileView(videoTitle);
            // While the completion tip is up, the play button stays hidden so only the tip's own
            // buttons remain.
            if (tipLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
            hideRewardLayout(false);

        }

        /**
         * 打赏入场动画监听
         */
        private Animation.AnimationListener mAnimInListner = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip is forced VISIBLE at the end, and its height stays at the last frame
                // value from ExpandAnimation.
                isAnimating = false;
                rewardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        /**
         * 打赏出场动画监听
         */
        private Animation.AnimationListener mAnimOutListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a collapse the strip is set to GONE and unlocked for the next expansion.
                isAnimating = false;
                rewardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };


        protected void reBindShareButton() {
            // The rebind happens only when a player is attached and the holder's model is this
            // card type, using the model and dependence kept by the base holder.
            if (getCardVideoPlayer() != null && mCardModel instanceof SubscribeVideoCardModel) {
                ((SubscribeVideoCardModel) mCardModel).bindShareButton(this, 0, mDependence);
            }
        }

    }
}
