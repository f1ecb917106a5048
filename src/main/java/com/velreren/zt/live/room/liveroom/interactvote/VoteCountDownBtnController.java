/*
 * Shows a vote countdown button in the player's button bar and a tip bubble next to it. setupView
 * inflates the layout and wires the tap handler. It then either hides the button or binds a
 * VoteInfo that was stored before the views existed. bindVoteInfo styles the button, then shows it
 * with a running timer or hides it. updateTip picks the bubble text from a per-user, per-vote
 * prefs value and animates the bubble. setBtnVisibility, bindVoteInfo and updateTip all store
 * voteInfo first and check rootView for null, so they may be called before or after setupView.
 */
package com.velreren.zt.live.room.liveroom.interactvote;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.liveroom.interactvote.helper.VoteBubbleHelper;
import com.velreren.zt.live.room.liveroom.interactvote.view.VoteCountDownTimerView;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.zt.live.room.utils.ViewUtils;

import org.velreren.basecore.widget.QiyiDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;

public class VoteCountDownBtnController extends AbsPlayerFrameLayout implements View.OnClickListener {
    private VoteCountDownTimerView timerView;
    private TextView tipView;
    private QiyiDraweeView bgImageView;
    private View rootView;
    /**
     * Last VoteInfo passed in, kept even when the views are not built yet so setupView can bind
     * it; applyStyle and onClick read it.
     */
    private VoteInfo voteInfo;

    public VoteCountDownBtnController(@NonNull Context context) {
        super(context);
    }

    public VoteCountDownBtnController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteCountDownBtnController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupView(Context context) {
        // Inflating with this as the root attaches the layout into this FrameLayout and returns
        // the root itself, so rootView's visibility shows or hides the whole controller.
        rootView = FrameLayout.inflate(context, R.layout.zt_btn_controller_vote_timer, this);
        timerView = rootView.findViewById(R.id.interact_vote_timer_view);
        tipView = rootView.findViewById(R.id.interact_vote_timer_tip_tv);
        bgImageView = rootView.findViewById(R.id.img_timer_bg);
        timerView.setOnClickListener(this);
        ViewUtils.applyNumberStyle(context, timerView);
        // A VoteInfo stored earlier by setBtnVisibility, bindVoteInfo or updateTip is applied here
        // once the views exist.
        if (voteInfo == null) {
            rootView.setVisibility(View.GONE);
        } else {
            bindVoteInfo(voteInfo);
        }
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Wrap-content params with a 20dp left and 10dp bottom margin, placed with LEFT gravity in
        // the button bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp(20f);
        params.bottomMargin = DensityUtils.dp(10f);
        IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.LEFT, params);
        layoutInfo.setId(20);
        return layoutInfo;
    }

    @Override
    public long getBtnId() {
        return 0L;
    }

    /**
     * Stays false until setupView has inflated rootView.
     */
    public boolean isBtnVisible() {
        if (rootView == null) {
            return false;
        }
        return rootView.getVisibility() == VISIBLE;
    }

    /**
     * Only stores voteInfo and toggles visibility; it neither styles nor starts the timer, and
     * before setupView it just stores voteInfo for later binding.
     */
    public void setBtnVisibility(boolean show, VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        if (rootView != null) {
            rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow(boolean isFullScreen) {

    }

    private void showTipAnimation() {
        VoteBubbleHelper.show(bgImageView, tipView, true);
    }

    /**
     * Caller must ensure voteInfo and the views are non-null; bindVoteInfo checks both before
     * calling. The background uses the remote URL when present, otherwise the bundled drawable.
     * The timer colour is parsed from the server string with "#51FFA8" passed as the default, and
     * the same colour is used when the string is empty.
     */
    private void applyStyle() {
        String bgImageUrl = voteInfo.getBgImageUrl();
        if (!TextUtils.isEmpty(bgImageUrl)) {
            bgImageView.setImageURI(bgImageUrl);
        } else {
            bgImageView.setImageResource(R.drawable.bg_interact_vote_timer);
        }
        String timerTextColor = voteInfo.getTextColor();
        if (!TextUtils.isEmpty(timerTextColor)) {
            timerView.setTextColor(DensityUtils.parseColor(timerTextColor, "#51FFA8"));
        } else {
            timerView.setTextColor(Color.parseColor("#51FFA8"));
        }
    }

    public void bindVoteInfo(VoteInfo voteInfo) {
        // Stored before the null checks so a later setupView can still bind it.
        this.voteInfo = voteInfo;
        if (rootView == null) {
            return;
        }
        if (voteInfo == null) {
            rootView.setVisibility(GONE);
            return;
        }
        applyStyle();
        // Status 0, 1 or 3 shows the button and starts the timer, which switches to showStatistics
        // when it finishes. Any other status cancels the timer so it stops ticking while hidden.
        if (this.voteInfo.getStatus() == 0 || this.voteInfo.getStatus() == 1 || this.voteInfo.getStatus() == 3) {
            rootView.setVisibility(View.VISIBLE);
            timerView.bindVoteInfo(voteInfo, new VoteCountDownTimerView.OnFinishListener() {
                @Override
                public void onFinish() {
                    timerView.showStatistics();
                }
            });
        } else {
            timerView.cancelTimer();
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores voteInfo like bindVoteInfo but never makes the button visible; with a non-null
     * voteInfo it only sets the tip text and runs the bubble animation.
     */
    public void updateTip(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        if (rootView == null) {
            return;
        }
        if (voteInfo == null) {
            rootView.setVisibility(GONE);
            return;
        }
        // The prefs key combines the user id with the vote id, so the stored value is per user and
        // per vote. Only an empty stored value together with isUserVoted() false shows tips1;
        // otherwise tips2 is shown.
        String cacheStorage = PrefsUtils.getString(rootView.getContext(), LoginHelper.getUserId() + this.voteInfo.getVoteId(), "");
        if (TextUtils.isEmpty(cacheStorage) && !this.voteInfo.isUserVoted()) {
            tipView.setText(R.string.zt_interact_vote_bubble_tips1);
        } else {
            tipView.setText(R.string.zt_interact_vote_bubble_tips2);
        }
        showTipAnimation();
    }

    @Override
    public void onClick(View view) {
        // The processor is notified first on every tap and the tip bubble is hidden. The analytics
        // event, block "ia_vote_min" with the vote id, is sent only when a VoteInfo is bound.
        InteractVoteProcessor.getInstance().onTimerTapped();
        tipView.setVisibility(GONE);
        if (voteInfo != null) {
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("player");
            builder.setBlock("ia_vote_min");
            builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
            Analytics.send(builder.build());
        }
    }

    @Override
    public void release() {
        // Cancelling the timer stops finish callbacks after release. The null checks cover release
        // being called before setupView.
        super.release();
        if (timerView != null) {
            timerView.cancelTimer();
        }
        if (rootView != null) {
            rootView.clearAnimation();
        }
        if (tipView != null) {
            tipView.clearAnimation();
        }
    }

}
