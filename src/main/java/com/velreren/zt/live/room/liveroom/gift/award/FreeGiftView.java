/*
 * A round free-gift button that draws the gift icon, a circular progress bar and the remaining
 * time supplied by a FreeGiftController2. The controller calls updateProgress with the total and
 * remaining seconds: a nonzero remaining shows the elapsed part and a label in minutes or seconds,
 * while 0 hides the countdown and plays the obtain animation. onCompleted hides the countdown and
 * shows the disable overlay. A tap sends analytics, then requires login and network before asking
 * the controller to claim the gift.
 */
package com.velreren.zt.live.room.liveroom.gift.award;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.giftpanel.tap.CircleProgressBar;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;

/**
 * Registers as a GiftView listener once a controller is set.
 */
public class FreeGiftView extends FrameLayout implements GiftView, View.OnClickListener {
    private FreeGiftController2 controller = null;
    private SimpleDraweeView giftIcon = null;
    private CircleProgressBar progressBar = null;
    private TextView timeText = null;
    private View disableView = null;
    private Animation obtainAnimation = null;
    /**
     * Set by onCompleted and cleared when a nonzero remaining time arrives.
     */
    private boolean completed = false;

    public FreeGiftView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FreeGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FreeGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null controller is ignored; addListener immediately pushes the current gift state into
     * this view.
     */
    public void setFreeGiftController(FreeGiftController2 controller) {
        if (null == controller) {
            return;
        }

        this.controller = controller;
        this.controller.addListener(this);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_free_gift_view, this, true);
        // Lets children draw beyond this view's bounds.
        setClipChildren(false);

        giftIcon = (SimpleDraweeView) findViewById(R.id.drawee_view_gift);
        progressBar = (CircleProgressBar) findViewById(R.id.progress_time);
        timeText = (TextView) findViewById(R.id.tv_time);
        disableView = findViewById(R.id.view_disable);
        // Loaded once and reused by every playObtainAnimation call.
        obtainAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.free_gift_obtain_anim);
        setOnClickListener(this);
    }

    @Override
    public void updateProgress(long total, long remaining) {
        // Zero remaining hides the countdown but not the disable overlay, and starts the obtain
        // animation.
        if (remaining == 0) { // 已完成
            progressBar.setVisibility(GONE);
            timeText.setVisibility(GONE);
            playObtainAnimation();
            return;
        } else {
            if (completed) {
                completed = false;
            }

            // Max is reset only when the total changes; total is narrowed to int.
            if (progressBar.getMax() != total) {
                progressBar.setMax((int) total);
            }

            // The first nonzero update after hiding shows the countdown again and removes the
            // disable overlay.
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
                timeText.setVisibility(VISIBLE);
                disableView.setVisibility(GONE);
            }

            // Progress is the elapsed part, e.g. total 300 and remaining 120 gives 180.
            progressBar.setProgress((int) (total - remaining));

            // Above 60 seconds whole minutes are shown, rounded down: 61 to 119 show 1 and 120
            // shows 2, while exactly 60 shows "60".
            if (remaining > 60) {
                int minutes = (int) (remaining / 60);

                SpannableStringBuilder sb = new SpannableStringBuilder();
                String minuteText = String.valueOf(minutes);
                SpannableString minuteSS = new SpannableString(minuteText);
                // Sizes are in dp, since the second argument is true; the minute number is larger
                // than its unit below it.
                minuteSS.setSpan(new AbsoluteSizeSpan(13, true), 0, minuteText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String unitText = getContext().getResources().getString(R.string.zt_unit_min);
                SpannableString unitSS = new SpannableString(unitText);
                unitSS.setSpan(new AbsoluteSizeSpan(9, true), 0, unitText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sb.append(minuteSS).append("\n").append(unitSS);
                timeText.setText(sb);
            } else {
                timeText.setText(String.valueOf(remaining));
            }
        }
    }

    @Override
    public void setGiftIcon(String icon) {
        if (null != giftIcon) {
            giftIcon.setImageURI(icon);
        }
    }

    @Override
    public void onCompleted() {
        completed = true;
        progressBar.setVisibility(GONE);
        timeText.setVisibility(GONE);
        disableView.setVisibility(VISIBLE);

        if (null != giftIcon) {
            giftIcon.clearAnimation();
        }
    }

    /**
     * Attaches the shared animation to the icon and starts it; on each end it resets and sets its
     * next start 200 ms ahead.
     */
    private void playObtainAnimation() {
        giftIcon.setAnimation(obtainAnimation);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                obtainAnimation.reset();
                obtainAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Replaces the previous listener rather than adding another on repeated calls.
        obtainAnimation.setAnimationListener(animationListener);
        obtainAnimation.start();
    }

    @Override
    public void release() {
        // With the controller dropped, later taps pass the login and network checks but claim
        // nothing.
        controller = null;
        if (null != giftIcon) {
            giftIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // The analytics event depends on screen mode: landscape reports under player, everything
        // else under chatroom.
        if (LiveRoomDataManager.getInstance().getScreenMode().isLandscape()) {
            Analytics.sendClick("player", "free_gift");
        } else {
            Analytics.sendClick("chatroom", "free_gift");
        }

        if (!LoginHelper.isLogin()) { // 未登录，跳转登录
            // Not logged in: the login flow opens and no claim is made.
            LoginHelper.login(getContext());
            return;
        }

        // Offline: a load-error toast and no request.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils2.show(getContext(), R.string.page_load_err);
            return;
        }

        if (null != controller) {
            controller.claimGift();
            // Stops the obtain animation on the icon once a claim has been sent.
            giftIcon.clearAnimation();
        }
    }
}
