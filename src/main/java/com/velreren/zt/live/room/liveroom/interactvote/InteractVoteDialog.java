/*
 * Bottom-anchored dialog fragment that shows one vote in a view built in code, and passes vote
 * updates and extra options on to that view. Its own shown flag makes isShowing true from show()
 * until onDismiss, and show() ignores repeat calls while that flag is set. For a vote in status 3
 * it starts a 10-second timer at most once per vote id; when the timer ends, the shared processor
 * dismisses the dialog and refreshes vote state. On dismiss it calls back into the processor,
 * resets the view's selection and timer, and cancels its own timer.
 */
package com.velreren.zt.live.room.liveroom.interactvote;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.liveroom.interactvote.view.CountDownTimerBase;
import com.velreren.zt.live.room.liveroom.interactvote.view.InteractVoteView;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class InteractVoteDialog extends BaseDialogFragment {
    /**
     * Auto-close timer. Only one runs at a time, and it is cancelled and nulled on dismiss.
     */
    private CountDownTimerBase countDownTimer;
    /**
     * Set by show() and cleared by onDismiss. It blocks a second show and feeds isShowing.
     */
    private boolean shown = false;
    private VoteInfo voteInfo;
    /**
     * Vote ids that already got an auto-close timer, so each vote gets one per dialog instance
     * even across updates and re-shows. Entries are only ever added, never removed.
     */
    private final List<Long> votedIds = new ArrayList();
    /**
     * Created in onCreateView and null before that. Until then, options passed to addOptions are
     * dropped, while updateVote only stores the vote for onCreateView to show.
     */
    private InteractVoteView voteView;

    @Override
    public boolean hideSystemUI() {
        return false;
    }

    // In status 3 the dialog closes itself after 10 seconds, once per vote
    private void startCountDownIfNeeded() {
        VoteInfo voteInfo = this.voteInfo;
        if (voteInfo == null || voteInfo.getStatus() != 3 || this.votedIds.contains(this.voteInfo.getVoteId())) {
            return;
        }
        // Cancel any earlier timer before replacing it, so two timers cannot both dismiss the
        // dialog.
        CountDownTimerBase countDownTimerBase = this.countDownTimer;
        if (countDownTimerBase != null) {
            countDownTimerBase.cancel();
        }
        // Record the id before starting, so later updates of the same vote skip the timer.
        this.votedIds.add(Long.valueOf(this.voteInfo.getVoteId()));
        // 10000 ms in total with 1000 ms ticks; only the finish callback does anything.
        CountDownTimerBase timer = new CountDownTimerBase(10000L, 1000L) {
            @Override
            public void onFinish() {
                InteractVoteProcessor.getInstance().dismissVoteDialog();
                InteractVoteProcessor.getInstance().refreshVoteState();
            }
        };
        this.countDownTimer = timer;
        timer.start();
    }

    /**
     * Always stores the vote, even while hidden, so the next onCreateView shows the latest one.
     * The live view is refreshed only when the dialog counts as showing and the view exists.
     */
    public void updateVote(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        if (isShowing()) {
            InteractVoteView interactVoteView = this.voteView;
            if (interactVoteView != null) {
                interactVoteView.updateVoteInfo(this.voteInfo);
                // An update that moves the vote into status 3 while the dialog is open starts the
                // auto-close timer here.
                startCountDownIfNeeded();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public void addOptions(List<VoteInfo.VoteOption> list) {
        InteractVoteView interactVoteView = this.voteView;
        if (interactVoteView != null) {
            interactVoteView.appendOptions(list);
        }
    }

    @Override
    public boolean isShowing() {
        // Counts as showing as soon as show() has run, even before the base class reports it.
        return super.isShowing() || this.shown;
    }

    @Override
    protected void findViews(View view) {
    }

    @Override
    protected int getContentViewID() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    /**
     * Landscape fills the screen and, on API 28+, extends into the short-edge
     * cutout; portrait is full width with the height from getMessageLimit().
     */
    @Override
    protected void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            LiveLogger.debug("live_interact_vote", "dialog height: MATCH_PARENT");
        } else {
            layoutParams.height = LiveRoomDataManager.getInstance().getMessageLimit();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            LiveLogger.debug("live_interact_vote", "dialog height: " + layoutParams.height);
        }
        // No dimming behind, anchored to the bottom.
        layoutParams.dimAmount = 0.0f;
        layoutParams.gravity = Gravity.BOTTOM;
        // Resolves the exit animation style by name at runtime; getIdentifier returns 0 if no such
        // style exists.
        layoutParams.windowAnimations = getResources().getIdentifier("InteractVote_Animation_Fade_Out", "style", "com.velreren.video");
        // A touch outside dismisses the dialog, which runs onDismiss below.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        // This runs for every dismissal, whether by the user, the timer or the processor, so the
        // processor's timer and bubble are refreshed each time.
        super.onDismiss(dialogInterface);
        InteractVoteProcessor.getInstance().hideTimerIfEnded();
        InteractVoteProcessor.getInstance().updateBubbleTips();
        InteractVoteView interactVoteView = this.voteView;
        if (interactVoteView != null) {
            interactVoteView.clearSelection();
            this.voteView.releaseCountDownTimer();
        }
        // Clearing the flag lets the next show() go through.
        this.shown = false;
        // Cancel the auto-close timer so it cannot dismiss a later showing.
        CountDownTimerBase countDownTimerBase = this.countDownTimer;
        if (countDownTimerBase != null) {
            countDownTimerBase.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The content view is built in code and starts with whatever vote updateVote last stored.
        InteractVoteView interactVoteView = new InteractVoteView(getActivity());
        this.voteView = interactVoteView;
        interactVoteView.showVote(this.voteInfo);
        return this.voteView;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Repeat calls are ignored while shown. The auto-close check runs after super.show, so a
        // vote already in status 3 gets its timer.
        if (this.shown) {
            return;
        }
        super.show(fragmentManager, tag);
        this.shown = true;
        startCountDownIfNeeded();
    }
}
