/*
 * Shows one host message inside a live-room popup and keeps it in sync with votes, audio playback
 * and likes. setMsg stores the message and bindMsg hides every section, then reveals the one that
 * matches the content type: text, image or gif, audio, or vote. onClick routes each tap to
 * playback, vote submission, the full-screen side panel, navigation to the host tab, or closing
 * the popup, and sends analytics pings. Listeners registered while attached re-render the view and
 * ask the parent popup to hide or stay. Whether the view counts as full screen depends only on
 * whether its view parent is a HostMsgPopupPortrait.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.liveroom.tab.host.HostMsgAdapter;
import com.velreren.zt.live.room.liveroom.tab.host.AudioPlayer;
import com.velreren.zt.live.room.liveroom.tab.host.AudioPlayHistory;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyCommentView;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyLikeView;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.widgets.ExpandableTextView;

import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Acts as its own click handler for every button. It also receives new-mark clearing from
 * AudioPlayHistory and like toggles from the like button.
 */
public class HostMsgPopupLayout extends LinearLayout implements View.OnClickListener, AudioPlayHistory.HostAudioListener, ReplyLikeView.OnLikeChangeListener {
    /**
     * Popup container that shows and hides this view, set through setParent. While it is null,
     * collapse, dismissParent and scheduleHide do nothing.
     */
    private LiveRoomPopup parent;
    /**
     * Message currently shown, null until setMsg. The listeners check it for null, but onClick and
     * getRseat dereference it, so setMsg must run before the view can be tapped.
     */
    private HostMsgData.HostMsg msg;
    private SimpleDraweeView headerImage;
    private TextView nameText;

    private ExpandableTextView contentText;
    private View imageContainer;
    private SimpleDraweeView image;
    private TextView imageText;
    private TextView imageAction;
    private View audioContainer;
    private View audioBar;
    private TextView audioLength;
    private ImageView audioPlay;
    private ProgressBar audioLoading;
    private View audioNewMark;
    private View voteContainer;
    private TextView voteTitle;
    private LinearLayout voteOptions;

    private View commentBar;
    private ReplyLikeView likeButton;
    private ReplyCommentView replyButton;

    /**
     * Sheet created by the latest showFullScreenPanel call, kept so that the panel's close button
     * and dismissSheet can reach it.
     */
    private DialogSheet fullScreenSheet;
    /**
     * Created lazily by getInputWindow and shared by every reply button binding.
     */
    private InputWindow inputWindow;

    public HostMsgPopupLayout(Context context) {
        this(context, null);
    }

    public HostMsgPopupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and wires the click targets. The view registers itself as
     * its own listener, so a tap anywhere on the popup arrives in onClick as v == this.
     */
    public HostMsgPopupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.zt_layout_host_msg_popup, this);
        setOrientation(VERTICAL);

        findViewById(R.id.hmp_close_btn).setOnClickListener(this);
        headerImage = findViewById(R.id.img_host_header);
        nameText = findViewById(R.id.hmp_host_name);

        contentText = findViewById(R.id.hmp_txt_container);
        // With toggling off, a tap on the text reaches onClick through its click listener instead
        // of expanding the text in place.
        contentText.setToggleEnable(false);
        contentText.setOnClickListener(this);

        imageContainer = findViewById(R.id.hmp_img_container);
        image = findViewById(R.id.hmp_img);
        imageText = findViewById(R.id.hmp_img_txt);
        imageAction = findViewById(R.id.hmp_img_action);

        audioContainer = findViewById(R.id.hmp_audio_container);
        audioBar = findViewById(R.id.hmp_audio_bar);
        audioLength = findViewById(R.id.hmp_audio_len);
        audioPlay = findViewById(R.id.hmp_audio_play);
        audioLoading = findViewById(R.id.hmp_audio_loading);
        audioNewMark = findViewById(R.id.hmp_audio_new);

        voteContainer = findViewById(R.id.hmp_vote_container);
        voteTitle = findViewById(R.id.hmp_vote_title);
        voteOptions = findViewById(R.id.hmp_vote_options);

        commentBar = findViewById(R.id.hmp_comment_bar);
        likeButton = findViewById(R.id.hmp_like_btn);
        replyButton = findViewById(R.id.hmp_reply_btn);
        // The reply button starts disabled, and bindMsg disables it again for every message it
        // binds.
        replyButton.setBlock("host_popup");
        replyButton.setButtonEnabled(false);

        findViewById(R.id.hmp_comment_container).setOnClickListener(this);

        setOnClickListener(this);
    }

    /**
     * The cast requires the view's context to be an Activity. Later calls reuse the same window.
     */
    private InputWindow getInputWindow() {
        if (inputWindow == null) {
            inputWindow = new InputWindow((Activity) getContext());
        }
        return inputWindow;
    }

    /**
     * Maps the content type to the analytics rseat. Types 2 to 4 also depend on whether caption
     * text exists. Example: type 3 with empty content gives "host_popup_gif", and with text gives
     * "host_popup_text_gif". Any other type, such as 5, returns the initial empty value.
     */
    private String getRseat() {
        String rseat = "";
        switch (msg.getContentType()) {
            case 1:
                rseat = "host_popup_text";
                break;
            case 2:
                rseat = TextUtils.isEmpty(msg.getContent()) ? "host_popup_image" : "host_popup_text_image";
                break;
            case 3:
                rseat = TextUtils.isEmpty(msg.getContent()) ? "host_popup_gif" : "host_popup_text_gif";
                break;
            case 4:
                rseat = TextUtils.isEmpty(msg.getContent()) ? "host_popup_audio" : "host_popup_text_audio";
                break;
            case 6:
                rseat = "host_popup_vote";
                break;
            default:
                break;
        }
        return rseat;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LiveRoomInfo liveRoomInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo();
        boolean enable = liveRoomInfo != null && liveRoomInfo.isHostMsgEnable();
        if (enable) {
            LiveRoomDataManager.getInstance().addContentListener(voteListener);
            AudioPlayer.getInstance().addListener(msgListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles playback of this message, then records it as played in AudioPlayHistory.
        if (v.getId() == R.id.hmp_audio_bar) {
            AudioPlayer.getInstance().playOrStop(getContext(), msg);
            AudioPlayHistory.getInstance().markPlayed(getContext(), msg);

        } else if (v.getId() == R.id.popup_vote_option) {
            // The tag is the VoteOption attached in addVoteOption.
            ExtraInfo.VoteOption option = (ExtraInfo.VoteOption) v.getTag();
            // A non-highlighted option means voting is over, and a checked one means the user
            // already voted. Only the remaining case submits, through the activity's HostFragment,
            // and then releases the parent. If the context is not a SimpleLiveRoomActivity,
            // nothing is submitted.
            if (!option.isHighlighted()) {
                ToastUtils2.show(getContext(), R.string.toast_host_msg_vote_over);
            } else if (option.isChecked()) {
                ToastUtils2.show(getContext(), R.string.toast_host_msg_vote_already);
            } else {
                if (getContext() instanceof SimpleLiveRoomActivity) {
                    HostFragment fragment = ((SimpleLiveRoomActivity) getContext()).getHostFragment();
                    if (fragment != null) {
                        fragment.submitVote(option);
                    }
                    dismissParent();
                }
            }

        } else if (v == this || v == contentText) {
            // In full screen a tap opens the side panel, which sends its own ping. In half screen
            // it navigates to the host tab and pings here. Both paths collapse the popup
            // afterwards.
            if (isFullScreen()) {
                showFullScreenPanel();
            } else {
                if (getContext() instanceof SimpleLiveRoomActivity) {
                    ((SimpleLiveRoomActivity) getContext()).navigateToHost(msg, false);
                }
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setScreenMode("half_screen");
                builder.setBlock("host_popup");
                builder.setRseat(getRseat());
                Analytics.trackClick(builder.build());
            }
            collapse();
        } else if (v.getId() == R.id.hmp_close_btn) {
            collapse();
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            // The screen mode is read before the ping is built, so it reflects the current parent.
            builder.setScreenMode(isFullScreen() ? "full_screen" :
                    "half_screen");
            builder.setBlock("host_popup");
            builder.setRseat("closed");
            Analytics.trackClick(builder.build());
        } else if (v.getId() == R.id.hmp_comment_container) {
            collapse();
            if (isFullScreen()) {
                showFullScreenPanel();
                //延迟一会调用onClick
                replyButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs at the time the delayed task fires, not at the time
                        // it was posted.
                        if (replyButton != null) {
                            replyButton.setHostMsg(msg);
                            replyButton.setInputWindow(getInputWindow());
                            replyButton.onClick(replyButton);
                        }
                    }
                }, 600);

            } else {
                ((SimpleLiveRoomActivity) getContext()).navigateToHost(msg, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveRoomDataManager.getInstance().removeContentListener(voteListener);
        AudioPlayer.getInstance().removeListener(msgListener);
        AudioPlayHistory.getInstance().removeListener(this);
    }

    public void setMsg(HostMsgData.HostMsg msg) {
        this.msg = msg;
        bindMsg(msg);
    }

    public void setParent(LiveRoomPopup parent) {
        this.parent = parent;
    }

    /**
     * Resets every section to hidden and the reply button to disabled before showing anything.
     * Rebinding from voteListener therefore never leaves a stale section visible. The like button
     * is rebound on every call.
     */
    private void bindMsg(HostMsgData.HostMsg msg) {
        this.msg = msg;
        ImageLoader.loadImageWithDefault(headerImage, msg.getIcon(), R.drawable.default_circle_image);
        nameText.setText(this.msg.getNickName());

        contentText.setVisibility(GONE);
        imageContainer.setVisibility(GONE);
        audioContainer.setVisibility(GONE);
        voteContainer.setVisibility(GONE);
        commentBar.setVisibility(GONE);
        replyButton.setButtonEnabled(false);
        likeButton.setCommentId(msg.getCommentId());
        likeButton.setLikeCallBack(this);

        switch (this.msg.getContentType()) {
            // 文本消息
            case 1:
                // Plain text is shown clamped to two lines.
                contentText.setVisibility(VISIBLE);
                contentText.setText(this.msg.getContent());
                contentText.setMaxLines(2);

                // The comment bar appears only when replies are enabled globally and this message
                // supports them. The same rule applies to images.
                if (HostMsgAdapter.isReplyEnable() && this.msg.isReplySupport()) {
                    likeButton.setLike(this.msg.getCommentDetail());
                    replyButton.setHostMsg(this.msg);
                    replyButton.setInputWindow(getInputWindow());
                    commentBar.setVisibility(VISIBLE);
                }
                break;
            // 图片和gif都显示为图片
            case 2:
            case 3:
                imageContainer.setVisibility(VISIBLE);
                String content = this.msg.getContent();
                // An image without a caption falls back to the generic image label.
                if (TextUtils.isEmpty(content)) {
                    content = getContext().getString(R.string.host_msg_img);
                }
                imageText.setText(content);
                imageAction.setText(R.string.host_msg_view_more_img);
                imageAction.setVisibility(VISIBLE);

                // Only the first content extension is used. Autoplay makes gif previews animate.
                if (this.msg.getContentExt() != null && this.msg.getContentExt().size() > 0) {
                    ExtraInfo.ContentExt contentExt = this.msg.getContentExt().get(0);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(contentExt.getPreview())
                            .setAutoPlayAnimations(true)
                            .build();
                    image.setController(controller);
                }

                if (HostMsgAdapter.isReplyEnable() && this.msg.isReplySupport()) {
                    likeButton.setLike(this.msg.getCommentDetail());
                    replyButton.setHostMsg(this.msg);
                    replyButton.setInputWindow(getInputWindow());
                    commentBar.setVisibility(VISIBLE);
                }
                break;
            case 4:
                audioContainer.setVisibility(VISIBLE);

                // Audio with a caption shows the text shrunk to one line above the player.
                String content4 = this.msg.getContent();
                if (!TextUtils.isEmpty(content4)) {
                    contentText.setVisibility(VISIBLE);
                    contentText.setMaxLinesOnShrink(1);
                    contentText.setText(content4);
                }

                if (this.msg.getContentExt() != null && this.msg.getContentExt().size() > 0) {
                    ExtraInfo.ContentExt ext = this.msg.getContentExt().get(0);
                    // The duration drives both the length label and the bar width.
                    int duration = ext.getDuration();
                    audioLength.setText(TimeFormatter.formatDuration(duration));
                    setAudioBarWidth(duration);

                    // The new dot shows only when the message is flagged new and AudioPlayHistory
                    // has no play recorded for its id.
                    boolean hasNewMark = this.msg.isNewMark() && !AudioPlayHistory.getInstance().isPlayed(getContext(), this.msg.getMsgId());
                    audioNewMark.setVisibility(hasNewMark ? VISIBLE : GONE);

                    AudioPlayHistory.getInstance().addListener(this);
                    // The play state is restored from the message: 2 shows the playing animation,
                    // 1 shows the spinner, and any other value shows the idle icon.
                    int playState = this.msg.getPlayState();
                    if (playState == 2) {
                        startAudioAnim();
                    } else if (playState == 1) {
                        showAudioLoading();
                    } else {
                        stopAudioAnim();
                    }
                    // The bar is tappable only when an extension exists, since playback needs its
                    // data.
                    audioBar.setOnClickListener(this);
                }
                break;
            case 6:
                // In full screen a vote appears as an image card with a vote icon and a join
                // action. The inline options are drawn only in half screen.
                if (isFullScreen()) {
                    imageContainer.setVisibility(VISIBLE);
                    content = this.msg.getContent();
                    if (TextUtils.isEmpty(content)) {
                        content = getContext().getString(R.string.host_msg_vote);
                    }
                    image.setImageResource(R.drawable.ic_host_msg_vote);
                    imageText.setText(content);
                    imageAction.setText(R.string.host_msg_join_vote);
                    imageAction.setVisibility(VISIBLE);
                } else {
                    voteContainer.setVisibility(VISIBLE);
                    if (this.msg.getContentExt() != null && this.msg.getContentExt().size() > 0) {
                        ExtraInfo.ContentExt ext = this.msg.getContentExt().get(0);
                        if (ext != null && ext.getVoteOptions() != null) {
                            // The "[] " prefix reserves two characters that the ImageSpan covers
                            // with a 41x16 dp badge. The ongoing badge is used when
                            // isBeforeServerTime returns false for the end time, and the ended
                            // badge otherwise.
                            SpannableString ss = new SpannableString("[] " + this.msg.getContent());
                            Drawable d;
                            if (!HttpManager.isBeforeServerTime(ext.getVoteEndTime())) {
                                d = getContext().getResources().getDrawable(R.drawable.ic_host_msg_vote_ongoing);
                            } else {
                                d = getContext().getResources().getDrawable(R.drawable.ic_host_msg_vote_end);
                            }
                            d.setBounds(0, 0, DensityUtils.dp(41), DensityUtils.dp(16));
                            ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, 2,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            voteTitle.setText(ss);
                            renderVoteOptions(ext, voteOptions);
                        }
                    }
                }
            default:
                break;
        }


    }

    /**
     * Any parent other than HostMsgPopupPortrait counts as full screen, including no parent at
     * all, because instanceof is false for null.
     */
    private boolean isFullScreen() {
        return !(getParent() instanceof HostMsgPopupPortrait);
    }

    /**
     * Asks the container to hide, passing true.
     */
    private void collapse() {
        if (parent != null) {
            parent.hide(true);
        }
    }

    /**
     * A sheet parent is dismissed, while a portrait parent only has its auto-hide cancelled and
     * stays visible. Other parents are left alone.
     */
    private void dismissParent() {
        if (parent instanceof HostMsgPopupSheet) {
            ((HostMsgPopupSheet) parent).dismiss();

        } else if (parent instanceof HostMsgPopupPortrait) {
            ((HostMsgPopupPortrait) parent).cancelAutoHide();
        }
    }

    /**
     * 语音播放中，展示播放动画
     */
    private void startAudioAnim() {
        // Sets the animated resource before starting it. The cast assumes host_msg_audio_play
        // inflates to an AnimationDrawable.
        audioLoading.setVisibility(GONE);
        audioPlay.setVisibility(VISIBLE);
        audioPlay.setImageResource(R.drawable.host_msg_audio_play);
        AnimationDrawable drawable = (AnimationDrawable) audioPlay.getDrawable();
        drawable.start();
    }

    private void showAudioLoading() {
        audioLoading.setVisibility(VISIBLE);
        audioPlay.setVisibility(GONE);
    }

    /**
     * Stops the current drawable only if it is animating, then swaps in the static icon.
     */
    private void stopAudioAnim() {
        audioLoading.setVisibility(GONE);
        audioPlay.setVisibility(VISIBLE);
        Drawable d = audioPlay.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        audioPlay.setImageResource(R.drawable.ic_host_msg_audio_3);
    }

    /**
     * Each call builds a new panel inside a right-to-left, full-height sheet and replaces the
     * stored sheet. It then pings a full_screen click with this message's rseat.
     */
    private void showFullScreenPanel() {
        HostMsgPanel panel = new HostMsgPanel(getContext());
        DialogSheet sheet = DialogSheet.create(getContext());
        sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
        sheet.setType(DialogSheet.Type.FULL_HEIGHT);
        sheet.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sheet.setContent(panel);
        fullScreenSheet = sheet;

        panel.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenSheet.dismiss();
            }
        });
        fullScreenSheet.show();

        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
        builder.setScreenMode("full_screen");
        builder.setBlock("host_popup");
        builder.setRseat(getRseat());
        Analytics.trackClick(builder.build());
    }

    /**
     * The reference is cleared only when the sheet was showing. A sheet that is already hidden
     * stays referenced.
     */
    public void dismissSheet() {
        if (fullScreenSheet != null && fullScreenSheet.isShowing()) {
            fullScreenSheet.dismiss();
            fullScreenSheet = null;
        }
    }


    /**
     * Lays out options two per row and clears earlier rows from voteOptions first. Example with 3
     * options: option 1 opens row A with no margin, option 2 joins row A with a left margin and
     * closes it, and option 3 opens row B. Row B is still open after the loop, so it gets a Space.
     */
    private void renderVoteOptions(ExtraInfo.ContentExt ext, LinearLayout optionContainer) {
        voteOptions.removeAllViews();
        LinearLayout linearLayout = null;

        for (ExtraInfo.VoteOption option : ext.getVoteOptions()) {
            if (linearLayout != null) {
                addVoteOption(option, linearLayout, true);
                // 每行两个选项，下一个选项另起一行
                linearLayout = null;
            } else {
                linearLayout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.zt_item_host_msg_popup_vote_row, voteOptions, false);
                // Each row is 32 dp tall and sits 8 dp below the previous one.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(32));
                lp.topMargin = DensityUtils.dp(8);
                voteOptions.addView(linearLayout, lp);
                addVoteOption(option, linearLayout, false);
            }
        }

        if (linearLayout != null) {
            // 占位，处理奇数个的情况
            Space space = new Space(getContext());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.weight = 1;
            lp2.leftMargin = DensityUtils.dp(8);
            linearLayout.addView(space, lp2);
        }
    }

    /**
     * The width grows linearly with duration and is capped at 170 dp. Example: 20 gives dp(60 +
     * 31.4) = dp(91.4), and 70 gives about 169.9, so the cap is continuous with the formula.
     */
    private void setAudioBarWidth(int duration) {
        int width;
        if (duration >= 70) {
            width = DensityUtils.dp(170);
        } else {
            width = DensityUtils.dp(60 + duration * 1.57f);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        audioBar.setLayoutParams(lp);
    }

    /**
     * Each cell gets weight 1, so the cells in a row share its width equally. Highlighted, checked
     * and voted gives the selected background with white text. Highlighted and checked but not
     * voted gives the normal background with dimmed text. Highlighted and unchecked gives the
     * normal background with white text. Non-highlighted cells keep their layout defaults.
     */
    private void addVoteOption(ExtraInfo.VoteOption option, LinearLayout linearLayout, boolean hasLeftMargin) {
        TextView text = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.zt_item_host_msg_popup_vote_option, linearLayout, false);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.weight = 1;
        if (hasLeftMargin) {
            lp1.leftMargin = DensityUtils.dp(8);
        }
        linearLayout.addView(text, lp1);
        text.setText(option.getOption());
        if (option.isHighlighted()) {
            if (option.isChecked()) {
                if (option.isVoted()) {
                    text.setBackgroundResource(R.drawable.bg_host_msg_vote_popup_selected);
                    text.setTextColor(getContext().getResources().getColor(R.color.color_white));
                } else {
                    text.setBackgroundResource(R.drawable.bg_host_msg_vote_popup);
                    text.setTextColor(getContext().getResources().getColor(R.color.color_46ffffff));
                }
            } else {
                text.setBackgroundResource(R.drawable.bg_host_msg_vote_popup);
                text.setTextColor(getContext().getResources().getColor(R.color.color_white));
            }
        }
        // onClick reads the option back from this tag.
        text.setTag(option);
        text.setOnClickListener(this);
    }

    /**
     * Reacts only to vote changes for this message. It compares topic ids with the message's first
     * extension, updates the counts, rebinds, and hides the popup after 2000 ms.
     */
    private final LiveRoomDataManager.ContentExtListener voteListener = new LiveRoomDataManager.ContentExtListener() {
        @Override
        public void onContentExtChanged(@NonNull List<ExtraInfo.ContentExt> exts, boolean isVoteChanged) {
            if (msg == null) {
                return;
            }
            if (isVoteChanged && msg.getContentExt() != null && msg.getContentExt().size() > 0) {
                for (ExtraInfo.ContentExt contentExt : exts) {
                    // 更新投票
                    if (contentExt.getTopicId() == msg.getContentExt().get(0).getTopicId()) {
                        msg.updateVoteCount(contentExt);
                        bindMsg(msg);
                        scheduleHide(2000);
                    }
                }
            }
        }
    };

    /**
     * Delegates the delayed hide to a sheet or portrait parent. Any other parent ignores the
     * request.
     */
    private void scheduleHide(long delay) {
        if (parent instanceof HostMsgPopupSheet) {
            ((HostMsgPopupSheet) parent).hideAfterDelay(delay);

        } else if (parent instanceof HostMsgPopupPortrait) {
            ((HostMsgPopupPortrait) parent).hideAfterDelay(delay);
        }
    }

    /**
     * Ignores events for other messages. State 1 shows the spinner and releases the parent so the
     * popup stays while loading. State 0 restores the idle icon and hides after 5000 ms. State 2
     * starts the animation.
     */
    private final AudioPlayer.PlayListener msgListener = new AudioPlayer.PlayListener() {
        @Override
        public void onAudioState(HostMsgData.HostMsg hostMsg, int state) {
            if (msg == null) {
                return;
            }
            if (!TextUtils.equals(msg.getMsgId(), hostMsg.getMsgId())) {
                return;
            }

            if (state == 1) {
                showAudioLoading();
                dismissParent();

            } else if (state == 0) {
                stopAudioAnim();
                scheduleHide(5000);

            } else if (state == 2) {
                startAudioAnim();
            }
        }

    };

    @Override
    public void onNewMarkCleared(HostMsgData.HostMsg hostMsg) {
        if (msg == null || !TextUtils.equals(msg.getMsgId(), hostMsg.getMsgId())) {
            return;
        }
        audioNewMark.setVisibility(GONE);
    }

    @Override
    public void onLikeChanged(boolean isLike, long commentId) {
        if (msg != null) {
            msg.getCommentDetail().agree = isLike;
            likeButton.setLike(msg.getCommentDetail());
        }
    }
}
