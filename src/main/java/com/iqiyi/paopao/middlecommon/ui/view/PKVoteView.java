/*
 * Two-option vote widget that records a tap on either side, updates the counts locally and then
 * reveals animated results. onClick marks option 0 or 1 of feedDetail's vote option list as
 * chosen, adds the vote and sets the joined flags. If a user is logged in it submits the vote and
 * calls hideOverlay; otherwise it shows a login guide dialog. hideOverlay fades the overlay, and
 * once that ends showResult sizes the bars from the counts and slides bars and vote labels in, all
 * using the shared duration.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.statistics.base.IPingbackPage;
import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;
import com.iqiyi.paopao.middlecommon.entity.VoteOptionEntity;
import com.iqiyi.paopao.middlecommon.library.request.VoteSubmitTask;
import com.iqiyi.paopao.middlecommon.library.statistics.StatisticsBuilder;
import com.iqiyi.paopao.middlecommon.ui.helper.ActivityDispatcher;
import com.iqiyi.paopao.middlecommon.ui.view.dialog.LoginGuideDialog;
import com.iqiyi.paopao.middlecommon.ui.view.dialog.callback.ConfirmCallback;
import com.iqiyi.paopao.middlecommon.ui.view.dialog.callback.LoginDialogHelper;
import com.iqiyi.paopao.user.sdk.CommonUserInfoUtils;
import com.velreren.baselib.utils.ui.ScreenUtils2;

public class PKVoteView extends RelativeLayout implements View.OnClickListener{
    private ProgressBar rightProgress;
    private ProgressBar leftProgress;
    private TextView rightPercentView;
    private TextView leftPercentView;
    private TextView leftTitleView;
    private TextView rightTitleView;
    private String leftTitle;
    private String rightTitle;
    private View overlayView;
    private long totalCount;
    private LinearLayout leftVoteLayout;
    private LinearLayout rightVoteLayout;
    private long leftVotes;
    private long rightVotes;
    private int duration;
    private LinearLayout resultLayout;
    private TextView hintView;
    private String selectedOid;
    private Context context;
    private IPingbackPage pingbackPage;
    private FeedDetailEntity feedDetail;
    /**
     * Once true, onClick returns at once, so each view accepts a single vote; it is set by
     * setIsJoined or by the first tap.
     */
    private boolean isJoined;

    public void setIsJoined(boolean isJoined){
        this.isJoined = isJoined;
    }


    public void setPingbackPage(IPingbackPage page){
        pingbackPage=page;
    }

    public void hideOverlay() {
        overlayView.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // showResult is posted to the main looper rather than called inside the animation
                // callback, so it runs after the callback returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                });
            }
        }).start();
    }

    /**
     * Offsets are raw pixels, not dp, so the travel distance is the same on every screen density.
     */
    public void slideRightBar() {
        // ProgressBar的初始位置在500px，然后慢慢移动到0px的位置
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightProgress, "translationX", 500f, 0f);
        animator.setDuration(duration);
        animator.start();
    }

    public void slideLeftBar() {
        // ProgressBar的初始位置在-500px，然后慢慢移动到0px的位置
        ObjectAnimator animator = ObjectAnimator.ofFloat(leftProgress, "translationX", -500f, 0f);
        animator.setDuration(duration);
        animator.start();
    }

    private void showResult() {
        // 渐显结果
        resultLayout.animate().alpha(1.0f).setDuration(duration).setListener(null);

        // Sizes, titles and percentages are set before the slides start, so the bars animate at
        // their final widths.
        updateResultViews();
        slideRightBar();
        slideLeftBar();
        slideInFromLeft(leftVoteLayout);
        slideInFromRight(rightVoteLayout);
    }

    private void updateResultViews() {
        // 更新结果
        resultLayout.setVisibility(VISIBLE);
        resultLayout.setAlpha(1.0f);

        leftTitleView.setText(leftTitle);
        rightTitleView.setText(rightTitle);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        leftPercentView.setText(formatPercent(leftVotes, totalCount));
        rightPercentView.setText(formatPercent(rightVotes, totalCount));

        LinearLayout.LayoutParams layoutParams;
        // A side that rounds to 0% gets a fixed 5dp square instead of a zero weight so it still
        // shows as a dot; e.g. 1 vote out of 300 is 0.33%, shown as 0%.
        if(formatPercent(leftVotes, totalCount).equals("0%")){
            layoutParams = new LinearLayout.LayoutParams(
                    ScreenUtils2.dipToPx(context, 5f), ScreenUtils2.dipToPx(context, 5f));
        }else{
            // The weight is the whole percent by long division, which truncates: with 2 of 3 votes
            // the weight is 66 while the label reads 67%.
            layoutParams = new LinearLayout.LayoutParams(0, ScreenUtils2.dipToPx(context, 5f), leftVotes*100/totalCount);
        }

        leftProgress.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1;
        if(formatPercent(rightVotes, totalCount).equals("0%")){
            layoutParams1 = new LinearLayout.LayoutParams(
                    ScreenUtils2.dipToPx(context, 5f), ScreenUtils2.dipToPx(context, 5f));
        }else{
            layoutParams1 = new LinearLayout.LayoutParams(0, ScreenUtils2.dipToPx(context, 5f), rightVotes*100/totalCount);
        }
        rightProgress.setLayoutParams(layoutParams1);
        hintView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        ViewPingbackMonitor.onViewClick(v);
        if (isJoined) {
            return;
        }
        // Either the option view or its background selects option 0; the pair below selects option
        // 1. The tap counts locally before anything is sent.
        if (v.getId() == R.id.left || v.getId() == R.id.leftbg) {
            findViewById(R.id.left_vote).setVisibility(VISIBLE);
            selectedOid = feedDetail.getVoteOptionList().get(0).getOid();
            feedDetail.getVoteOptionList().get(0).setUserJoinTimes(1);
            leftVotes +=1;
        }
        if (v.getId() == R.id.right || v.getId() == R.id.rightbg) {
            findViewById(R.id.right_vote).setVisibility(VISIBLE);
            selectedOid = feedDetail.getVoteOptionList().get(1).getOid();
            feedDetail.getVoteOptionList().get(1).setUserJoinTimes(1);
            rightVotes+=1;
        }
        feedDetail.setPKIsClicked(true);
        // Recomputed from both sides so the shown percentages include the new vote; e.g. 4 left
        // and 5 right plus a left tap gives 5 of 10, or 50%.
        totalCount = leftVotes + rightVotes;
        // Joined state is set before the login check, so it holds whether or not the vote is
        // submitted.
        feedDetail.setIsJoined(true);
        isJoined = true;
        if(isLoggedIn()){
            submitVote();

            hideOverlay();
        }else{
            // The dialog needs the context to be an Activity; its confirm action starts login only
            // when the context is also a LifecycleOwner.
            LoginGuideDialog.show((Activity) context, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (context instanceof LifecycleOwner) {
                        ActivityDispatcher.getInstance().startLogin((LifecycleOwner) context,
                                new ActivityDispatcher.EmptyActivityListener() {});
                    }
                }
            }, new LoginDialogHelper() {
                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * Sends nothing when selectedOid is empty; otherwise it records a click statistics event for
     * the feed and then executes the submit task with the vote id, vc id and option id.
     */
    private void submitVote() {
        if (!selectedOid.equals("")) {
            VoteSubmitTask voteTask = new VoteSubmitTask(context, feedDetail.getVoteId(), feedDetail.getVcId(),
                    selectedOid, new VoteSubmitTask.VoteSubmitCallback() {
            }, pingbackPage);
            StatisticsBuilder statisticsBuilder = new StatisticsBuilder();
            statisticsBuilder.setFeedId(feedDetail.getFeedId())
                    .setT("20")
                    .setRseat("click_fedvot")
                    .send();
            voteTask.execute();
        }
    }
    private boolean isLoggedIn(){
        return CommonUserInfoUtils.hasUserLogin();
    }

    /**
     * The end value is the view's translationX read when this is called, so the view slides back
     * to wherever it already sat, starting 500px to the right of it.
     */
    public void slideInFromRight(View view) {
        // 滑动效果从屏幕右侧到左侧
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 500f, view.getTranslationX());
        animator.setDuration(duration);
        animator.start();
    }

    public void slideInFromLeft(View view) {
        // 滑动效果从屏幕左侧到右侧
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -500f, view.getTranslationX());
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Scales the percent by 10, then divides back and rounds to a whole percent; e.g. 1 of 3 gives
     * 333.3, then 33.33, then "33%", and 2 of 3 gives "67%".
     */
    public String formatPercent(long leftVotes, long totalCount) {
        double percent = leftVotes * 100.0f / totalCount * 10.0f;
        return Math.round(percent / 10.0) + "%";
    }

    protected PKVoteView() {
        super(null);
    }
}
