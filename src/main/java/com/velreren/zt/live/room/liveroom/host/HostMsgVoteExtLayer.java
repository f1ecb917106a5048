/*
 * Shows a single-choice host vote as an overlay card on the live player, with separate portrait
 * and landscape layouts that are bound and updated together. A new vote message from
 * LiveRoomDataManager fills both layouts through showVote, starts a one-second countdown that
 * hides the card when it runs out, and forces the layer visible. Tapping an option hands it to the
 * host fragment, and the result comes back through onContentExtChanged, which switches both
 * layouts to the voted state and later collapses them into a one-line bar with an animation. The
 * flags expanded, layerShowing, voteSubmitted and controlsVisible are shared by every callback and
 * decide which of the four views is shown when the screen mode or the player controls change.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.utils.Analytics;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Registered as both a host-message and a content listener from createView, and unregistered in
 * release.
 */
public class HostMsgVoteExtLayer extends BaseExtLayer implements LiveRoomDataManager.HostMsgListener,
        LiveRoomDataManager.ContentExtListener, View.OnClickListener{

    /**
     * Landscape views; each has a portrait twin below with the same resource id, so click handling
     * goes by id and tells orientations apart by instance.
     */
    private View landscapeLayer;
    private View portraitLayer;
    private View landVoteView;
    private TextView landTitle;
    private TextView landSubtitle;
    private TextView landCountDown;
    private View landSep;
    private ConstraintLayout landOptionContainer;
    private View landOption1;
    private View landOption2;
    private View landOption3;
    private View landOption4;
    private ImageView landCloseBtn;
    private View landCollapseView;

    private View portraitVoteView;
    private TextView portraitTitle;
    private TextView portraitSubtitle;
    private TextView portraitCountDown;
    private View portraitSep;
    private ConstraintLayout portraitOptionContainer;
    private View portraitOption1;
    private View portraitOption2;
    private View portraitOption3;
    private View portraitOption4;
    private ImageView portraitCloseBtn;
    private View portraitCollapse;

    /**
     * Last mode passed to onScreenChanged; stays null until the first call, and then neither
     * orientation branch of setVoteExpanded runs.
     */
    private ScreenMode screenMode;
    /**
     * Last value from onControlVisibilityChanged; it hides the layer only when
     * refreshLayerVisibility is not forced.
     */
    private boolean controlsVisible;

    /**
     * Main-looper handler for the delayed collapse and the deferred hides; its queue is cleared on
     * a new vote, on hideLayer and on release.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the card shows its collapse view instead of the full vote view; assigned only at
     * the end of setVoteExpanded.
     */
    private boolean expanded;
    /**
     * Message currently bound; null until the first vote is shown, and it keeps its value after
     * the layer is hidden.
     */
    private HostMsgData.HostMsg hostMsg;
    /**
     * Set once this user's own vote result arrives and cleared for each new vote; while set, the
     * close button collapses the card instead of hiding it.
     */
    private boolean voteSubmitted;
    /**
     * Countdown subscription, captured in onSubscribe so resetCountDown, hideLayer and release can
     * stop it.
     */
    private Disposable countDownDisposable;
    /**
     * True from refreshLayerVisibility until hideLayer, even while controlsVisible keeps both
     * layouts gone.
     */
    private boolean layerShowing;
    private View portraitCollapsedBar;
    private View landCollapsedBar;
    /**
     * Activity saved in createView for TimeFormatter when the end time is formatted.
     */
    private Context context;

    /**
     * Looks up every child view once, wires the clicks, stacks both layouts in one container and
     * starts hidden; all other methods rely on these fields being set here first.
     */
    @Override
    protected View createView(Activity activity) {
        context = activity;
        portraitLayer = View.inflate(mActivity, R.layout.zt_layout_host_msg_vote_layer_port, null);
        portraitVoteView = portraitLayer.findViewById(R.id.hml_vote);
        portraitVoteView.setOnClickListener(this);

        portraitTitle = (TextView) portraitLayer.findViewById(R.id.hml_vote_title);
        portraitSubtitle = (TextView) portraitLayer.findViewById(R.id.hml_vote_subtitle);
        portraitCountDown = (TextView) portraitLayer.findViewById(R.id.hml_count_down);
        portraitSep = portraitLayer.findViewById(R.id.hml_sep);

        portraitOptionContainer = (ConstraintLayout) portraitLayer.findViewById(R.id.hml_vote_option_container);
        portraitOption1 = portraitLayer.findViewById(R.id.option1);
        portraitOption2 = portraitLayer.findViewById(R.id.option2);
        portraitOption3 = portraitLayer.findViewById(R.id.option3);
        portraitOption4 = portraitLayer.findViewById(R.id.option4);
        portraitCloseBtn = (ImageView) portraitLayer.findViewById(R.id.hml_close_btn);
        portraitCloseBtn.setOnClickListener(this);
        portraitCollapse = portraitLayer.findViewById(R.id.hml_vote_collapse);
        portraitCollapsedBar = portraitLayer.findViewById(R.id.hml_vote_bar_collapsed);
        portraitCollapsedBar.setOnClickListener(this);

        portraitLayer.findViewById(R.id.hml_close_btn_collapsed).setOnClickListener(this);


        // Landscape layout uses the same ids as the portrait one, so each lookup below mirrors the
        // block above.
        landscapeLayer = View.inflate(activity, R.layout.zt_layout_host_msg_vote_layer_land, null);
        landVoteView = landscapeLayer.findViewById(R.id.hml_vote);
        landVoteView.setOnClickListener(this);
        landTitle = (TextView) landscapeLayer.findViewById(R.id.hml_vote_title);
        landSubtitle = (TextView) landscapeLayer.findViewById(R.id.hml_vote_subtitle);
        landCountDown = (TextView) landscapeLayer.findViewById(R.id.hml_count_down);
        landSep = landscapeLayer.findViewById(R.id.hml_sep);

        landOptionContainer = (ConstraintLayout) landscapeLayer.findViewById(R.id.hml_vote_option_container);
        landOption1 = landscapeLayer.findViewById(R.id.option1);
        landOption2 = landscapeLayer.findViewById(R.id.option2);
        landOption3 = landscapeLayer.findViewById(R.id.option3);
        landOption4 = landscapeLayer.findViewById(R.id.option4);

        landCloseBtn = (ImageView) landscapeLayer.findViewById(R.id.hml_close_btn);
        landCloseBtn.setOnClickListener(this);
        landCollapseView = landscapeLayer.findViewById(R.id.hml_vote_collapse);
        landCollapsedBar = landscapeLayer.findViewById(R.id.hml_vote_bar_collapsed);
        landCollapsedBar.setOnClickListener(this);
        landscapeLayer.findViewById(R.id.hml_close_btn_collapsed).setOnClickListener(this);

        // Both layouts fill the container (-1 is MATCH_PARENT); refreshLayerVisibility later keeps
        // at most one of them visible.
        FrameLayout container = new FrameLayout(activity);
        container.addView(portraitLayer, -1, -1);
        container.addView(landscapeLayer, -1, -1);

        // Hidden before registering the listeners, so nothing shows until onHostMsgAdded accepts a
        // vote.
        hideLayer();
        LiveRoomDataManager.getInstance().addHostMsgListener(this);
        LiveRoomDataManager.getInstance().addContentListener(this);
        return container;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return true;
    }

    @Override
    public int getOrder() {
        return 11;
    }

    /**
     * Left empty: only added and removed messages affect this layer.
     */
    @Override
    public void onHostMsgsChanged(List<HostMsgData.HostMsg> list) {

    }

    @Override
    public void onStickChanged(List<HostMsgData.HostMsg> allMsgs) {

    }

    /**
     * Hides only when the removed id matches the vote on screen; removals while hidden or before
     * any vote are ignored.
     */
    @Override
    public void onHostMsgRemoved(String msgId) {
        if (!layerShowing || hostMsg == null) {
            return;
        }
        if (TextUtils.equals(msgId, hostMsg.getMsgId())) {
            hideLayer();
        }
    }

    /**
     * Despite the name, true animates the card down to its collapsed bar and false restores the
     * full card; either way both orientations are left in a matching state.
     */
    public void setVoteExpanded(boolean expanded) {
        // Only the current orientation is animated, and the other one switches straight to its
        // collapse view so a later rotation shows the same state.
        if (expanded) {
            if (screenMode == ScreenMode.LANDSCAPE) {
                // Landscape numbers: the voted bar slides sideways by (240+16)/2 = 128 dp and,
                // when needed, down by 45+16 = 61 dp.
                animateCollapse(landOptionContainer, landTitle, landSubtitle,
                        landVoteView, landCollapseView, 240, 45, 16);
                portraitVoteView.setVisibility(View.GONE);
                portraitCollapse.setVisibility(View.VISIBLE);
            } else if (screenMode == ScreenMode.PORTRAIT) {
                // Portrait numbers: sideways by (171+8)/2 = 89.5 dp and down by 40+8 = 48 dp.
                animateCollapse(portraitOptionContainer, portraitTitle, portraitSubtitle,
                        portraitVoteView, portraitCollapse, 171, 40, 8);

                landVoteView.setVisibility(View.GONE);
                landCollapseView.setVisibility(View.VISIBLE);
            }
        } else {
            // Undoes the alpha and translation left by animateCollapse, because those property
            // changes stay on the views after the animation ends.
            resetLayerViews(landOptionContainer, landTitle, landSubtitle);
            resetLayerViews(portraitOptionContainer, portraitTitle, portraitSubtitle);
            landVoteView.setVisibility(View.VISIBLE);
            landCollapseView.setVisibility(View.GONE);
            portraitVoteView.setVisibility(View.VISIBLE);
            portraitCollapse.setVisibility(View.GONE);
            // In landscape, expanding the full card also asks the activity to dismiss its dialog
            // sheet.
            if (screenMode == ScreenMode.LANDSCAPE && mActivity instanceof SimpleLiveRoomActivity) {
                ((SimpleLiveRoomActivity) mActivity).dismissDialogSheet();
            }
        }
        this.expanded = expanded;
    }


    /**
     * Every option view gets this listener through bindOption, which also stores the VoteOption in
     * its tag; the close, collapsed-close and collapsed-bar views are told apart by id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hml_close_btn) {
            // After the user has voted, the close button shows the collapse icon and shrinks the
            // card to its bar; before that it closes the card and sends a click pingback.
            if (voteSubmitted) {
                setVoteExpanded(true);
            } else {
                hideLayer();
                Analytics.PingbackBuilder2 p = new Analytics.PingbackBuilder2();
                // Both layouts share the close id, so the instance check tells half screen from
                // full screen.
                p.setPage(v == portraitCloseBtn ? "half_screen" : "full_screen");
                p.setBlock("host_bottom_layer");
                p.setSeat("closed");
                Analytics.sendClickPingback(p.build());
            }
        } else if (v.getId() == R.id.hml_close_btn_collapsed) {
            hideLayer();
        } else if (v.getId() == R.id.hml_vote_bar_collapsed) {
            setVoteExpanded(false);
        } else if (v.getTag() instanceof ExtraInfo.VoteOption) {
            ExtraInfo.VoteOption option = (ExtraInfo.VoteOption) v.getTag();
            if (!option.isHighlighted()) {
                ToastUtils2.showToast(mActivity, R.string.toast_host_msg_vote_over);
            } else if (option.isChecked()) {
                ToastUtils2.showToast(mActivity, R.string.toast_host_msg_vote_already);
            } else if (mActivity instanceof SimpleLiveRoomActivity) {
                HostFragment hostFragment = ((SimpleLiveRoomActivity) mActivity).getHostFragment();
                if (hostFragment != null) {
                    // The result comes back through onContentExtChanged, which switches the card to its
                    // voted state.
                    hostFragment.submitVote(option);
                }

                Analytics.PingbackBuilder2 p = new Analytics.PingbackBuilder2();
                // Page is taken from which layout is visible at the moment of the tap.
                p.setPage(portraitLayer.getVisibility() == View.VISIBLE ? "half_screen" : "full_screen");
                p.setBlock("host_bottom_layer");
                p.setSeat("process_vote");
                Analytics.sendClickPingback(p.build());
            }
        }
    }

    /**
     * Controls matter only in the collapsed state; the full card stays on screen whatever the
     * controls do.
     */
    @Override
    public void onControlVisibilityChanged(boolean show) {
        controlsVisible = show;
        if (!layerShowing || !expanded) {
            return;
        }
        refreshLayerVisibility(false);
    }

    /**
     * Rotation re-shows the current state in the new layout; the full card is forced visible,
     * while the collapsed bar still gives way to visible controls.
     */
    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        screenMode = mode;
        if (!layerShowing) {
            return;
        }
        refreshLayerVisibility(!expanded);
    }

    /**
     * Stops the listeners, the countdown and any pending collapse or hide, so no callback touches
     * the views after the layer is released.
     */
    @Override
    public void release() {
        super.release();
        LiveRoomDataManager.getInstance().removeHostMsgListener(this);
        LiveRoomDataManager.getInstance().removeContentListener(this);
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Chooses the layout for screenMode and, inside it, the full or collapsed view from expanded;
     * with forceShow false and controls visible both layouts are hidden.
     */
    private void refreshLayerVisibility(boolean forceShow) {
        if (!forceShow && controlsVisible) {
            landscapeLayer.setVisibility(View.GONE);
            portraitLayer.setVisibility(View.GONE);
        } else if (screenMode == ScreenMode.LANDSCAPE) {
            landscapeLayer.setVisibility(View.VISIBLE);
            portraitLayer.setVisibility(View.GONE);
            if (expanded) {
                landVoteView.setVisibility(View.GONE);
                landCollapseView.setVisibility(View.VISIBLE);
            } else {
                landVoteView.setVisibility(View.VISIBLE);
                landCollapseView.setVisibility(View.GONE);
            }
        } else {
            landscapeLayer.setVisibility(View.GONE);
            portraitLayer.setVisibility(View.VISIBLE);
            if (expanded) {
                portraitVoteView.setVisibility(View.GONE);
                portraitCollapse.setVisibility(View.VISIBLE);
            } else {
                portraitVoteView.setVisibility(View.VISIBLE);
                portraitCollapse.setVisibility(View.GONE);
            }
        }
        // Stays true even when the controls just hid both layouts, so a later control change can
        // show the layer again.
        layerShowing = true;
    }

    /**
     * Public entry that also clears every pending handler callback, so a queued collapse cannot
     * reopen the card after it is hidden.
     */
    public void hideLayer() {
        landscapeLayer.setVisibility(View.GONE);
        portraitLayer.setVisibility(View.GONE);
        resetCountDown();
        mainHandler.removeCallbacksAndMessages(null);
        layerShowing = false;
    }

    /**
     * Stops the timer and hides the countdown label and its separator in both layouts; the label
     * texts are left unchanged.
     */
    private void resetCountDown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        landCountDown.setVisibility(View.GONE);
        landSep.setVisibility(View.GONE);
        portraitCountDown.setVisibility(View.GONE);
        portraitSep.setVisibility(View.GONE);
    }

    /**
     * Styles one option row from the option's checked, voted and highlighted flags; isVoted means
     * fresh vote data, so the progress bar animates from zero instead of jumping.
     */
    private void bindOption(ExtraInfo.VoteOption option, View optionView, boolean isPortrait, boolean isVoted) {
        optionView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) optionView.findViewById(R.id.vote_bar_progress);
        View space = optionView.findViewById(R.id.vote_space);
        TextView title = (TextView) optionView.findViewById(R.id.vote_bar_title);
        TextView percent = (TextView) optionView.findViewById(R.id.vote_bar_count);

        title.setText(option.getOption());
        // Rank is shown as a percentage, for example a rank of 42 reads "42%" and also sets the
        // progress to 42.
        percent.setText(option.getRank() + "%");

        int color_ffff = mActivity.getResources().getColor(R.color.color_ffffff);
        int color_fwhite = mActivity.getResources().getColor(R.color.color_ffffff);
        int color_60white = mActivity.getResources().getColor(R.color.color_60ffffff);

        // The background has three states: not checked uses the plain option background, checked
        // and voted uses the selected one, and checked but not voted uses the unselected one.
        int backgroundRes; //选项背景、题目颜色，数字颜色
        if (!option.isChecked()) {
            backgroundRes = R.drawable.bg_host_msg_vote_option;
        } else if (option.isVoted()) {
            backgroundRes = R.drawable.bg_host_msg_vote_selected;
        } else {
            backgroundRes = R.drawable.bg_host_msg_vote_option_unselected;
        }
        Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.host_msg_vote_option_progress_selected);
        Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.host_msg_vote_option_progress_unselected);

        optionView.setBackgroundResource(backgroundRes);
        percent.setTypeface(percent.getTypeface(), Typeface.BOLD);
        percent.setTextColor(color_fwhite);

        // Highlighted options can still take votes; the rest show final results.
        if (option.isHighlighted()) { //计票状态
            if (option.isChecked()) { //已投票
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPortrait ? 13F : 15F);
                title.setMaxWidth(DensityUtils.dp2px(isPortrait ? 120F : 180F));
                percent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPortrait ? 13F : 15F);
                progressBar.setVisibility(View.VISIBLE);
                // Only the result of this user's own vote animates, over 600 ms; later count
                // updates set the value directly.
                if (isVoted) {
                    animateProgress(progressBar, option.getRank());
                } else {
                    progressBar.setProgress(option.getRank());
                }
                space.setVisibility(View.VISIBLE);
                percent.setVisibility(View.VISIBLE);
                if (option.isVoted()) {
                    progressBar.setProgressDrawable(drawable1);
                    title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    title.setTextColor(color_fwhite);
                } else {
                    progressBar.setProgressDrawable(drawable2);
                    title.setTextColor(color_60white);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
                percent.setVisibility(View.GONE);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                title.setTextColor(color_ffff);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPortrait ? 15F : 17F);
                title.setMaxWidth(DensityUtils.dp2px(isPortrait ? 150F : 200F));
            }
        } else { //计票结果
            progressBar.setProgress(option.getRank());
            space.setVisibility(View.VISIBLE);
            percent.setVisibility(View.VISIBLE);
            if (option.isChecked()) { //已投票
                if (option.isVoted()) {
                    progressBar.setProgressDrawable(drawable1);
                    title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    title.setTextColor(color_fwhite);
                } else {
                    progressBar.setProgressDrawable(drawable2);
                    title.setTextColor(color_60white);
                }
            } else {
                // Options nobody here voted for are dimmed, percentage included.
                progressBar.setProgressDrawable(drawable2);
                title.setTextColor(color_60white);
                percent.setTextColor(color_60white);
            }
        }
        // The tag is read back in onClick and animateCollapse, so each bound row must keep its
        // current option.
        optionView.setTag(option);
        optionView.setOnClickListener(this);
    }

    /**
     * Fills both layouts for a new vote and starts the countdown from the first content ext's show
     * duration; callers must make sure getContentExt holds at least one entry.
     */
    private void showVote(HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
        // Restores the close icon, which onContentExtChanged changes to the collapse icon after a
        // vote.
        portraitCloseBtn.setImageResource(R.drawable.layer_close);
        landCloseBtn.setImageResource(R.drawable.layer_close);

        portraitTitle.setText(hostMsg.getContent());
        landTitle.setText(hostMsg.getContent());
        landSubtitle.setVisibility(View.GONE);
        portraitSubtitle.setVisibility(View.GONE);
        updateOptions(false);

        // The label starts at the full duration, for example "10s" for a show duration of 10.
        long countDown = hostMsg.getContentExt().get(0).getShowDuration();
        String countDownStr = countDown + "s";
        portraitCountDown.setText(countDownStr);
        landCountDown.setText(countDownStr);
        // Disposes any timer still running from an earlier vote. When the duration is zero or
        // negative, no timer is started and the countdown label stays hidden.
        resetCountDown();
        if (countDown > 0) {
            landCountDown.setVisibility(View.VISIBLE);
            landSep.setVisibility(View.VISIBLE);
            portraitCountDown.setVisibility(View.VISIBLE);
            portraitSep.setVisibility(View.VISIBLE);

            // take(countDown) gives exactly countDown ticks, one per second, delivered on the main
            // thread before completion.
            Observable.interval(1, TimeUnit.SECONDS)
                    .take(countDown)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            countDownDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Tick values start at 0, so with 10 seconds the labels read 9s, 8s
                            // and so on down to 0s on the tenth tick.
                            String s = countDown - (aLong + 1) + "s";
                            portraitCountDown.setText(s);
                            landCountDown.setText(s);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        // Runs once the last tick is shown, so the card hides when the countdown
                        // reaches 0s.
                        @Override
                        public void onComplete() {
                            hideLayer();
                        }
                    });
        }
    }

    /**
     * Binds up to four options into the four fixed rows of each layout; any options past the
     * fourth are not shown.
     */
    private void updateOptions(boolean isVoted) {
        ExtraInfo.ContentExt ext = hostMsg.getContentExt().get(0);
        // All rows are hidden first, so a vote with fewer options leaves its extra rows gone; for
        // example three options fill rows 1 to 3 and row 4 stays hidden.
        portraitOption1.setVisibility(View.GONE);
        portraitOption2.setVisibility(View.GONE);
        portraitOption3.setVisibility(View.GONE);
        portraitOption4.setVisibility(View.GONE);
        // Reads only the first content ext, the same one that onHostMsgAdded checked before
        // showing the vote.
        int size = ext.getVoteOptions().size();
        if (size >= 1) {
            bindOption(ext.getVoteOptions().get(0), portraitOption1, true, isVoted);
        }

        if (size >= 2) {
            bindOption(ext.getVoteOptions().get(1), portraitOption2, true, isVoted);
        }

        if (size >= 3) {
            bindOption(ext.getVoteOptions().get(2), portraitOption3, true, isVoted);
        }

        if (size >= 4) {
            bindOption(ext.getVoteOptions().get(3), portraitOption4, true, isVoted);
        }

        landOption1.setVisibility(View.GONE);
        landOption2.setVisibility(View.GONE);
        landOption3.setVisibility(View.GONE);
        landOption4.setVisibility(View.GONE);
        if (size >= 1) {
            bindOption(ext.getVoteOptions().get(0), landOption1, false, isVoted);
        }

        if (size >= 2) {
            bindOption(ext.getVoteOptions().get(1), landOption2, false, isVoted);
        }

        if (size >= 3) {
            bindOption(ext.getVoteOptions().get(2), landOption3, false, isVoted);
        }

        if (size >= 4) {
            bindOption(ext.getVoteOptions().get(3), landOption4, false, isVoted);
        }
    }

    /**
     * Animates the progress property from 0 to the given rank over 600 ms.
     */
    private static void animateProgress(ProgressBar progressBar, int rank) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, rank);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Entry point for a new vote: it is skipped while an ad plays, and in landscape while a panel,
     * the keyboard or video loading is showing; a skipped vote is not queued.
     */
    @Override
    public void onHostMsgAdded(HostMsgData.HostMsg hostMsg) {
        if (mActivity instanceof SimpleLiveRoomActivity && ((SimpleLiveRoomActivity) mActivity).isAdPlaying()) {
            return;
        }

        if (screenMode == ScreenMode.LANDSCAPE && mActivity instanceof SimpleLiveRoomActivity) {
            boolean isAchievePannelShowing = ((SimpleLiveRoomActivity) mActivity).isAchieveShowing();
            boolean isGiftPannelShowing = ((SimpleLiveRoomActivity) mActivity).isGiftPanelShowing();
            boolean isKeyboardShowing = ((SimpleLiveRoomActivity) mActivity).isKeyboardShowing();
            boolean isVideoLoading = ((SimpleLiveRoomActivity) mActivity).isVideoLoading();
            if (isAchievePannelShowing || isGiftPannelShowing || isKeyboardShowing || isVideoLoading) {
                return;
            }
        }
        // Only content type 6 with a non-empty content ext whose first entry is a single-choice
        // vote is shown; other messages are ignored here.
        if (hostMsg.getContentType() == 6
                && hostMsg.getContentExt() != null && hostMsg.getContentExt().size() > 0
                && hostMsg.getContentExt().get(0).isVoteSingle()) {
            // Drops any delayed collapse or hide left from an earlier vote before this one is
            // shown.
            mainHandler.removeCallbacksAndMessages(null);
            voteSubmitted = false;
            // Resets the animated properties and sets expanded to false before binding, so the new
            // card starts in its full form.
            setVoteExpanded(false);
            showVote(hostMsg);
            // Forced so the new vote appears even while the player controls are visible.
            refreshLayerVisibility(true);
            if (screenMode == ScreenMode.LANDSCAPE && mActivity instanceof SimpleLiveRoomActivity) {
                ((SimpleLiveRoomActivity) mActivity).dismissDialogSheet();
            }
        }
    }

    /**
     * Vote results for the message on screen; a single-entry list whose topic matches is taken as
     * the answer to this user's own vote, and any other list only updates counts.
     */
    @Override
    public void onContentExtChanged(@NonNull List<ExtraInfo.ContentExt> extDataList, boolean isSoft) {
        if (hostMsg == null) {
            return;
        }
        // Topic ids are compared with ==, so the check relies on getTopicId returning a primitive.
        if (extDataList.size() == 1 &&
                extDataList.get(0).getTopicId() == hostMsg.getContentExt().get(0).getTopicId()) { //是自己的返回结果
            voteSubmitted = true;
            ExtraInfo.ContentExt ext = extDataList.get(0);
            hostMsg.updateVoteCount(ext);
            // Replaces the question title with a completion line that includes the formatted vote
            // end time.
            String over = TimeFormatter.formatStartTime(context, hostMsg.getContentExt().get(0).getVoteEndTime());
            String text = mActivity.getString(R.string.vote_complete_title, over);
            SpannableStringBuilder s = new SpannableStringBuilder(text);
            ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_00cc36));
            // The highlight starts at character 5 and spans the formatted time, so it covers the
            // time only when the string resource puts it at that offset.
            s.setSpan(span, 5, 5 + over.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            landTitle.setText(s);
            portraitTitle.setText(s);
            landSubtitle.setVisibility(View.VISIBLE);
            portraitSubtitle.setVisibility(View.VISIBLE);
            // True makes every checked, highlighted row animate its bar to the new rank.
            updateOptions(true);
            bindSelectedOption(hostMsg.getContentExt().get(0));
            resetCountDown();
            // From now on the close button shows the collapse icon, which matches the
            // voteSubmitted branch in onClick.
            portraitCloseBtn.setImageResource(R.drawable.layer_collapse);
            landCloseBtn.setImageResource(R.drawable.layer_collapse);
            // When HttpManager.isBeforeServerTime reports true for the end time, the card is
            // hidden on the next main-loop pass; otherwise it collapses to its bar after 3 s,
            // unless a new vote or a hide clears the handler first.
            if (HttpManager.isBeforeServerTime(hostMsg.getContentExt().get(0).getVoteEndTime())) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLayer();
                    }
                });
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVoteExpanded(true);
                    }
                }, 3000);
            }
        } else {
            // Updates not caused by this user's vote refresh the counts without animation, and
            // only the first entry whose topic matches is used.
            for (ExtraInfo.ContentExt ext : extDataList) {
                if (ext.getTopicId() == hostMsg.getContentExt().get(0).getTopicId()) {
                    hostMsg.updateVoteCount(ext);
                    updateOptions(false);
                    bindSelectedOption(hostMsg.getContentExt().get(0));
                    if (HttpManager.isBeforeServerTime(hostMsg.getContentExt().get(0).getVoteEndTime())) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLayer();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows the first option marked voted in both collapsed bars; if none is marked voted, the
     * bars keep what they showed before.
     */
    private void bindSelectedOption(ExtraInfo.ContentExt contentExt) {
        for (ExtraInfo.VoteOption option : contentExt.getVoteOptions()) {
            if (option.isVoted()) {
                bindCollapsedBar(option, landCollapsedBar);
                bindCollapsedBar(option, portraitCollapsedBar);
                break;
            }
        }
    }

    /**
     * Collapsed bars always use the selected look and the checked, voted text sizes, whatever the
     * option flags say.
     */
    private void bindCollapsedBar(ExtraInfo.VoteOption option, View bar) {
        // Orientation is taken from which bar was passed in, because the bars have no flag of
        // their own.
        boolean isPortrait = bar == portraitCollapsedBar;
        ProgressBar progressBar = (ProgressBar) bar.findViewById(R.id.vote_bar_progress);
        View space = bar.findViewById(R.id.vote_space);
        TextView title = (TextView) bar.findViewById(R.id.vote_bar_title);
        title.setMaxWidth(DensityUtils.dp2px(isPortrait ? 120F : 180F));
        TextView percent = (TextView) bar.findViewById(R.id.vote_bar_count);
        bar.setBackgroundResource(R.drawable.bg_host_msg_vote_selected);
        int color_white = mActivity.getResources().getColor(R.color.color_ffffff);
        progressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.host_msg_vote_option_progress_selected));
        title.setTextColor(color_white);
        percent.setTextColor(color_white);
        space.setVisibility(View.VISIBLE);
        progressBar.setProgress(option.getRank());
        title.setText(option.getOption());
        percent.setText(option.getRank() + "%");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPortrait ? 13F : 15F);
        percent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPortrait ? 13F : 15F);
    }

    /**
     * Fades out the titles and the options not voted for, and slides the voted option toward the
     * middle; after 300 ms the full view is hidden and the collapsed view shown.
     */
    private void animateCollapse(ConstraintLayout constraintLayout, final TextView title, final TextView subTitle,
                                 final View hideView, final View showView, int sepInIdx, int percentInDp, int progressHeight) {
        List<Animator> animList = new ArrayList<>();
        animList.add(ObjectAnimator.ofFloat(title, "alpha", 1, 0));
        animList.add(ObjectAnimator.ofFloat(subTitle, "alpha", 1, 0));
        int childCount = constraintLayout.getChildCount();
        int optionCount = 0;
        // Both loops start at child 1 and count only visible FrameLayout children as option rows.
        for (int i = 1; i < childCount; i++) {
            View child = constraintLayout.getChildAt(i);
            if (child instanceof FrameLayout && child.getVisibility() == View.VISIBLE) {
                optionCount++;
            }
        }
        // The sideways distance is half of the sum of the two dp values, for example (240+16)/2 =
        // 128 dp in landscape.
        float halfSepHeight = (sepInIdx + progressHeight) / 2F;
        int halfSepHeightInPx = DensityUtils.dp2px(halfSepHeight);
        int progressAndSepHeightInPx = DensityUtils.dp2px(percentInDp + progressHeight);
        for (int i = 1; i < childCount; i++) {
            View child = constraintLayout.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !(child.getTag() instanceof ExtraInfo.VoteOption)) {
                continue;
            }
            ExtraInfo.VoteOption option = (ExtraInfo.VoteOption) child.getTag();
            if (option.isVoted()) {
                // Odd child indexes slide right and even ones slide left, so a row in either
                // column moves toward the centre.
                if (i % 2 == 1) {
                    animList.add(ObjectAnimator.ofFloat(child, "translationX", halfSepHeightInPx));
                } else {
                    animList.add(ObjectAnimator.ofFloat(child, "translationX", -halfSepHeightInPx));
                }
                // With more than two options, a voted row at index 1 or 2 also slides down one row
                // height, 61 dp in landscape.
                if (optionCount > 2 && i <= 2) { //平移上一个
                    animList.add(ObjectAnimator.ofFloat(child, "translationY", progressAndSepHeightInPx));
                }
            } else {
                // Rows that were not voted for only fade out and keep their place.
                animList.add(ObjectAnimator.ofFloat(child, "alpha", 1, 0));
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animList);
        // The visibility swap waits for the animation to end, so the moving rows stay in view
        // while they animate.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Undoes animateCollapse: the titles and every visible child, child 0 included, go back to
     * full alpha with no translation.
     */
    private void resetLayerViews(ConstraintLayout constraintLayout, TextView title, TextView subTitle) {
        title.setAlpha(1);
        subTitle.setAlpha(1);
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setAlpha(1);
        }
    }

}
