/*
 * Binds one host message (text, animated or still image, audio clip, or vote) into a recycled list
 * row and handles every tap inside that row. The adapter is expected to call setDisplayMode first,
 * because it fixes the colors and the image size in imgSize, and then bindMessage, which hides
 * every content section, shows the one matching the message's content type and builds the preview
 * comment list. bindMessage stores the message in hostMsg, and onClick reads it later to open the
 * host info dialog, the image zoom, audio playback, the reply detail sheet or a vote submission.
 * Most taps end with a click pingback whose block and screen mode come from displayMode (0 is the
 * half-screen tab, 3 the full-screen layer).
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.player.ScreenMode;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.host.DialogBackListener;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyCommentView;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyDetailFragment;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyLikeView;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class HostMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Taken from itemView in the constructor; onClick casts it to FragmentActivity or
     * SimpleLiveRoomActivity, so the row must be inflated with an activity context for those paths
     * to work.
     */
    protected Context context;

    /**
     * 0 or 3 are the only values styled anywhere; any other value leaves colors untouched, skips
     * vote drawables and sends no pingback from onClick.
     */
    private int displayMode = 0;
    /**
     * Set by bindMessage and read by onClick, so clicks always act on the most recently bound
     * message of this recycled holder.
     */
    private HostMsgData.HostMsg hostMsg = null;

    private TextView stickText;
    private TextView timeText;
    private TextView nameText;
    private SimpleDraweeView avatarView;
    private TextView contentText;
    private FrameLayout imgContainer;
    private SimpleDraweeView imgView;
    private TextView imgTypeText;
    private View audioContainer;
    private View audioBar;
    private ImageView audioPlayIcon;
    private TextView audioLenText;
    private ProgressBar audioLoading;
    private View voteContainer;
    private TextView voteTitle;
    private LinearLayout voteOptions;
    private TextView voteEndTime;
    private LinearLayout commentContainer;
    private View commentBar;
    private ReplyCommentView commentBtn;
    private ReplyLikeView likeBtn;
    private View audioNewMark;
    private View sepLine;
    /**
     * Pixel edge of the square box images are fitted into; it stays 0 until setDisplayMode runs,
     * which is why that call must come before bindMessage.
     */
    private int imgSize;
    DialogBackListener hostCallback;
    /**
     * Forwarded to commentBtn on each bind when replies are allowed, and cleared on it otherwise.
     */
    private InputWindow inputWindow;

    /**
     * Looks up every child view once and registers this holder as click listener for the title,
     * avatar, comment container and reply line; the image container, audio bar and vote rows get
     * their listener in bindMessage only when shown.
     */
    public HostMsgViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        itemView.findViewById(R.id.ihm_title).setOnClickListener(this);
        timeText = (TextView) itemView.findViewById(R.id.ihm_time_txt);
        nameText = (TextView) itemView.findViewById(R.id.ihm_host_name);
        stickText = (TextView) itemView.findViewById(R.id.tv_stick);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.ihm_host_avatar);
        avatarView.setOnClickListener(this);
        contentText = (TextView) itemView.findViewById(R.id.ihm_msg);

        imgContainer = (FrameLayout) itemView.findViewById(R.id.ihm_img_container);
        imgView = (SimpleDraweeView) itemView.findViewById(R.id.ihm_img);
        imgTypeText = (TextView) itemView.findViewById(R.id.tv_img_type);

        audioContainer = itemView.findViewById(R.id.ihm_audio_container);
        audioBar = itemView.findViewById(R.id.ihm_audio_bar);
        audioLenText = (TextView) itemView.findViewById(R.id.ihm_audio_len);
        audioPlayIcon = (ImageView) itemView.findViewById(R.id.ihm_audio_play);
        audioLoading = (ProgressBar) itemView.findViewById(R.id.ihm_audio_loading);
        audioNewMark = itemView.findViewById(R.id.ihm_audio_new);

        voteContainer = itemView.findViewById(R.id.ihm_vote_container);
        voteTitle = (TextView) itemView.findViewById(R.id.ihm_vote_title);
        voteOptions = (LinearLayout) itemView.findViewById(R.id.ihm_vote_options);
        voteEndTime = (TextView) itemView.findViewById(R.id.ihm_vote_end_time);

        commentContainer = (LinearLayout) itemView.findViewById(R.id.ihm_comment_container);
        commentContainer.setOnClickListener(this);
        commentBar = itemView.findViewById(R.id.ihm_comment_bar);
        likeBtn = itemView.findViewById(R.id.ihm_like_btn);
        commentBtn = itemView.findViewById(R.id.ihm_comment_btn);
        sepLine = itemView.findViewById(R.id.ihm_sep_line);
        // The comment button's block label is fixed from the screen mode at construction time, so
        // a holder kept across a screen mode change keeps its old label.
        commentBtn.setBlock(LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL ? "hosttab" : "host_layer");
        itemView.findViewById(R.id.ihm_content_reply).setOnClickListener(this);
    }

    /**
     * Grows the bar linearly with the clip length and caps it: 20 s gives 60 + 2.5 × 20 = 110 dp,
     * and 68 s gives exactly 230 dp, so the cap joins the formula without a jump.
     */
    private void updateAudioBarWidth(int audioDuration) {
        LinearLayout.LayoutParams params = null;
        int audioBarWidth;
        if (audioDuration >= 68) {
            audioBarWidth = DensityUtils.dp2px(230.0F);
        } else {
            audioBarWidth = DensityUtils.dp2px(60 + 2.5F * audioDuration);
        }

        params = new LinearLayout.LayoutParams(audioBarWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        audioBar.setLayoutParams(params);
    }

    /**
     * Hides the spinner and starts the frame animation; the cast only works if host_msg_audio_play
     * is an animation-list resource, and setting the resource again restarts it from the first
     * frame.
     */
    private void startAudioAnimation() {
        audioLoading.setVisibility(View.GONE);
        audioPlayIcon.setVisibility(View.VISIBLE);
        audioPlayIcon.setImageResource(R.drawable.host_msg_audio_play);
        AnimationDrawable ad = (AnimationDrawable) audioPlayIcon.getDrawable();
        ad.start();
    }

    private void showAudioLoading() {
        audioLoading.setVisibility(View.VISIBLE);
        audioPlayIcon.setVisibility(View.GONE);
    }

    /**
     * The instanceof check is needed because after a previous stop the icon holds the static
     * ic_host_msg_audio_3 image, which is not an AnimationDrawable.
     */
    private void stopAudioAnimation() {
        audioLoading.setVisibility(View.GONE);
        audioPlayIcon.setVisibility(View.VISIBLE);
        Drawable drawable = audioPlayIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) audioPlayIcon.getDrawable();
            ad.stop();
        }
        audioPlayIcon.setImageResource(R.drawable.ic_host_msg_audio_3);
    }

    /**
     * Applies the color set and image size for the row's mode: in mode 0 colors come from the
     * live-room app theme when one exists and from fixed resource colors otherwise, while mode 3
     * uses translucent white text for a dark backdrop.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;

        if (displayMode == 0) {
            //设置内边距
            int padding = (int) context.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
            imgSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_240);
            if (LiveRoomDataManager.getInstance().getAppTheme() != null) {
                ViewUtils2.applyBackground(itemView, 0.0F);
                ViewUtils2.applyLineColor(sepLine);
                ViewUtils2.applyTextStyle(contentText);
                ViewUtils2.applyTextStyle(voteTitle);
                ViewUtils2.applyTextStyle(voteEndTime);
                ViewUtils2.applyTextStyle(timeText);
                ViewUtils2.applyTextStyle(nameText);
                sepLine.setVisibility(View.VISIBLE);
            } else {
                timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                nameText.setTextColor(context.getResources().getColor(R.color.color_666666));
                contentText.setTextColor(context.getResources().getColor(R.color.color_333333));
                sepLine.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
                sepLine.setVisibility(View.VISIBLE);
                voteTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
                voteEndTime.setTextColor(context.getResources().getColor(R.color.color_999999));

            }
            // Mode 0 gives the comment preview box a rounded background drawn in code with a 2 dp
            // corner, whereas mode 3 uses a drawable resource.
            commentContainer.setBackground(DrawableUtils.createRoundRectDrawable(Color.parseColor("#1A000000"), DensityUtils.dp2px(2.0F)));

        } else if (displayMode == 3) {
            timeText.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            nameText.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            contentText.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            sepLine.setVisibility(View.VISIBLE);
            sepLine.setBackgroundColor(context.getResources().getColor(R.color.color_20ffffff));
            imgSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_240);
            voteTitle.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            voteEndTime.setTextColor(context.getResources().getColor(R.color.color_46ffffff));
            commentContainer.setBackgroundResource(R.drawable.bg_chat_msg_item_portrait);
        }
    }

    /**
     * Inflates one vote row, adds it to the container with 40 dp height and 8 dp top gap, then
     * styles it from three flags: highlighted, checked and voted. Rows are inflated fresh on every
     * bind, so the bold typefaces set here never leak into another message.
     */
    private void addVoteOption(LinearLayout parentContainer, ExtraInfo.VoteOption option) {
        View v = LayoutInflater.from(context).inflate(R.layout.zt_item_host_msg_vote_bar, parentContainer, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40.0F));
        lp.topMargin = DensityUtils.dp2px(8.0F);
        parentContainer.addView(v, lp);

        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.vote_bar_progress);
        View space = v.findViewById(R.id.vote_space);
        TextView voteTitle = (TextView) v.findViewById(R.id.vote_bar_title);
        TextView voteCount = (TextView) v.findViewById(R.id.vote_bar_count);

        LayerDrawable votedDrawable = null;
        LayerDrawable selectedDrawable = null;

        int TxtHighlightColor = 0, TxtNormalColor = 0;

        // In mode 0 both drawables are the same stub resource tinted with theme colors through SRC
        // filters, so voted and merely selected rows look alike except for bold text; mode 3 loads
        // two distinct resources.
        if (displayMode == 0) {
            TxtHighlightColor = ViewUtils2.getTheme().getTxtColor1();
            TxtNormalColor = ViewUtils2.getTheme().getTxtColor1();
            votedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.host_msg_vote_progress_stub);
            votedDrawable.findDrawableByLayerId(android.R.id.background)
                    .setColorFilter(new PorterDuffColorFilter(ViewUtils2.getTheme().getLineColor(), PorterDuff.Mode.SRC));
            votedDrawable.findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(new PorterDuffColorFilter(ViewUtils2.getTheme().getBtColor1(), PorterDuff.Mode.SRC));
            selectedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.host_msg_vote_progress_stub);
            selectedDrawable.findDrawableByLayerId(android.R.id.background)
                    .setColorFilter(new PorterDuffColorFilter(ViewUtils2.getTheme().getLineColor(), PorterDuff.Mode.SRC));
            selectedDrawable.findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(new PorterDuffColorFilter(ViewUtils2.getTheme().getBtColor1(), PorterDuff.Mode.SRC));
        } else if (displayMode == 3) {
            TxtHighlightColor = context.getResources().getColor(R.color.color_86ffffff);
            TxtNormalColor = context.getResources().getColor(R.color.color_66ffffff);
            votedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.host_msg_vote_progress_selected);
            selectedDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.host_msg_vote_progress);
        }

        //set un-highlight background
        v.setBackgroundResource(0);
        voteTitle.setText(option.getOption());
        voteCount.setText(option.getRank() + "%");
        progressBar.setVisibility(View.VISIBLE);
        // A highlighted but unchecked row shows no percentage and an empty bar (progress 0) with a
        // bold title; a highlighted, checked row shows its rank as both bar fill and text.
        if (option.isHighlighted()) {
            if (option.isChecked()) {
                progressBar.setProgress(option.getRank());
                space.setVisibility(View.VISIBLE);
                voteCount.setVisibility(View.VISIBLE);
                //set highlight background
                if (option.isVoted()) {
                    progressBar.setProgressDrawable(votedDrawable);
                    voteTitle.setTypeface(voteTitle.getTypeface(), Typeface.BOLD);
                    voteTitle.setTextColor(TxtHighlightColor);
                    voteCount.setTypeface(voteCount.getTypeface(), Typeface.BOLD);
                    voteCount.setTextColor(TxtHighlightColor);
                } else {
                    progressBar.setProgressDrawable(selectedDrawable);
                    voteTitle.setTextColor(TxtNormalColor);
                    voteCount.setTextColor(TxtNormalColor);
                }
            } else {
                progressBar.setProgressDrawable(votedDrawable);
                progressBar.setProgress(0);
                space.setVisibility(View.GONE);
                voteCount.setVisibility(View.GONE);
                //set highlight background
                voteTitle.setTypeface(voteTitle.getTypeface(), Typeface.BOLD);
                voteTitle.setTextColor(TxtNormalColor);
            }

        } else {
            progressBar.setProgress(option.getRank());
            space.setVisibility(View.VISIBLE);
            voteCount.setVisibility(View.VISIBLE);
            if (option.isChecked()) {
                if (option.isVoted()) {
                    progressBar.setProgressDrawable(votedDrawable);
                    voteTitle.setTypeface(voteTitle.getTypeface(), Typeface.BOLD);
                    voteTitle.setTextColor(TxtHighlightColor);
                    voteCount.setTypeface(voteCount.getTypeface(), Typeface.BOLD);
                    voteCount.setTextColor(TxtHighlightColor);
                } else {
                    progressBar.setProgressDrawable(selectedDrawable);
                    voteTitle.setTextColor(TxtNormalColor);
                    voteCount.setTextColor(TxtNormalColor);
                }
            } else {
                progressBar.setProgressDrawable(selectedDrawable);
                voteTitle.setTextColor(TxtNormalColor);
                voteCount.setTextColor(TxtNormalColor);
            }
        }
        // The option itself is stored as the tag, which is how onClick tells a vote row apart from
        // the other clickable views.
        v.setTag(option);
        v.setOnClickListener(this);
    }

    /**
     * Builds one preview line as nickname plus a full-width colon in the theme's second text
     * color, followed by the comment body in the first text color, at 14 sp.
     */
    private TextView buildCommentText(HostMsgData.CommentItem commentItem) {
        TextView commentTV = new TextView(context);
        commentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        ForegroundColorSpan nickSpan = new ForegroundColorSpan(ViewUtils2.getTheme().getTxtColor2());
        appendSpan(sb, commentItem.nickName + "：", nickSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan contentSpan = new ForegroundColorSpan(ViewUtils2.getTheme().getTxtColor1());
        appendSpan(sb, commentItem.content, contentSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        commentTV.setText(sb);
        return commentTV;
    }

    /**
     * The start offset is read before appending so the span covers exactly the new text: with
     * "Tom：" already in the builder (length 4), appending "hi" spans 4 to 6.
     */
    private static void appendSpan(SpannableStringBuilder ssb, String text, Object span, int flags) {
        final int start = ssb.length();
        ssb.append(text);
        ssb.setSpan(span, start, ssb.length(), flags);
    }

    /**
     * Formats the total reply count into the reply_history_item_comment_total string, colored with
     * the theme button text color; bindMessage only adds it when more replies exist than the two
     * previewed.
     */
    private TextView buildReplyCountView(long replyCount) {
        TextView commentTV = new TextView(context);
        commentTV.setText(context.getResources().getString(R.string.reply_history_item_comment_total, new Object[]{Long.valueOf(replyCount)}));
        commentTV.setTextColor(ViewUtils2.getTheme().getBtTxtColor2());
        commentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return commentTV;
    }

    public void setInputWindow(InputWindow inputWindow) {
        this.inputWindow = inputWindow;
    }

    public void setHostCallback(DialogBackListener hostCallback) {
        this.hostCallback = hostCallback;
    }

    /**
     * Dispatches on the clicked view, then sends one shared click pingback with position
     * viewLocName; branches that match nothing, and paths that set no position, still send it with
     * an empty position.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        String viewLocName = "";
        // Title and avatar open the host info dialog and send their own pingback with position
        // host_info, then also fall through to the shared pingback below with an empty position.
        if (id == R.id.ihm_title || id == R.id.ihm_host_avatar) {
            HostInfoDialog dialog = new HostInfoDialog();
            dialog.setHostInfo(hostMsg.getUserId(), hostMsg.getIcon(), hostMsg.getNickName());
            String screenLoc = "";
            String channel = "";
            if (displayMode == 0) {
                channel = "host_tab";
                screenLoc = "half_screen";
            } else {
                channel = "host_layer";
                screenLoc = "full_screen";
            }

            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), screenLoc);

            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            builder.setScreenMode(screenLoc);
            builder.setBlock(channel);
            builder.setPosition("host_info");
            Analytics.sendClickPingback(builder.build());
        } else if (id == R.id.ihm_img_container) {
            // Only the first extension entry is used, as the cover image; the zoom view is opened
            // only when the context is the live-room activity.
            if (null != hostMsg && null != hostMsg.getContentExt() && hostMsg.getContentExt().size() > 0) {
                // 处理第一个图片，即封面图
                List<ExtraInfo.ContentExt> exts = hostMsg.getContentExt();
                if (exts.get(0) != null && context != null && context instanceof SimpleLiveRoomActivity) {
                    ExtraInfo.ContentExt ext = (ExtraInfo.ContentExt) hostMsg.getContentExt().get(0);
                    boolean isForceOriginal = false;
                    // 图片
                    if (hostMsg.getContentType() == 2) {
                        // 宽高比大于 5:1 或小于 1:5，或边长超过 4320 时显示原图
                        double whRatio = ((double) ext.getWidth() / ext.getHeight());
                        // Very thin or very large images are opened at original size: 6000 × 1000
                        // gives a ratio of 6 (over 5), and 3000 × 5000 gives 0.6 but its longer
                        // side 5000 exceeds 4320, so both set isForceOriginal. Content types other
                        // than 2 never force it.
                        if (whRatio > 5 || whRatio < 0.2 || Math.max(ext.getWidth(), ext.getHeight()) > 4320) {
                            isForceOriginal = true;
                        }
                    }
                    ((SimpleLiveRoomActivity) context).showZoomableImage(ext.getResource(), isForceOriginal);
                    // Type 2 is reported as an image position and every other type reaching here
                    // (the animated type 3) as a gif position.
                    if (hostMsg.getContentType() == 2) {
                        if (displayMode == 0) {
                            viewLocName = "host_tab_image";
                        } else if (displayMode == 3) {
                            viewLocName = "host_layer_image";
                        }
                    } else {
                        if (displayMode == 0) {
                            viewLocName = "host_tab_gif";
                        } else if (displayMode == 3) {
                            viewLocName = "host_layer_gif";
                        }
                    }
                }
            }
        } else if (id == R.id.ihm_audio_bar) {
            // Toggles playback and records the play in AudioPlayHistory, which bindMessage
            // consults when deciding whether to show the new mark.
            AudioPlayer.getInstance().playOrStop(context, hostMsg);
            AudioPlayHistory.getInstance().markPlayed(context, hostMsg);
            if (displayMode == 0) {
                viewLocName = "host_tab_audio";
            } else {
                viewLocName = "host_layer_audio";
            }
        } else if (view == commentContainer) {
            // The detail sheet opens only for content types 1 and 2 with replies enabled; a
            // logged-out user is sent to login instead, and that path still sends a pingback with
            // an empty position.
            if (HostMsgAdapter.isReplyEnable()) {
                if (context instanceof SimpleLiveRoomActivity) {
                    if (hostMsg.getContentType() == 1 || hostMsg.getContentType() == 2) {
                        if (LoginHelper.isLogin()) {
                            ReplyDetailFragment fragment = ReplyDetailFragment.newInstance(hostMsg.getCommentId());
                            if (null != hostCallback) {
                                // The host callback is told a dialog is showing before the
                                // fragment is shown, and the early return skips the shared
                                // pingback for this path.
                                hostCallback.onDialogShow();
                                fragment.setHostController(hostCallback);
                            }
                            fragment.show(((SimpleLiveRoomActivity) context).getSupportFragmentManager(), "ReplyDetailFragment");
                            return;
                        } else {
                            LoginHelper.login(context);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.ihm_content_reply) {
            if (HostMsgAdapter.isReplyEnable() && hostMsg.isReplySupport()) {
                // Tapping the reply line behaves exactly like tapping the comment button, guarded
                // by the same two reply checks bindMessage uses to show the comment bar.
                commentBtn.onClick(commentBtn);
            }
        } else if (view.getTag() instanceof ExtraInfo.VoteOption) {
            ExtraInfo.VoteOption option = (ExtraInfo.VoteOption) view.getTag();
            // A non-highlighted option shows the vote-over toast, a checked one shows the
            // already-voted toast, and only an unchecked highlighted option is submitted through
            // the activity's host fragment; every case is still reported with the vote position.
            if (!option.isHighlighted()) {
                ToastUtils2.show(context, R.string.toast_host_msg_vote_over);
            } else if (option.isChecked()) {
                ToastUtils2.show(context, R.string.toast_host_msg_vote_already);
            } else if (context instanceof SimpleLiveRoomActivity) {
                HostFragment hf = ((SimpleLiveRoomActivity) context).getHostFragment();
                if (hf != null) {
                    hf.submitVote(option);
                }
            }
            if (displayMode == 0) {
                viewLocName = "host_tab_vote";
            } else {
                viewLocName = "host_layer_vote";
            }
        }

        if (displayMode == 0) {
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            builder.setScreenMode("half_screen");
            builder.setBlock("host_tab");
            builder.setPosition(viewLocName);
            Analytics.sendClickPingback(builder.build());
        } else if (displayMode == 3) {
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            builder.setScreenMode("full_screen");
            builder.setBlock("host_layer");
            builder.setPosition(viewLocName);
            Analytics.sendClickPingback(builder.build());
        }
    }

    /**
     * Starts by hiding every content section and clearing dynamic children, since the holder is
     * reused and would otherwise keep views from the previous message; then only the section for
     * this content type is made visible.
     */
    public void bindMessage(HostMsgData.HostMsg msgItem) {
        contentText.setVisibility(View.GONE);
        imgContainer.setVisibility(View.GONE);
        audioContainer.setVisibility(View.GONE);
        voteContainer.setVisibility(View.GONE);
        voteOptions.removeAllViews();
        hostMsg = msgItem;

        stickText.setVisibility(hostMsg.isStick() ? View.VISIBLE : View.GONE);
        timeText.setText(hostMsg.getTimeStr(context));
        nameText.setText(hostMsg.getNickName());

        commentContainer.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);
        // Preview comment views are rebuilt from scratch on every bind, so removeAllViews must run
        // before the loop below adds new ones.
        commentContainer.removeAllViews();

        ImageLoader.loadImageWithDefault(avatarView, msgItem.getIcon(), R.drawable.default_circle_image);
        int contentType = msgItem.getContentType();
        // Unknown content types fall to default and show only the header, time, avatar and the
        // comment area.
        switch (contentType) {
            case 1: {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(msgItem.getContent());
            }
            break;
            // gif
            case 3: {
                if (!TextUtils.isEmpty(msgItem.getContent())) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(msgItem.getContent());
                }

                if (msgItem.getContentExt() != null && msgItem.getContentExt().size() > 0) {
                    imgContainer.setVisibility(View.VISIBLE);

                    ExtraInfo.ContentExt ext = msgItem.getContentExt().get(0);
                    // The animated type autoplays through Fresco and labels the image with the gif
                    // tag; tap-to-retry lets a failed preview load again on tap.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(ext.getPreview())
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .build();
                    imgView.setController(controller);
                    imgView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    adjustImageSize(ext);
                    // This label is set before adjustImageSize here; afterwards it stays visible
                    // only if adjustImageSize relabels it as a long image, because that method
                    // hides it in every other branch.
                    imgTypeText.setVisibility(View.VISIBLE);
                    imgTypeText.setText(R.string.host_img_gif);
                    imgContainer.setOnClickListener(this);
                }
            }
            break;
            // 图片
            case 2: {
                if (!TextUtils.isEmpty(msgItem.getContent())) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(msgItem.getContent());
                }

                if (msgItem.getContentExt() != null && msgItem.getContentExt().size() > 0) {
                    imgContainer.setVisibility(View.VISIBLE);

                    ExtraInfo.ContentExt ext = msgItem.getContentExt().get(0);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(ext.getPreview())
                            .setTapToRetryEnabled(true)
                            .build();
                    imgView.setController(controller);
                    imgView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    adjustImageSize(ext);
                    imgContainer.setOnClickListener(this);
                }
            }
            break;
            // 语音
            case 4: {
                if (!TextUtils.isEmpty(msgItem.getContent())) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(msgItem.getContent());
                }

                if (msgItem.getContentExt() != null && msgItem.getContentExt().size() > 0) {
                    audioContainer.setVisibility(View.VISIBLE);
                    ExtraInfo.ContentExt ext = msgItem.getContentExt().get(0);
                    // The duration drives both the formatted length text and the bar width, so a
                    // longer clip gets a wider bar up to the 68-second cap.
                    int duration = ext.getDuration();
                    audioLenText.setText(TimeFormatter.formatDuration(duration));
                    updateAudioBarWidth(duration);
                    // The new mark shows only if the message is flagged new and this message id
                    // has not been recorded as played on this device.
                    boolean isNewMark = (msgItem.isNewMark() && !AudioPlayHistory.getInstance().isPlayed(context, hostMsg.getMsgId()));
                    audioNewMark.setVisibility(isNewMark ? View.VISIBLE : View.GONE);

                    int playState = msgItem.getPlayState();
                    // Play state 2 runs the animation, 1 shows the spinner, and any other value
                    // shows the stopped icon, so a recycled row never keeps a previous row's
                    // animation.
                    if (playState == 2) {
                        startAudioAnimation();
                    } else if (playState == 1) {
                        showAudioLoading();
                    } else {
                        stopAudioAnimation();
                    }

                    audioBar.setOnClickListener(this);
                }
            }
            break;
            // 投票
            case 6: {
                if (msgItem.getContentExt() != null && msgItem.getContentExt().size() > 0) {
                    ExtraInfo.ContentExt ext = msgItem.getContentExt().get(0);
                    // The vote block is shown only when the first extension carries an option
                    // list; otherwise the row shows the header and comment area alone.
                    if (ext != null && ext.getVoteOptions() != null) {
                        voteContainer.setVisibility(View.VISIBLE);

                        // The two placeholder characters at the start are covered by an image span
                        // so the status badge sits inline before the title; offsets 0 to 2 must
                        // match the length of that placeholder.
                        SpannableString span = new SpannableString("[] " + msgItem.getContent());
                        Drawable drawable = null;
                        if (displayMode == 3) {
                            // The ongoing badge is chosen when isBeforeServerTime reports false
                            // for the end time, the ended badge otherwise; mode 3 uses its own
                            // badge variants.
                            if (!HttpManager.isBeforeServerTime(ext.getVoteEndTime())) {
                                drawable = context.getResources().getDrawable(R.drawable.ic_host_msg_vote_ongoing2);
                            } else {
                                drawable = context.getResources().getDrawable(R.drawable.ic_host_msg_vote_end2);
                            }
                        } else {
                            if (!HttpManager.isBeforeServerTime(ext.getVoteEndTime())) {
                                drawable = context.getResources().getDrawable(R.drawable.ic_host_msg_vote_ongoing);
                            } else {
                                drawable = context.getResources().getDrawable(R.drawable.ic_host_msg_vote_end);
                            }
                        }
                        drawable.setBounds(0, 0, DensityUtils.dp2px(41.0F), DensityUtils.dp2px(16.0F));
                        // ALIGN_CENTER exists only from Android Q, so older versions fall back to
                        // baseline alignment.
                        ImageSpan span2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new ImageSpan(drawable, ImageSpan.ALIGN_CENTER) : new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        span.setSpan(span2, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        voteTitle.setText(span);

                        for (ExtraInfo.VoteOption option : ext.getVoteOptions()) {
                            addVoteOption(voteOptions, option);
                        }

                        long endTime = ext.getVoteEndTime();
                        String timeFormat = context.getString(R.string.host_msg_vote_time_format);
                        String content = context.getString(R.string.host_msg_vote_end, TimeFormatter.format(endTime,
                                timeFormat));
                        voteEndTime.setText(content);
                    }
                }
            }
            break;
            default:
                break;

        }
        // 显示点赞、评论
        if (!HostMsgAdapter.isReplyEnable() || !msgItem.isReplySupport()) {
            commentBtn.setHostMsg(null);
            commentBtn.setInputWindow(null);
        } else {
            commentBar.setVisibility(View.VISIBLE);
            likeBtn.setCommentId(msgItem.getCommentId());
            commentBtn.setHostMsg(msgItem);
            commentBtn.setInputWindow(inputWindow);

            HostMsgData.CommentDetail commentDetail = msgItem.getCommentDetail();
            if (commentDetail != null) {
                List<HostMsgData.CommentItem> commentItems = commentDetail.items;
                // At most two preview comments are shown; with three items and a replyCount of 5
                // the box holds two comment lines followed by the total-count line.
                if (commentItems == null || commentItems.size() == 0) {
                    commentContainer.setVisibility(View.GONE);
                } else {
                    commentContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < Math.min(commentItems.size(), 2); i++) {
                        TextView commentTV = buildCommentText(commentItems.get(i));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = DensityUtils.dp2px(8.0F);
                        commentContainer.addView(commentTV, lp);
                    }

                    if (commentDetail.replyCount > 2) {
                        TextView replyCountTV = buildReplyCountView(commentDetail.replyCount);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        commentContainer.addView(replyCountTV, lp);
                    }
                }

                // The like state is set only when comment details exist, so a message without them
                // keeps whatever like state the button last had.
                likeBtn.setLike(commentDetail);
            }
        }
    }

    /**
     * Converts the preview size to pixels at half scale (a 400 × 200 preview at density 3 gives
     * 600 × 300) and keeps it if both sides fit inside imgSize.
     */
    private void adjustImageSize(ExtraInfo.ContentExt ext) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int rawW = (int) (ext.getPreviewWidth() * density / 2);
        int rawH = (int) (ext.getPreviewHeight() * density / 2);
        int w = rawW, h = rawH;
        if(rawW <= imgSize && rawH <= imgSize) {
            imgTypeText.setVisibility(View.GONE);
        } else {
            // 宽高比大于 5:1 或小于 1:5 视为长图
            double whRatio = ((double) ext.getWidth() / ext.getHeight());
            if (whRatio > 5 || whRatio < 0.2) {
                // 长图按固定尺寸显示，并提醒用户
                h = imgSize;
                imgTypeText.setText(R.string.host_img_long);
                imgTypeText.setVisibility(View.VISIBLE);
                w = h;
            } else {
                // Other oversized images keep their preview aspect ratio: 600 × 300 has ratio 2,
                // so the width becomes imgSize and the height imgSize / 2.
                double fixedW = (double) rawW / rawH;
                if (rawW > rawH) {
                    w = imgSize;
                    h = (int) (w / fixedW);
                } else {
                    h = imgSize;
                    w = (int) (h * fixedW);
                }
                imgTypeText.setVisibility(View.GONE);
            }
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        imgView.setLayoutParams(lp);
    }
}
