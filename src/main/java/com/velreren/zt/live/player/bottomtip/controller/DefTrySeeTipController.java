/*
 * Drives the bottom tip shown during trial playback. It shows a message with tappable buy and
 * login words, later swaps that message for standalone buttons, and counts down the remaining
 * trial time. renderWith passes the bean to showOrHideTrySeeTip. That method picks a text variant
 * through confirmTipContentType and setTipContent. Each show*ContentTip variant stores the
 * purchase kind as a tag on mOperation, and setOperationContent and performOperation read that tag
 * later. One CountDownTimer at a time feeds the remaining time back into the bean and hands off to
 * the parent view when the trial ends.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefTrySeeTips;
import com.velreren.zt.live.player.player.BuyInfoCallback;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.LoginHelper;

import java.io.Serializable;

import org.velreren.android.corejar.model.BuyInfo;

public class DefTrySeeTipController extends BaseTipController<AbsDefTrySeeTips> implements View.OnClickListener {
    /**
     * Remaining-time threshold in ms. An animated render shows the text tip only above this value,
     * and the countdown uses it as the step for recording elapsed whole seconds.
     */
    private static final int MAX_TRY_SEE_COUNTDOWN_TIME = 10999;
    /**
     * Key for View.setTag(int, Object) on mOperation. The stored value is OPERATION_BUY_VIP or
     * OPERATION_BUY_VIDEO, and it links the text tip to the later button and click handling.
     */
    private static final int TAG_ID_OPERATION = 0x11001024;
    private static final long TIPS_SHOW_DURATION = 5000; // 5s
    private static final int COUNTDOWN_TIME_INTERVAL = 500; // 0.5s
    private static final int OPERATION_BUY_VIDEO = 2;
    private static final int OPERATION_BUY_VIP = 1;
    private AbsControllerView mParentView;
    private View mContentView;
    private TextView mTipContent;
    private TextView mLogin;
    private TextView mOperation;
    private Context mContext;
    private AbsDefTrySeeTips mBean;
    private int mTotalTrialTime; // 单位毫秒
    /**
     * Mirror of the mOperation tag, rewritten whenever the tag is set or a purchase is performed.
     */
    private int mCurrentOperation;
    /**
     * Elapsed trial time already counted, in ms, always grown by whole seconds inside onTick.
     */
    private int mRecordedTrialTime;
    private CountDownTimer mCountDownTimer;

    /**
     * Span placed over the buy word in the tip text. A tap flags the parent to refresh playback on
     * resume, then runs the same purchase path as the operation button.
     */
    private ClickableSpan mOperationClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            mParentView.setRefreshPlayOnResume(true);
            performOperation();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Green text with no underline and no shadow. A ForegroundColorSpan over the same
            // range is added as well when the text is built.
            ds.setColor(0xFF00CC36);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Span placed over the login word. A tap flags refresh-on-resume and then opens login.
     */
    private ClickableSpan mLoginClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            mParentView.setRefreshPlayOnResume(true);
            LoginHelper.startLogin(mContext);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFD4B27E);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    public DefTrySeeTipController(Context context, AbsControllerView parentView) {
        super(context);
        mContext = context;
        mParentView = parentView;

        // Inflated with a null parent, so the layout's root layout params are not applied here.
        // initWidgets must run before any render, because every later method uses the three text
        // views.
        mContentView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_try_see, null);
        initWidgets(mContentView);
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    protected Rect getRootViewMargin() {
        // Zero margins on every side.
        return new Rect();
    }

    @Override
    protected Rect getRootViewPadding(int screenOrientation) {
        return null;
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {

    }

    /**
     * Always returns 0, since showOrHideTrySeeTip does. When the operation is hidden, a second,
     * non-animated pass runs 5 s later. That pass reads the bean's remaining time again, which the
     * countdown keeps updating, and it swaps the text tip for the buttons.
     */
    @Override
    public int renderWith(AbsDefTrySeeTips data) {
        if (data.isOperationHidden()) {
            mTipContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOrHideTrySeeTip(false, data);
                }
            }, TIPS_SHOW_DURATION);
        }
        return showOrHideTrySeeTip(true, data);
    }

    private void initWidgets(View parent) {
        mTipContent = parent.findViewById(R.id.tipContent);
        mLogin = parent.findViewById(R.id.login);
        mOperation = parent.findViewById(R.id.operation);
        setOnClickListener();
    }

    /**
     * Stores the bean for the timer and the type check, and starts the countdown if time remains.
     * A repeated call does not restart a running timer. An animated call with more than 10999 ms
     * left shows the text tip. Any other call with more than 10000 ms left shows the buttons
     * instead. For example, 10500 ms left on an animated call falls to the button branch. At 10000
     * ms or less, neither branch runs and the visibility stays as it is.
     */
    private int showOrHideTrySeeTip(boolean animation, AbsDefTrySeeTips bean) {
        mBean = bean;
        mTotalTrialTime = mBean.getTrialTipsData().getTotalTime();
        int remainTime = mBean.getTrialTipsData().getRemainTime();
        if (remainTime > 0) {
            startTrySeeCountDownTimer();
        }

        if (animation && remainTime > MAX_TRY_SEE_COUNTDOWN_TIME) {
            int tipType = confirmTipContentType();
            // A value of -1 means no trial data, so the tip and buttons are left untouched.
            if (tipType != -1) {
                showTrySeeTipUI(tipType, mTotalTrialTime);
                hideOperationUI();
            }
        } else if (remainTime > 10000) {
            hideTrySeeTipUI();
            showOperationUI();
        }
        return 0;
    }

    private int showTrySeeTipUI(int type, int totalTrialTime) {
        // Transparent highlight so a tapped clickable span does not flash a background.
        mTipContent.setHighlightColor(getResColor(android.R.color.transparent));
        setViewInOrOutAnimation(mTipContent, true);
        return setTipContent(type, totalTrialTime);
    }

    private void hideTrySeeTipUI() {
        if (mTipContent == null) {
            return;
        }

        setViewInOrOutAnimation(mTipContent, false);
    }

    /**
     * Types come from confirmTipContentType. Type 5 shares the video-purchase text, and unknown
     * types leave the text unchanged and return 0.
     */
    private int setTipContent(int type, int totalTrialTime) {
        switch (type) {
            case 1:
                return showBuyVipAndLoginContentTip(totalTrialTime);
            case 2:
                return showBuyVideoAndLoginContentTip(totalTrialTime);
            case 3:
                return showBuyVipContentTip(totalTrialTime);
            case 4:
            case 5:
                return showBuyVideoContentTip(totalTrialTime);
            default:
                return 0;
        }
    }

    /**
     * Formats the message with the trial length in whole minutes and links both the buy-VIP word
     * and the login word. Each link is found by plain indexOf, so only the first occurrence of
     * each word is linked. If neither word appears, the text is set plainly. Returns the resulting
     * character count.
     */
    private int showBuyVipAndLoginContentTip(int totalTrialTime) {
        setOperationType(OPERATION_BUY_VIP);
        int min = convertoMin(totalTrialTime);
        String content = getResString(R.string.zt_live_tryseetip_buy_vip_and_login_content, String.valueOf(min));
        String operation = getResString(R.string.zt_live_buy_vip);
        String login = getResString(R.string.zt_live_login);
        int operationIndex = content.indexOf(operation);
        int loginIndex = content.indexOf(login);
        if (operationIndex == -1 && loginIndex == -1) {
            mTipContent.setText(content);
            return mTipContent.length();
        }
        SpannableString span = new SpannableString(content);
        if (operationIndex != -1) {
            span.setSpan(mOperationClickable, operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.color_theme)), operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (loginIndex != -1) {
            span.setSpan(mLoginClickable, loginIndex, loginIndex + login.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.color_theme)), loginIndex, loginIndex + login.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(span);
        return mTipContent.length();
    }

    /**
     * Guests with a non-1 tip type get the same text and operation as logged-in users. That text
     * has no login link.
     */
    private int showBuyVideoAndLoginContentTip(int totalTrialTime) {
        return showBuyVideoContentTip(totalTrialTime);
    }

    /**
     * Same flow as the VIP-and-login variant but with only the buy-VIP link. The operation tag is
     * set before the word search, so the button path works even when the text has no link.
     */
    private int showBuyVipContentTip(int totalTrialTime) {
        setOperationType(OPERATION_BUY_VIP);
        int min = convertoMin(totalTrialTime);
        String content = getResString(R.string.zt_live_tryseetip_buy_vip_content, String.valueOf(min));
        String operation = getResString(R.string.zt_live_buy_vip);
        int operationIndex = content.indexOf(operation);
        if (operationIndex == -1) {
            mTipContent.setText(content);
            return mTipContent.length();
        }
        SpannableString span = new SpannableString(content);
        span.setSpan(mOperationClickable, operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.color_theme)), operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(span);
        return mTipContent.length();
    }

    /**
     * Sets the per-video purchase operation and links the current-video buy word in the formatted
     * message.
     */
    private int showBuyVideoContentTip(int totalTrialTime) {
        setOperationType(OPERATION_BUY_VIDEO);
        int min = convertoMin(totalTrialTime);
        String content = getResString(R.string.zt_live_tryseetip_buy_video_content, String.valueOf(min));
        String operation = getResString(R.string.zt_live_buy_current_video);
        int operationIndex = content.indexOf(operation);
        if (operationIndex == -1) {
            mTipContent.setText(content);
            return mTipContent.length();
        }
        SpannableString span = new SpannableString(content);
        span.setSpan(mOperationClickable, operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getContentView().getContext().getResources().getColor(R.color.color_theme)), operationIndex, operationIndex + operation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(span);
        return mTipContent.length();
    }

    /**
     * Hides the buttons immediately, without the fade used elsewhere.
     */
    private void hideOperationUI() {
        if (mLogin == null || mOperation == null) {
            return;
        }
        mLogin.setVisibility(View.GONE);
        mOperation.setVisibility(View.GONE);
    }

    private void showOperationUI() {
        setOperationContent();
        // The login button fades in only for guests and fades out for logged-in users.
        setViewInOrOutAnimation(mLogin, !LoginHelper.isLogin());
    }

    private void setOperationContent() {
        // The tag is read as a boxed Integer so the null case (no text variant rendered yet) hides
        // the button instead of failing.
        Integer operationTag = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        boolean visible = true;

        if (operationTag != null && operationTag == OPERATION_BUY_VIP) {
            mOperation.setText(R.string.zt_live_buy_vip);
        } else if (operationTag != null && operationTag == OPERATION_BUY_VIDEO) {
            mOperation.setText(R.string.zt_live_buy_current_video);
        } else {
            visible = false;
        }
        setViewInOrOutAnimation(mOperation, visible);
    }

    /**
     * 250 ms alpha fade. A fade-out sets GONE only when its animation ends.
     */
    private void setViewInOrOutAnimation(View view, boolean in) {
        if (view == null) {
            return;
        }
        if (in) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0.0f);
            // Clears the listener because view.animate() keeps the same animator per view. Without
            // this, a listener left over from an earlier fade-out would set GONE when this fade-in
            // ends.
            view.animate().alpha(1.0f).setDuration(250).setListener(null);
        } else {
            view.setAlpha(1.0f);
            view.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private int getResColor(int resId) {
        // Resolved through the tip view's context, so this needs initWidgets to have run first.
        return ContextCompat.getColor(mTipContent.getContext(), resId);
    }

    private String getResString(int resId, Object... formatArgs) {
        return mTipContent.getResources().getString(resId, formatArgs);
    }

    private int convertoMin(int millis) { // 毫秒向上取整为分钟
        // For whole-second values this is a ceiling. For example, 360000 gives 6, 361000 gives 7,
        // and 0 gives 0.
        return (millis + 59000) / 60000;
    }

    // -1 无试看数据，1 游客且tipType为1，2 游客且tipType不为1，3 登录用户且tipType为1，4 登录用户且tipType不为1
    private int confirmTipContentType() {
        // A value of -1 tells showOrHideTrySeeTip to skip the text tip.
        if (mBean.getTrialTipsData() == null) {
            return -1;
        }

        if (!LoginHelper.isLogin()) {
            if (mBean.getTrialTipsData().getTipType() == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (mBean.getTrialTipsData().getTipType() == 1) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons flag refresh-on-resume before leaving the player for login or payment.
        mParentView.setRefreshPlayOnResume(true);
        if (v == mLogin) {
            LoginHelper.startLogin(mContext);
        } else if (v == mOperation) {
            performOperation();
        }
    }

    private void performOperation() {
        // Unboxes the tag set by setOperationType, which runs whenever a text variant is rendered.
        mCurrentOperation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (mCurrentOperation == OPERATION_BUY_VIP) {
            buyVip();
        } else if (mCurrentOperation == OPERATION_BUY_VIDEO) {
            buyVideo();
        }
    }

    private void buyVip() {
        // Stops playback, then opens the VIP cashier scoped to the current album.
        mParentView.stopPlay(false);
        QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.VIP);
        payConfig.setAlbumId(mParentView.getPlayData().getAlbumId());
        LoginHelper.startPay(mContext, payConfig);
    }

    private void buyVideo() {
        // Stops playback and requests purchase info. The callback passes on a result only when it
        // arrives under the one key checked here and is a BuyInfo. A null bundle or value is
        // ignored, and onFail does nothing.
        mParentView.stopPlay(false);
        mParentView.requestContentBuy(new BuyInfoCallback() {
            @Override
            public void onBuyInfo(Bundle data, String key) {
                if (data == null) {
                    return;
                }
                Serializable buyInfoSerializable = data.getSerializable(key);
                if (buyInfoSerializable == null) {
                    return;
                }
                if (TextUtils.equals(key, "key_iqiyi_buy_info") && buyInfoSerializable instanceof BuyInfo) {
                    mParentView.getLivePlayer().processTrySeeBuyInfo((BuyInfo) buyInfoSerializable);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Tag and field are written together so performOperation and setOperationContent see the same
     * operation.
     */
    private void setOperationType(int operationType) {
        mOperation.setTag(TAG_ID_OPERATION, operationType);
        mCurrentOperation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
    }

    public void setOnClickListener() {
        mLogin.setOnClickListener(this);
        mOperation.setOnClickListener(this);
    }

    private void startTrySeeCountDownTimer() {
        // Starts at most one timer. stopTrySeeCountDownTimer must clear the field before a new one
        // can be made.
        if (mBean.getTrialTipsData().getRemainTime() <= 0) {
            return;
        }
        if (mCountDownTimer != null) {
            return;
        }
        mCountDownTimer = new CountDownTimer(mBean.getTrialTipsData().getRemainTime(), COUNTDOWN_TIME_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is measured as total minus remaining, so it includes trial time
                // watched before this timer began. For example, with total 300000, remaining
                // 289000 and recorded 0, the elapsed time is 11000, which is over 10999, so
                // recorded becomes 11000. Under 1 s remaining, recorded jumps to the total rounded
                // down to a whole second.
                if (mTotalTrialTime - millisUntilFinished - mRecordedTrialTime > MAX_TRY_SEE_COUNTDOWN_TIME || millisUntilFinished < 1000) {
                    int dif;
                    if (millisUntilFinished < 1000) {
                        dif = (mTotalTrialTime - mRecordedTrialTime) / 1000;
                    } else {
                        dif = (int) (mTotalTrialTime - millisUntilFinished - mRecordedTrialTime) / 1000;
                    }
                    mRecordedTrialTime += dif * 1000;
                }
                // Writes the live remaining time back into the bean so a later render sees the
                // current value.
                mBean.getTrialTipsData().updateRemainTime((int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Hides the tip and buttons and releases the timer before the parent reacts to the
                // timeout.
                hideTrySeeLayoutUI();
                if (mParentView != null) {
                    mParentView.onTrialTimeout(false, 0);
                }
            }
        };
        mCountDownTimer.start();
    }

    public void stopTrySeeCountDownTimer() {
        // Nulling the field lets startTrySeeCountDownTimer create a fresh timer on the next
        // render.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void hideTrySeeLayoutUI() {
        hideTrySeeTipUI();
        hideOperationUI();
        stopTrySeeCountDownTimer();
    }
}
