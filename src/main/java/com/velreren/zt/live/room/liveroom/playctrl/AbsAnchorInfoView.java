/*
 * Player-overlay widget that shows the live anchor's avatar, name and follow button, plus a fans
 * badge row once the viewer follows and the fans system is on. setupView inflates the subclass
 * layout, initView wires the click handlers, and updateAnchorInfo fills in the data. While the
 * view is attached, NotificationCenter events refresh the follow state and fans icons from
 * LiveRoomDataManager. For a viewer who has not followed, playFollowAnimation widens the follow
 * container while collapsing the anchor info container. A CountDownTimer holds that state for five
 * seconds, then the reverse animation restores it; the mFansFollowDisplaying and
 * mFansFollowDisplayed flags gate each run.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.dialog.AnchorInfoDialogFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public abstract class AbsAnchorInfoView extends AbsPlayerLinearLayout implements NotificationCenter.NotificationObserver {

    /**
     * How long, in milliseconds, the expanded follow prompt stays before the timer collapses it
     * again.
     */
    private static final int TIME_FOLLOW_DISPLAY = 5 * 1000;

    protected SimpleDraweeView mAvatar = null;
    protected TextView mTvName = null;
    protected TextView mTvFans = null;
    protected TextView mTvFollow = null;
    protected View mImgFollow = null;
    protected View mContainerFollow = null;
    protected View mContainerAnchor = null;
    private View mFansContainer;
    private SimpleDraweeView mFansUserIcon;
    private SimpleDraweeView mFansBadgeIcon;

    /**
     * True from the start of an expand run until its collapse finishes or a follow cancels it;
     * while it is true, updateFollowStatus keeps the fans text and onAttachedToWindow restarts the
     * timer.
     */
    private boolean mFansFollowDisplaying = false;
    private boolean mFansFollowDisplayed = false; // 本次直播是否已经展示过粉丝组件

    protected AnchorInfo mAnchorInfo = null;
    protected ScreenMode mScreenMode = ScreenMode.LANDSCAPE;

    /**
     * Natural width of the anchor info container, capped at 72dp; 0 means not measured yet. It is
     * the animation endpoint and the width restored after a follow.
     */
    private int mAnchorMeasureWidth;
    /**
     * Null until the first startTimer; each start replaces it.
     */
    private CountDownTimer mFansFollowTimer;

    /**
     * layoutPos becomes the id of the layout info returned by getLayoutInfo().
     */
    public AbsAnchorInfoView(Context context, AnchorInfo anchorInfo, int layoutPos, ScreenMode mode) {
        super(context);
        mAnchorInfo = anchorInfo;
        mScreenMode = mode;
        getLayoutInfo().setId(layoutPos);
    }

    /**
     * Expects this view to already hold the inflated subclass layout, so setupView must inflate
     * before calling it.
     */
    private void initView(View view) {
        mAvatar = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
        mTvName = (TextView) view.findViewById(R.id.tv_anchor_name);
        mTvFans = (TextView) view.findViewById(R.id.tv_anchor_fans);
        mTvFollow = (TextView) view.findViewById(R.id.tv_follow_status);
        mImgFollow = (View) view.findViewById(R.id.img_follow);
        mContainerFollow = view.findViewById(R.id.container_follow);
        mContainerAnchor = view.findViewById(R.id.container_anchor_info);
        // 粉丝组件
        mFansContainer = findViewById(R.id.container_fans_info);
        mFansUserIcon = (SimpleDraweeView) findViewById(R.id.fans_user_icon);
        mFansBadgeIcon = (SimpleDraweeView) findViewById(R.id.fans_badge_icon);

        mContainerFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out viewer is sent to login and no follow request is made.
                if(!LoginHelper.isLogin()) {
                    LoginHelper.login(getContext());
                    return;
                }

                // Reads the follow state from the room data manager, not mAnchorInfo; it passes 1
                // to follow and 0 to unfollow. This handler does not change the UI;
                // didReceivedNotification refreshes it on a matching follow-success notification.
                boolean followed = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed();
                RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), followed ? 0 : 1);

                // Only follow taps are counted in analytics, not unfollows.
                if (!followed) {
                    Analytics.sendClick("player", "follow");
                }
            }
        });

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor dialog opens only outside landscape mode; the fragment manager is
                // null when the context is not a FragmentActivity.
                if (!mScreenMode.isLandscape()) {
                    AnchorInfoDialogFragment.show2(getFragmentManager());
                }
            }
        });

        View backgroundContainer = findViewById(R.id.ll_anchor_container);
        backgroundContainer.setBackgroundResource(getBackgroundResource());

        // The subclass shows or hides parts of its layout according to the room's switcher.
        initViewBySwitcher(LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher());
    }

    /**
     * Cancels any running timer first, so only one countdown is live and each call restarts the
     * full five seconds.
     */
    private void startTimer() {
        if (mFansFollowTimer != null) {
            mFansFollowTimer.cancel();
        }
        mFansFollowTimer = new CountDownTimer(TIME_FOLLOW_DISPLAY, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The flag is cleared before the collapse call, or the displaying guard in
                // playFollowAnimation would return and the prompt would never shrink.
                mFansFollowDisplaying = false;
                playFollowAnimation(false);
            }
        };
        mFansFollowTimer.start();
    }

    /**
     * Layout inflated into this view; it must contain every id that initView looks up.
     */
    protected abstract int getLayoutId();

    protected abstract void initViewBySwitcher(Switcher switcher);

    protected abstract int getBackgroundResource();

    /**
     * Called on attach, and removeObserver on detach, next to the base registrations, so a
     * subclass can listen for more notifications.
     */
    protected abstract void addObserver();

    protected abstract void removeObserver();

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // In portrait-full mode the view takes a custom position 8dp from the left and 8dp below
        // the display cutout; in other modes it is a 36dp-tall item with TOP gravity.
        if (mScreenMode.isPortraitFull()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(36));
            lp.leftMargin = DensityUtils.dpToPx(8);
            lp.topMargin = CutoutUtil.getCutoutHeight(mContext) + DensityUtils.dpToPx(8);
            IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, lp);
            return layoutInfo;
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(36));
            IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, lp);
            return layoutInfo;
        }
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void didReceivedNotification(int identify, Map<String, Object> args) {
        // Ignores notifications once the view has no context.
        if (getContext() == null) return;
        // After the initial attach response the fans data is complete, so follow state is
        // refreshed and the expansion is tried, since playFollowAnimation refuses to run before
        // it.
        if (identify == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            updateFollowStatus(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
            playFollowAnimation(true);
        } else if (identify == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            if (args != null) {
                // A missing ActionBean gives an empty target id; the UI is refreshed only when the
                // target equals the current anchor's id.
                ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
                String targetUid = actionBean == null ? "" : actionBean.getTargetUid();
                if (TextUtils.equals(targetUid, LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                    updateFollowStatus(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
                }
            }
        } else if (identify == R.id.NID_FANS_LEVEL_CHANGE) {
            // Updates only the badge and user icons; the fans container's visibility is left to
            // updateFollowStatus.
            FansInfo fansInfo = LiveRoomDataManager.getInstance().getFansInfo();
            if (fansInfo != null) {
                mFansBadgeIcon.setImageURI(fansInfo.fansIcon);
                mFansUserIcon.setImageURI(LoginHelper.getUserIcon());
            }
        }
    }

    /**
     * Returns null when the context is not a FragmentActivity, so callers must accept a null
     * manager.
     */
    public FragmentManager getFragmentManager() {
        if (mContext instanceof FragmentActivity) {
            return ((FragmentActivity) mContext).getSupportFragmentManager();
        }

        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are paired with the removals in onDetachedFromWindow, so
        // notifications reach the view only while it is attached.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
        addObserver();
        // Detaching cancels the timer, so an expansion still showing gets a fresh five-second
        // countdown here and still collapses.
        if (mFansFollowDisplaying && mFansFollowTimer != null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
        removeObserver();
        // Stops onFinish from running while detached; mFansFollowDisplaying is kept so the next
        // attach can restart the countdown.
        if (mFansFollowTimer != null) {
            mFansFollowTimer.cancel();
        }
    }

    @Override
    public void onHide() {
        // In portrait-full mode the anchor info stays visible when the other controls hide.
        if (mScreenMode.isPortraitFull()) {
            setVisibility(VISIBLE);
        } else {
            super.onHide();
        }
    }

    @Override
    public void onShow(boolean fromUser) {
        super.onShow(fromUser);

        if (mScreenMode.isPortraitFull()) {
            setVisibility(VISIBLE);
        }

        // Every show tries the expansion; the guards in playFollowAnimation turn repeat calls into
        // no-ops.
        playFollowAnimation(true);
    }

    /**
     * show=true widens the follow container and hides the anchor info; show=false reverses it.
     */
    public void playFollowAnimation(final boolean show) {
        final boolean followed = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed();
        // No prompt when the fans system is off, when the anchor is already followed, or before
        // the initial attach data has arrived.
        if (!LiveRoomDataManager.getInstance().isFansSystemEnabled() || followed || !LiveRoomDataManager.getInstance().hasInitialAttach()) {
            return;
        }

        // Measures lazily with width at most 72dp and height unspecified; if the result is 0 the
        // run is skipped and the next call measures again.
        if (mAnchorMeasureWidth <= 0) {
            mContainerAnchor.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(72), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mAnchorMeasureWidth = mContainerAnchor.getMeasuredWidth();
        }

        // Skips while a run is in progress or once a collapse has finished; the collapse call from
        // onFinish passes because onFinish clears the displaying flag first.
        if (mAnchorMeasureWidth <= 0 || mFansFollowDisplaying || mFansFollowDisplayed) {
            return;
        }

        mFansFollowDisplaying = true;

        // The follow container animates between 46dp collapsed and 100dp expanded.
        final int totalWidth = DensityUtils.dpToPx(100);
        final int followWidth = DensityUtils.dpToPx(46);

        // A 250ms linear animation from 0 to 1 drives both widths at once.
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After expanding, the fans text is shown and the countdown starts; after
                // collapsing, the run is marked as done and the plain follow text comes back.
                if (show) {
                    mTvFollow.setText(R.string.zt_fans_unfollowed);

                    startTimer();
                } else {
                    mFansFollowDisplaying = false;
                    mFansFollowDisplayed = true;
                    mTvFollow.setText(R.string.zt_unfollow);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();

                int startWidth = show ? followWidth : totalWidth;
                int endWidth = show ? totalWidth : followWidth;

                // Example at 1px per dp while expanding, at ratio 0.5: 46 + (100 - 46) * 0.5 =
                // 73px; the anchor width moves the opposite way, from mAnchorMeasureWidth to 0.
                int newWidth = (int) (startWidth + (endWidth - startWidth) * ratio);

                mContainerFollow.getLayoutParams().width = newWidth;

                int anchorViewWidth0 = show ? mAnchorMeasureWidth : 0;
                int anchorViewWidth1 = show ? 0 : mAnchorMeasureWidth;

                // Clamped at 0 so the width never goes negative.
                mContainerAnchor.getLayoutParams().width = Math.max((int) (anchorViewWidth0 + (anchorViewWidth1 - anchorViewWidth0) * ratio), 0);

                // Changing the LayoutParams width in place has no effect until a layout pass is
                // requested.
                mContainerFollow.requestLayout();
                mContainerAnchor.requestLayout();
            }
        });

        animator.start();

        mFansFollowDisplaying = true;
    }

    @Override
    public void release() {
        // Cancels the timer so no collapse runs after release.
        super.release();
        if (mFansFollowTimer != null) {
            mFansFollowTimer.cancel();
        }
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);

        // The subclass layout must be inflated before initView looks up its children.
        LinearLayout.inflate(context, getLayoutId(), this);
        setPadding(0, 0, DensityUtils.dpToPx(4), 0);
        initView(this);
        updateAnchorInfo(mAnchorInfo);
        // Every instance gets the same fixed view id, whatever the subclass.
        setId(R.id.zt_player_port_full_anchor);
    }

    public void updateAnchorInfo(AnchorInfo anchorInfo) {
        // When the switcher's info layer is off nothing changes, and mAnchorInfo keeps its old
        // value.
        if (!LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) return;
        // mContainerFollow is null until initView has run.
        if (anchorInfo == null || mContainerFollow == null) return;
        mAnchorInfo = anchorInfo;
        mAvatar.setImageURI(anchorInfo.getIcon());
        mTvName.setText(mAnchorInfo.getNickName());
        updateFollowStatus(mAnchorInfo);
    }

    public void updateFollowStatus(AnchorInfo anchorInfo) {
        if (!LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) return;
        if (mContainerFollow == null) return;
        // A followed anchor hides the follow button and icon; an unfollowed one shows them.
        mContainerFollow.setVisibility(anchorInfo.isFollowed() ? View.GONE : View.VISIBLE);
        mImgFollow.setVisibility(anchorInfo.isFollowed() ? View.GONE : View.VISIBLE);
        mTvFollow.setText(anchorInfo.isFollowed() ? R.string.zt_followed : R.string.zt_unfollow);

        // During an expansion the fans variant of the unfollowed text stays in place.
        if (mFansFollowDisplaying && !anchorInfo.isFollowed()) {
            mTvFollow.setText(R.string.zt_fans_unfollowed);
        }

        updateFollowNum(anchorInfo.getFollowerNum());

        FansInfo fansInfo = LiveRoomDataManager.getInstance().getFansInfo();
        // The fans row needs a followed anchor, fans info and the fans system enabled; in every
        // other case it is hidden.
        if (anchorInfo.isFollowed() && fansInfo != null
                && LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            mFansContainer.setVisibility(VISIBLE);
            mFansBadgeIcon.setImageURI(fansInfo.fansIcon);
            mFansUserIcon.setImageURI(LoginHelper.getUserIcon());

            // A follow during the expansion cancels the countdown and restores the anchor width at
            // once, without animation; the follow container is already gone. mFansFollowDisplayed
            // stays false.
            if (mFansFollowDisplaying) {
                if (mFansFollowTimer != null) {
                    mFansFollowTimer.cancel();
                }
                mFansFollowDisplaying = false;
                mContainerAnchor.getLayoutParams().width = mAnchorMeasureWidth;
                mContainerAnchor.requestLayout();
            }
        } else {
            mFansContainer.setVisibility(GONE);
        }
    }

    /**
     * Hook for subclasses that show a follower count; the base does nothing with it.
     */
    protected void updateFollowNum(int followerNum) {

    }
}
