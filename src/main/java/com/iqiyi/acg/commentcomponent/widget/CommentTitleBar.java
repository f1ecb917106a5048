/*
 * Title bar for a feed detail screen that inflates its own layout, shows the feed author's avatar,
 * name and follow button, and forwards back, more and share taps to a TitleBarCallback set through
 * setIFaceTitleBar. setData stores the feed and sets the author views and follow state.
 * setAttentionState can also be called on its own, for example to show the loading spinner during
 * a follow request. hide and show cross-fade between the plain title text and the author layout,
 * and the author layout only accepts taps once it is fully opaque. Back and more taps also send a
 * click pingback when the hosting Context is a PingbackSender.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.agc.commentcomponent.R;

public class CommentTitleBar extends FrameLayout {
    private Context mContext;

    /**
     * Holds this view itself, since inflate with a non-null root attaches the layout to that root
     * and returns the root.
     */
    private View rootView;
    UserAvatarView titleIcon;
    TextView titleName;
    TextView actionText;
    private View sendProgress;
    private View animationLayout;
    /**
     * The four animators are created lazily on the first hide or show call and reused afterwards,
     * each always running over the same fixed alpha range.
     */
    ObjectAnimator hideTitleAnimator;
    ObjectAnimator showLayoutAnimator;
    ObjectAnimator showTitleAnimator;
    ObjectAnimator hideLayoutAnimator;
    private View backView;
    private View moreView;
    private View followView;
    private View userLayout;
    private View titleText;
    private View shareView;

    /**
     * Last feed passed to setData; while it is null, taps on the author layout open nothing.
     */
    com.iqiyi.dataloader.beans.community.FeedModel feedModel;
    int attentionState = AttentionState.UNFOLLOWED;

    /**
     * May be null; the back, more and share handlers check for null before using it.
     */
    TitleBarCallback callback;

    public CommentTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public CommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_titlebar, this);
        initView();
    }

    private void initView() {
        titleName = rootView.findViewById(R.id.title_name);
        actionText = rootView.findViewById(R.id.action_txt);
        sendProgress = rootView.findViewById(R.id.send_progress);
        titleText = rootView.findViewById(R.id.title_txt);
        animationLayout = rootView.findViewById(R.id.animation_lay);
        titleIcon = rootView.findViewById(R.id.title_icon);
        followView = rootView.findViewById(R.id.action_fllow);
        userLayout = rootView.findViewById(R.id.title_user_lay);
        backView = rootView.findViewById(R.id.actionbar_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("feeddetail_back");
                if(callback != null){
                    callback.onBackClick();
                }
            }
        });
        moreView = rootView.findViewById(R.id.actionbar_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("feeddetail_more");
                if(callback != null){
                    callback.onMoreClick();
                }
            }
        });
        // Requires the hosting Context to be a CommentHost; the user id is turned into a string by
        // concatenation with an empty string.
        userLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only counts when the author layout is fully faded in (alpha exactly 1
                // after hide finishes) and a feed with a user has been set, so taps during an
                // animation or after show are ignored.
                if(animationLayout.getAlpha() == 1f
                        && feedModel != null
                        && feedModel.getUser() != null){
                    //进个人页
                    ((CommentHost) mContext).openUserPage("" + feedModel.getUser().getUid());
                }
            }
        });
        // Follow taps go to the hosting Context cast to TitleBarCallback rather than to callback,
        // so this view needs a Context that implements that interface; no pingback is sent for
        // this tap.
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TitleBarCallback) mContext).onFollowClick();//关注点击
            }
        });
        shareView = rootView.findViewById(R.id.actionbar_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onShareClick();
                }
            }
        });
    }

    /**
     * A null feed is ignored and the previous one is kept. The author views are updated only when
     * the feed has a user, but the follow state is reset from isFollowed either way.
     */
    public void setData(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        if (feedModel != null) {
            this.feedModel = feedModel;
            if (feedModel.getUser() != null) {
                ImageUtils.loadImage(feedModel.getUser().getIcon(), titleIcon);
                titleName.setText(feedModel.getUser().getNickName());
                // Bit value 2 of the user type switches the talent badge: type 3 gives 3 & 2 = 2,
                // so the badge shows; type 1 gives 0, so it is hidden.
                titleIcon.setTalentIcon((this.feedModel.getUser().getType() & 2) > 0);
            }
            setAttentionState(feedModel.isFollowed() ? AttentionState.FOLLOWED : AttentionState.UNFOLLOWED);
        }
    }

    /**
     * Each known state sets the follow button, spinner and label together; any other value leaves
     * all three as they are.
     */
    public void setAttentionState(int attentionState) {
        if(attentionState == AttentionState.UNFOLLOWED){
            // 关注
             followView.setVisibility(VISIBLE);
             sendProgress.setVisibility(GONE);
             actionText.setText("关注");
        }else if(attentionState == AttentionState.LOADING){
            // loading
            followView.setVisibility(VISIBLE);
            sendProgress.setVisibility(VISIBLE);
            // The label is cleared so only the spinner shows inside the button.
            actionText.setText("");
        }else if(attentionState == AttentionState.FOLLOWED){
            // 已关注
            followView.setVisibility(GONE);
            sendProgress.setVisibility(GONE);
            actionText.setText("关注");
        }
    }

    /**
     * Fades the title text out and the author layout in at the same time; both animators start
     * from their fixed begin value, so a call while already hidden jumps back to that value and
     * replays the fade.
     */
    public void hide(){
        if(hideTitleAnimator == null){
            hideTitleAnimator = ObjectAnimator.ofFloat(titleText, "alpha", 1.0f, 0.0f);
        }
        if(showLayoutAnimator == null){
            showLayoutAnimator = ObjectAnimator.ofFloat(animationLayout, "alpha", 0f, 1.0f);
        }

        hideTitleAnimator.start();
        showLayoutAnimator.start();
    }

    /**
     * Reverse of hide: the title text fades in and the author layout fades out, which also stops
     * the author layout from reacting to taps.
     */
    public void show(){
        if(showTitleAnimator == null){
            showTitleAnimator = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1.0f);
        }
        if(hideLayoutAnimator == null){
            hideLayoutAnimator = ObjectAnimator.ofFloat(animationLayout, "alpha", 1.0f, 0f);
        }

        showTitleAnimator.start();
        hideLayoutAnimator.start();
    }

    /**
     * Sends the click pingback only when the hosting Context implements PingbackSender; otherwise
     * the tap is not tracked. The block name and the second code are fixed, and rseat names the
     * button.
     */
    void trackClick(String rseat){
        if(mContext != null && mContext instanceof PingbackSender){
            ((PingbackSender) mContext).sendClickPingBack("feeddetail", "2500101", rseat);
        }
    }

    public interface TitleBarCallback{
        void onBackClick();
        void onFollowClick();
        void onMoreClick();
        void onShareClick();
    }

    /**
     * Replaces any earlier callback; passing null stops back, more and share taps from being
     * forwarded.
     */
    public void setIFaceTitleBar(TitleBarCallback callback){
        this.callback = callback;
    }
}
