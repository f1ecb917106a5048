/*
 * Callbacks the reply float fires on like or diss toggles and after its closing slide.
 */
package com.iqiyi.danmaku.halfplayer.tab.floatView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;

import org.teldetix.video.social.ReportRequest;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

/**
 * 半屏弹幕交互浮层
 */
public class HalfFloatView extends FrameLayout implements View.OnClickListener {

    private TextView nameText;
    private TextView contentText;
    private View likeButton;
    private View dissButton;
    private TextView likeCountText;
    private TextView dissCountText;
    private TextView timeText;
    /**
     * Receives like and diss changes plus the close callback; hideFloat does nothing while this is
     * null.
     */
    private HalfFloatListener listener;
    private QiyiDraweeView avatarView;
    private ImageView likeIcon;
    private ImageView dissIcon;
    private ImageView starVerifiedIcon;
    private View replyView;
    private View starLine;
    private View starIcon;
    private LottieAnimationView likeAnimView;
    /**
     * The reply being shown, set by bindData; updateCount and submitReport change or read it
     * without a null check.
     */
    private HalfReplyModel reply;
    /**
     * True while the report panel is the visible one; hideFloat uses it to decide which panel to
     * slide out.
     */
    private boolean reportShown;
    private View reportButton;
    /**
     * Supplies the cid, album and tv ids for pingbacks; while it is null, all statistics are
     * skipped.
     */
    private DanmakuPlayerInfo invoker;
    private View reportView;

    //举报理由文案与对应的举报理由id
    private int[][] reportReasonCodes = new int[][]{
            {R.string.player_danmaku_report_res_spoiler, 2},
            {R.string.player_danmaku_report_res_abuse, 5},
            {R.string.player_danmaku_report_res_sexy, 4},
            {R.string.player_danmaku_report_res_ad, 3},
            {R.string.player_danmaku_report_res_no_use, 6},
            {R.string.player_danmaku_report_res_other, 7}
    };

    /**
     * 未登录时收起回复浮层，并在动画结束后拉起登录
     */
    private boolean checkLogin() {
        // A logged-out user sees the reply panel slide away in mode 2, which calls
        // onAnimationFinished at the end and then opens the login page; returning false makes the
        // caller drop the tap.
        if(!PassportUtils.isAutoLogin()) {
            slideViews(replyView, null, ScreenUtils.dip2px(173), 0, 2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inflates the reply panel at a fixed 173dp height along the bottom edge. The same height is
     * used as the slide distance everywhere, so changing one requires changing the other.
     */
    private void initReplyView() {
        replyView = LayoutInflater.from(getContext()).inflate(R.layout.half_reply, null);
        // The panel takes its own clicks, so taps on its empty areas are used up here instead of
        // reaching the backdrop's hide handler.
        replyView.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(173));
        params.gravity = Gravity.BOTTOM;
        addView(replyView, params);
        reportButton = replyView.findViewById(R.id.half_btn_report);
        reportButton.setOnClickListener(this);
        starLine = replyView.findViewById(R.id.half_reply_star_line);
        starIcon = replyView.findViewById(R.id.half_reply_star_icon);
        nameText = replyView.findViewById(R.id.half_reply_name);
        contentText = replyView.findViewById(R.id.half_reply_content);
        likeButton = replyView.findViewById(R.id.half_reply_like);
        likeButton.setOnClickListener(this);
        dissButton = replyView.findViewById(R.id.half_reply_shit);
        dissButton.setOnClickListener(this);
        // The two count labels share this asset font; the time label gets a different one further
        // down.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "POL-regular.ttf");
        likeCountText = replyView.findViewById(R.id.half_reply_like_count);
        likeCountText.setTypeface(typeface);
        dissCountText = replyView.findViewById(R.id.half_reply_shit_count);
        dissCountText.setTypeface(typeface);
        likeIcon = replyView.findViewById(R.id.half_reply_like_icon);
        likeAnimView = replyView.findViewById(R.id.half_reply_like_lottie);
        // The like state becomes selected only when the Lottie animation ends, not when it is
        // tapped. While the animation plays, likeIcon is still unselected.
        likeAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The static icon is hidden so that the animation draws in its place.
                if (likeIcon != null) {
                    likeIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A finished animation leaves the icon visible and selected, which becomes the
                // liked state.
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        dissIcon = replyView.findViewById(R.id.half_reply_shit_icon);
        timeText = replyView.findViewById(R.id.half_reply_time);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DINOffcPro-CondBold.ttf");
        timeText.setTypeface(typeface);
        starVerifiedIcon = replyView.findViewById(R.id.half_reply_star_v);
        avatarView = replyView.findViewById(R.id.half_reply_avatar);
    }

    private void initReportView() {
        // The report panel is 257dp tall, matching the distance used for its slides in onClick and
        // hideFloat.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(257));
        params.gravity = Gravity.BOTTOM;
        reportView = LayoutInflater.from(getContext()).inflate(R.layout.half_report, null);
        reportView.findViewById(R.id.half_btn_cancel).setOnClickListener(this);
        // Starts hidden; slideViews makes it visible when the report button is tapped.
        reportView.setVisibility(View.GONE);
        // Keeps taps on the report panel from falling through to the backdrop, which would close
        // the float.
        reportView.setOnClickListener(this);
        reportView.findViewById(R.id.half_report_jt).setOnClickListener(this);
        reportView.findViewById(R.id.half_report_yzmm).setOnClickListener(this);
        reportView.findViewById(R.id.half_report_mgsq).setOnClickListener(this);
        reportView.findViewById(R.id.half_report_gg).setOnClickListener(this);
        reportView.findViewById(R.id.half_report_wyy).setOnClickListener(this);
        reportView.findViewById(R.id.half_report_other).setOnClickListener(this);
        addView(reportView, params);
    }

    private void initView() {
        // The whole overlay is clickable; onClick treats a tap that reaches this view itself as a
        // request to close.
        setOnClickListener(this);
        // ARGB colour with alpha 0x4D, giving a dim translucent backdrop over the player.
        setBackgroundColor(Color.parseColor("#4D01050D"));
        initReplyView();
        initReportView();
    }

    @Override
    public void onClick(View v) {
        // Report: the reply panel drops 173dp while the report panel rises from 257dp below.
        if (v.getId() == R.id.half_btn_report) {
            if(!checkLogin()) return;
            reportShown = true;
            sendActionStatistics("608241_report");
            slideViews(replyView, reportView, ScreenUtils.dip2px(173), ScreenUtils.dip2px(257));
        } else if (v.getId() == R.id.half_btn_cancel) {
            // Cancel reverses the report slide and brings the reply panel back up.
            reportShown = false;
            slideViews(reportView, replyView, ScreenUtils.dip2px(257), ScreenUtils.dip2px(173));
        } else if (v.getId() == R.id.half_reply_shit) {
            if(!checkLogin()) return;
            // Diss toggles immediately. Selecting it adds 1 to the diss count, clearing it
            // subtracts 1, and the listener gets the new state.
            dissIcon.setSelected(!dissIcon.isSelected());
            if (dissIcon.isSelected()) {
                sendActionStatistics("608241_diss");
                updateCount(false, 1);
            } else {
                updateCount(false, -1);
            }
            if (null != listener) {
                listener.onDissChanged(dissIcon.isSelected());
            }

            //如果已点赞或点赞动画播放中，则取消点赞
            if (dissIcon.isSelected() && (likeIcon.isSelected() || likeAnimView.isAnimating())) {
                // Clearing a like that is selected, or still animating, removes the point it
                // added. The like tap adds that point before the animation finishes, so the count
                // drops by 1 in both cases.
                likeIcon.setSelected(false);
                likeAnimView.setVisibility(GONE);
                // Cancelling fires onAnimationCancel, which makes the static icon visible again
                // (now unselected).
                likeAnimView.cancelAnimation();
                updateCount(true, -1);
                if (null != listener) {
                    listener.onLikeChanged(false);
                }
            }
        } else if (v.getId() == R.id.half_reply_like) {
            if(!checkLogin()) return;
            // The listener is told the new like state before the check on a running animation
            // below.
            if (null != listener) {
                listener.onLikeChanged(!likeIcon.isSelected());
            }

            if (!likeIcon.isSelected()) {
                // A second tap during the animation adds nothing: the first tap has already
                // counted it, and the icon is not yet selected.
                if (likeAnimView.isAnimating()) {
                    return;
                }
                // Liking counts at once (+1) but only shows as selected when the animation ends.
                // Any existing diss is removed, with its count reduced by 1.
                likeAnimView.setVisibility(VISIBLE);
                likeAnimView.playAnimation();

                //如果已踩，则取消踩
                if (dissIcon.isSelected()) {
                    dissIcon.setSelected(false);
                    updateCount(false, -1);

                    if (null != listener) {
                        listener.onDissChanged(false);
                    }
                }

                sendActionStatistics("608241_like");
                updateCount(true, 1);
            } else {
                // Unliking removes the point and hides the animation view, leaving only the
                // unselected static icon.
                updateCount(true, -1);
                likeAnimView.setVisibility(GONE);
                likeIcon.setSelected(false);
            }
        } else if (v.getId() == R.id.half_report_gg) {
            // Each report button passes a row index (0 to 5) into reportReasonCodes; submitReport
            // sends that row's reason id, not the index itself.
            submitReport(3);
        } else if (v.getId() == R.id.half_report_jt) {
            submitReport(0);
        } else if (v.getId() == R.id.half_report_mgsq) {
            submitReport(2);
        } else if (v.getId() == R.id.half_report_wyy) {
            submitReport(4);
        } else if (v.getId() == R.id.half_report_yzmm) {
            submitReport(1);
        } else if (v.getId() == R.id.half_report_other) {
            submitReport(5);
        } else if (v == this) {
            // Only a tap on the bare backdrop reaches this branch; the panels take their own taps.
            hideFloat();
        }
    }

    /**
     * Needed before any pingback is sent; the statistics calls check it for null.
     */
    public void setInvoker(DanmakuPlayerInfo invoker) {
        this.invoker = invoker;
    }

    /**
     * Without a listener, hideFloat has no effect and no change callbacks are delivered.
     */
    public void setListener(HalfFloatListener listener) {
        this.listener = listener;
    }

    public HalfFloatView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HalfFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HalfFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Slides the reply panel up from 173dp below into view, clears the report flag, and sends a
     * display pingback when the invoker and reply are both set. The report panel is not touched
     * here.
     */
    public void hideReply() {
        reportShown = false;
        // With no outgoing view, only the incoming slide runs. Mode 0 means 250ms and no finish
        // callback.
        slideViews(null, replyView, 0, ScreenUtils.dip2px(173));
        if (invoker != null && reply != null) {
            DanmakuPingbackHelper.sendPlayFullPingback("halfply_dmlayer", "block-dmt", ""
                    , reply.getReplyId(), invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
        }
    }

    /**
     * Sends a click pingback for the given seat when both invoker and reply are set. For the like
     * and diss seats, a second pingback goes out with the seat name barrage_like or barrage_diss.
     */
    private void sendActionStatistics(String rseat) {
        if (null != invoker && null != reply) {
            DanmakuPingbackHelper.sendClickPingback("halfply_dmlayer", "block-dmt",
                    rseat, reply.getReplyId(), invoker.getCid() + "",
                    invoker.getAlbumId(), invoker.getTvId());
            //赞/踩在新pingback埋一份
            if (rseat == "608241_diss" || rseat == "608241_like") {
                String seat = rseat == "608241_like" ? "barrage_like" : "barrage_diss";
                PingbackHelper.sendSeatPingback("halfply_dmlayer",
                        "block-dmt", rseat, seat, invoker.getTvId(), reply.getReplyId());
            }
        }
    }

    /**
     * Slides whichever panel is showing down by its own height in mode 1 (200ms). At the end,
     * onAnimationFinished is called.
     */
    public void hideFloat() {
        if (null != listener) {
            if (reportShown) {
                slideViews(reportView, null, ScreenUtils.dip2px(257), 0, 1);
            } else {
                slideViews(replyView, null, ScreenUtils.dip2px(173), 0, 1);
            }
        }
    }

    private void submitReport(int idx) {
        // The reporter id stays empty when not auto-logged in; the request is sent in either case.
        String uid = "";
        if(PassportUtils.isAutoLogin()) {
            uid = PassportUtils.getUserId();
        }
        ReportRequest reportRequest = new ReportRequest();
        // Sends reporter id, author id, reply id, the reason id from column 1 of the chosen row,
        // and the content. For example, idx 0 sends reason id 2. No callback is passed.
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), reportRequest, null,
                uid, reply.getUserId(), reply.getReplyId(), "",
                reportReasonCodes[idx][1], reply.getContent(), "");
        // The success toast appears as soon as the request is dispatched, without waiting for any
        // response.
        PromptUtils.showAppToastResourceWithDuration(R.string.player_danmaku_report_success,
                Toast.LENGTH_SHORT);
        hideFloat();
    }

    /**
     * Adds diff to the like or the diss count, but never lets it go below zero. A count of zero
     * shows the text label instead of the number. For example, likeCount 1 with diff -1 becomes 0
     * and shows 赞, and 0 with diff -1 stays 0.
     */
    private void updateCount(boolean like, int diff) {
        if (like) {
            reply.setLikeCount(Math.max(reply.getLikeCount() + diff, 0));
            if (reply.getLikeCount() != 0) {
                likeCountText.setText("" + reply.getLikeCount());
            } else {
                likeCountText.setText("赞");
            }
        } else {
            reply.setDissCount(Math.max(reply.getDissCount() + diff, 0));
            if (reply.getDissCount() != 0) {
                dissCountText.setText("" + reply.getDissCount());
            } else {
                dissCountText.setText("踩");
            }
        }
    }

    //样式立即生效，数据在post中延后绑定
    public void bindData(final HalfReplyModel model) {
        // The reply is stored and the star or normal style applied at once, so clicks already see
        // the new model. The text fields are filled only after the post runs.
        reply = model;
        switch (model.getType()) {
            case STAR:
                applyStyle(true);
                break;
            case TOPIC:
            case NORMAL:
                applyStyle(false);
                break;
        }
        // Runs on the view's message queue after the current work, using the type captured from
        // the model.
        post(new Runnable() {
            @Override
            public void run() {
                bindData(model.getType());
            }
        });
    }

    /**
     * Fills the name, content, counts, time, like and diss state, and avatar from reply. The
     * zero-count label rule is the same as in updateCount.
     */
    private void bindData(HalfTypeEnum halfType) {
        nameText.setText(reply.getName());
        if (halfType == HalfTypeEnum.TOPIC) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.half_reply_topic_icon);
            // For TOPIC, a single space at index 0 carries the topic icon span (38x21dp, 6dp right
            // margin). The content is appended after it, so it sits outside the span.
            ssb.append(" ");
            drawable.setBounds(0, 0, ScreenUtils.dip2px(38), ScreenUtils.dip2px(21));
            MarginImageSpan span = new MarginImageSpan(drawable,
                    0, ScreenUtils.dip2px(6));
            ssb.setSpan(span, 0, 1, 1);
            ssb.append(reply.getContent());
            contentText.setText(ssb);
        } else {
            contentText.setText(reply.getContent());
        }
        if (reply.getLikeCount() != 0) {
            likeCountText.setText(String.format("%d", reply.getLikeCount()));
        } else {
            likeCountText.setText("赞");
        }
        if (reply.getDissCount() != 0) {
            dissCountText.setText(String.format("%d", reply.getDissCount()));
        } else {
            dissCountText.setText("踩");
        }
        timeText.setText(reply.getTime());
        // The diss state is restored without animation, straight from the model's dissed flag.
        dissIcon.setSelected(reply.isDissed());
        if (reply.isLiked()) {
            // A liked reply shows the animation parked on its last frame and the icon selected,
            // without playing anything.
            likeAnimView.setVisibility(VISIBLE);
            likeAnimView.setFrame((int) likeAnimView.getMaxFrame());
        } else {
            likeAnimView.setVisibility(GONE);
        }
        likeIcon.setSelected(reply.isLiked());
        avatarView.setImageURI(reply.getAvatarUrl());
    }

    /**
     * Switches name colour, weight and avatar border between the star look (gold, bold, 1dp
     * border) and the normal look (translucent white, regular, no border). It also swaps the panel
     * and button backgrounds.
     */
    private void applyStyle(boolean star) {
        nameText.setTextColor(Color.parseColor(star ? "#FFB544" : "#66FFFFFF"));
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // The border width changes only when the avatar hierarchy already has rounding params;
        // without them, only the text and backgrounds change.
        if (null != roundingParams) {
            if (star) {
                nameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                roundingParams.setBorderWidth(ScreenUtils.dip2px(1));
            } else {
                nameText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                roundingParams.setBorderWidth(0);
            }
            hierarchy.setRoundingParams(roundingParams);
            avatarView.setHierarchy(hierarchy);
        }

        starIcon.setVisibility(star ? VISIBLE : GONE);
        starLine.setVisibility(star ? VISIBLE : GONE);
        starVerifiedIcon.setVisibility(star ? VISIBLE : GONE);
        replyView.setBackground(getResources().getDrawable(star ? R.drawable.half_reply_background_star : R.drawable.half_reply_background));
        likeButton.setBackground(getResources().getDrawable(star ? R.drawable.half_reply_btn_bg_star :
                R.drawable.half_reply_btn_bg));
        dissButton.setBackground(getResources().getDrawable(star ? R.drawable.half_reply_btn_bg_star :
                R.drawable.half_reply_btn_bg));
        reportButton.setBackground(getResources().getDrawable(star ? R.drawable.half_reply_btn_bg_star :
                R.drawable.half_reply_btn_bg));
    }

    /**
     * Mode 0: a 250ms slide with no finish callback.
     */
    private void slideViews(View from, View to, final int fromHeight, final int toHeight) {
        slideViews(from, to, fromHeight, toHeight, 0);
    }

    /**
     * Animates from 0 to 1. The from view moves down to fromHeight, then is hidden and reset. The
     * to view moves from toHeight up to 0. Modes 1 and 2 last 200ms and call onAnimationFinished
     * at the end, and mode 2 then opens login.
     */
    private void slideViews(final View from, final View to, final int fromHeight, final int toHeight, final int mode) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1f);
        if (mode == 0) {
            va.setDuration(250);
        } else {
            va.setDuration(200);
        }
        // The incoming view is made visible before the first frame, so it appears already offset
        // by toHeight.
        if (null != to) {
            to.setVisibility(VISIBLE);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (null != from) {
                    from.setTranslationY(value * fromHeight);
                    // The end is detected by the update that reports exactly 1.0. Resetting
                    // translation after hiding leaves the view at rest for its next slide.
                    if (value == 1.0f) {
                        from.setVisibility(View.GONE);
                        from.setTranslationY(0);
                    }
                }
                if (null != to) {
                    to.setTranslationY(toHeight * (1f - value));
                }
                // The finish callback, and the login in mode 2, both depend on listener being
                // non-null.
                if (mode != 0) {
                    if (value == 1.0f && null != listener) {
                        listener.onAnimationFinished();
                        if(mode == 2) {
                            PassportUtils.openLitePassport(getContext());
                        }
                    }
                }
            }
        });
        va.start();
    }
}
