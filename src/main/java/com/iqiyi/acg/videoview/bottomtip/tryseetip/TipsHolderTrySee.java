/*
 * Drives the trial-viewing bottom tip. showTrySeeTipUI formats a message from the trial type and
 * length, makes its buy, coupon or login words tappable, and tags the operation button with the
 * matching operation. showOperationUI then fades that button and the login button in or out. Taps
 * on the words or buttons go to the TrySeePresenter. When a bean has its operation hidden,
 * renderWith runs a ten-second timer whose completion sets tipContentHasShow and asks the
 * presenter to update the tip with false. resetHasShowTrySeeOperation clears that flag and cancels
 * the timer.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class TipsHolderTrySee extends PlayerBaseTipsHolder<IPanelPieceBean.AbsBottomTipsTrySee> implements View.OnClickListener, TrySeeTipView {

    /**
     * Operation codes kept as a view tag on mOperation. Video purchase and coupon use both lead to
     * buyContent.
     */
    private static final int OPERATION_BUY_VIP = 1;
    private static final int OPERATION_BUY_VIDEO = 2;
    private static final int OPERATION_USE_COUPON = 3;
    private static final int TIPS_SHOW_DURATION = 10 * 1000; // MS

    /**
     * Key of the view tag holding the operation code. setOperationType writes it, and
     * performOperation and setOperationContent read it.
     */
    private static final int TAG_ID_OPERATION = 285216804;

    private TextView mTipContent;
    private TextView mLogin;
    private TextView mOperation;

    /**
     * Created on the first render with operation hidden and reused afterwards. Its single listener
     * reads the mTrySeeData field, so it always sees the latest stored bean.
     */
    private ValueAnimator     mValueAnimator;

    private TrySeePresenter mPresenter;

    /**
     * Last bean rendered with its operation hidden; the timer's end callback hands it to the
     * presenter.
     */
    private IPanelPieceBean.AbsBottomTipsTrySee mTrySeeData;

    /**
     * Span over the buy or coupon words inside the tip text. Tapping it runs the same operation as
     * the operation button.
     */
    private ClickableSpan mOperationClickable = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            performOperation();
        }

        // Draws the span in the highlight color without underline or shadow, so it reads as
        // colored text.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#8A61FF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Span over the login word, which calls the presenter's login when a presenter is set.
     */
    private ClickableSpan mLoginClickable = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (mPresenter != null) {
                mPresenter.login();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#8A61FF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * super runs initWidgets before mPresenter is assigned, so the presenter is only available
     * once this constructor finishes.
     */
    public TipsHolderTrySee(View contentView, TrySeePresenter presenter) {
        super(contentView);
        mPresenter = presenter;
    }

    /**
     * 按当前操作类型执行购买VIP、购买视频或使用观影券
     */
    private void performOperation() {
        // The tag stays null until a show*ContentTip method has run. In that case a tap does
        // nothing.
        Integer operation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (operation != null && mPresenter != null) {
            if (operation == OPERATION_BUY_VIP) {
                mPresenter.buyVip();
            } else if (operation == OPERATION_BUY_VIDEO || operation == OPERATION_USE_COUPON) {
                mPresenter.buyContent();
            }
        }
    }

    /**
     * Reads the operation chosen by the last showTrySeeTipUI. With no tag, or an unlisted code,
     * isShowOperation stays false and the button fades out.
     */
    private void setOperationContent() {
        Integer operation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        boolean isShowOperation = false;
        if (operation != null) {
            switch (operation) {
                case OPERATION_BUY_VIP:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_buy_vip));
                    // The buy-VIP button appears only when both UserInfoModule checks return
                    // false. Video purchase and coupon use always show their button.
                    isShowOperation = !UserInfoModule.J() && !UserInfoModule.F();
                    break;
                case OPERATION_BUY_VIDEO:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_buy_current_video));
                    isShowOperation = true;
                    break;
                case OPERATION_USE_COUPON:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_use_coupon_watch));
                    isShowOperation = true;
                    break;
            }
        }

        setViewInOrOutAnimation(mOperation, isShowOperation);
    }

    private void setOperationType(int operationType) {
        mOperation.setTag(TAG_ID_OPERATION, Integer.valueOf(operationType));
    }

    /**
     * Types 1 and 3 get VIP messages, types 2, 4 and 5 get buy-video messages, and types 6, 15 and
     * 16 get coupon messages. Only types 1 and 2 also make the login word tappable. Any other type
     * changes neither the text nor the operation tag, so the previous ones remain.
     */
    private void setTipContent(int tryType, int tryTime) {
        switch (tryType) {
            case 1:
                showBuyVipAndLoginContentTip(tryTime);
                break;
            case 2:
                showBuyVideoAndLoginContentTip(tryTime);
                break;
            case 3:
                showBuyVipContentTip(tryTime);
                break;
            case 4:
            case 5:
                showBuyVideoContentTip(tryTime);
                break;
            case 6:
            case 15:
            case 16:
                showUseCouponContentTip(tryTime);
                break;
            default:
                break;
        }
    }

    /**
     * Fades over 250 ms. A fade-in clears the listener left by an earlier fade-out, since the
     * view's property animator keeps its listener and would otherwise set GONE at the end of the
     * fade-in. A fade-out ends with GONE, so the view no longer takes space or taps.
     */
    private void setViewInOrOutAnimation(final View view, boolean isIN) {
        if (view == null) {
            return;
        }

        if (isIN) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250).setListener(null);
        } else {
            view.setAlpha(1f);
            view.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 购买当前视频或登录看
     */
    private void showBuyVideoAndLoginContentTip(int tryTime) {
        // Tags the operation before formatting, so the button keeps working even if the message
        // ends up as plain text.
        setOperationType(OPERATION_BUY_VIDEO);

        // Milliseconds to whole minutes, truncated. For example, 360000 gives 6, 90000 gives 1,
        // and anything under 60000 gives 0.
        int tryTimeMinute = tryTime / 60 / 1000;
        String content = mTipContent.getResources().getString(R.string.player_tryseetip_buy_video_and_login_content, tryTimeMinute + "");

        String buyText = mTipContent.getResources().getString(R.string.player_buy_current_video);
        // indexOf finds only the first occurrence, so a repeated word is tappable in one place.
        int buyTextIndex = content.indexOf(buyText);
        String loginText = mTipContent.getResources().getString(R.string.player_login);
        int loginTextIndex = content.indexOf(loginText);

        // If the formatted message contains neither the buy words nor the login word, it is shown
        // as plain text with nothing tappable.
        if (buyTextIndex == -1 && loginTextIndex == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString spannableString = new SpannableString(content);
        if (buyTextIndex != -1) {
            spannableString.setSpan(mOperationClickable, buyTextIndex, buyTextIndex + buyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (loginTextIndex != -1) {
            spannableString.setSpan(mLoginClickable, loginTextIndex, loginTextIndex + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A TextView only passes taps to ClickableSpans when LinkMovementMethod is set.
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * 购买当前视频看
     */
    private void showBuyVideoContentTip(int tryTime) {
        setOperationType(OPERATION_BUY_VIDEO);

        int tryTimeMinute = tryTime / 60 / 1000;
        String content = mTipContent.getResources().getString(R.string.player_tryseetip_buy_video_content, tryTimeMinute + "");

        String buyText = mTipContent.getResources().getString(R.string.player_buy_current_video);
        int buyTextIndex = content.indexOf(buyText);

        if (buyTextIndex == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(mOperationClickable, buyTextIndex, buyTextIndex + buyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * 试看一定时长完整版需要买vip看或者登陆看
     */
    private void showBuyVipAndLoginContentTip(int tryTime) {
        // Tagged as VIP purchase, so both the tappable words and the operation button end in
        // buyVip.
        setOperationType(OPERATION_BUY_VIP);

        int tryTimeMinute = tryTime / 60 / 1000;
        String content = mTipContent.getResources().getString(R.string.player_tryseetip_buy_vip_and_login_content, tryTimeMinute + "");

        String buyVipText = mTipContent.getResources().getString(R.string.player_buy_vip);
        String loginText = mTipContent.getResources().getString(R.string.player_login);
        int buyVipTextIndex = content.indexOf(buyVipText);
        int loginTextIndex = content.indexOf(loginText);

        if (buyVipTextIndex == -1 && loginTextIndex == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString spannableString = new SpannableString(content);
        if (buyVipTextIndex != -1) {
            spannableString.setSpan(mOperationClickable, buyVipTextIndex, buyVipTextIndex + buyVipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (loginTextIndex != -1) {
            spannableString.setSpan(mLoginClickable, loginTextIndex, loginTextIndex + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * 试看一定时长完整版需要vip看
     */
    private void showBuyVipContentTip(int tryTime) {
        setOperationType(OPERATION_BUY_VIP);

        int tryTimeMinute = tryTime / 60 / 1000;
        String content = mTipContent.getResources().getString(R.string.player_tryseetip_buy_vip_content, tryTimeMinute + "");

        String buyVipText = mTipContent.getResources().getString(R.string.player_buy_vip);

        int buyVipTextIndex = content.indexOf(buyVipText);

        if (buyVipTextIndex == -1) {
            mTipContent.setText(content);
            return;
        }


        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(mOperationClickable, buyVipTextIndex, buyVipTextIndex + buyVipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * 使用观影券看
     */
    private void showUseCouponContentTip(int tryTime) {
        // Coupon use shares the buyContent call with video purchase in performOperation.
        setOperationType(OPERATION_USE_COUPON);

        int tryTimeMinute = tryTime / 60 / 1000;
        String content = mTipContent.getResources().getString(R.string.player_tryseetip_use_coupon_content, tryTimeMinute + "");

        String useCouponText = mTipContent.getResources().getString(R.string.player_use_coupon_watch);

        int useCouponTextIndex = content.indexOf(useCouponText);

        if (useCouponTextIndex == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(mOperationClickable, useCouponTextIndex, useCouponTextIndex + useCouponText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * True only after a renderWith timer has run its full ten seconds, and until
     * resetHasShowTrySeeOperation is called.
     */
    @Override
    public boolean hasShowOperationUI() {
        return tipContentHasShow;
    }

    /**
     * 隐藏操作UI，保留提示内容
     */
    @Override
    public void hideOperationUI() {
        // Hides both buttons at once without a fade and leaves the message visible. Nothing
        // happens unless both views were found.
        if (mLogin != null && mOperation != null) {
            mLogin.setVisibility(View.GONE);
            mOperation.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏提示
     */
    @Override
    public void hideTrySeeTipUI() {
        if (mTipContent == null) {
            return;
        }

        // Fades the message out and leaves it GONE.
        setViewInOrOutAnimation(mTipContent, false);
    }

    @Override
    protected void initWidgets(View mContentView) {
        mTipContent      = mContentView.findViewById(R.id.tipContent);
        mLogin           = mContentView.findViewById(R.id.login);
        mOperation       = mContentView.findViewById(R.id.operation);
    }

    /**
     * Handles the two buttons registered in setEventHandler. Taps are ignored while there is no
     * presenter.
     */
    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }

        if (v == mLogin) {
            mPresenter.login();
        } else if (v == mOperation) {
            performOperation();
        }
    }
    public void release() {
    }
    /**
     * Android's cancel() also calls onAnimationEnd. The value check there keeps a cancelled timer
     * from marking the tip as shown.
     */
    @Override
    public void resetHasShowTrySeeOperation() {
        super.resetHasShowTrySeeOperation();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }
    /**
     * The presenter must be non-null here, since it receives the handler unconditionally. Close
     * events go through the presenter rather than a close view.
     */
    @Override
    public void setEventHandler(TipsEventListener eventHandler) {
        mPresenter.setEventHandler(eventHandler);

        mLogin.setOnClickListener(this);
        mOperation.setOnClickListener(this);
    }

    /**
     * Call after showTrySeeTipUI, so the operation tag matches the current message. The login
     * button fades in only when the user is not logged in.
     */
    @Override
    public void showOperationUI() {
        // 设置操作
        setOperationContent();

        // 登录
        boolean isShowLogin = !PlayerPassportUtils.isLogin();
        setViewInOrOutAnimation(mLogin, isShowLogin);
    }

    @Override
    public void showTrySeeTipUI(int tryType, int tryTime) {
        setTipContent(tryType, tryTime);
        // A transparent highlight removes the background a TextView would draw over a tapped span.
        mTipContent.setHighlightColor(mTipContent.getResources().getColor(android.R.color.transparent));
        setViewInOrOutAnimation(mTipContent, true);
    }

    /**
     * Every call asks the presenter to update the tip with true. A bean with its operation hidden
     * is also stored and the timer is started.
     */
    @Override
    public void renderWith(IPanelPieceBean.AbsBottomTipsTrySee data) {
        // 默认10s消失
        if (data.isOperationHidden()) {
            mTrySeeData = data;
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofInt(0, TIPS_SHOW_DURATION);
                mValueAnimator.setDuration(TIPS_SHOW_DURATION);
                mValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A cancelled timer stops below 10000, so only a full run reaches this
                        // branch. It sets the flag and has the presenter update the tip with false
                        // for the stored bean.
                        int value = (int) mValueAnimator.getAnimatedValue();
                        if (value >= TIPS_SHOW_DURATION) {
                            if (mPresenter != null) {
                                tipContentHasShow = true;
                                mPresenter.updateTrySeeTip(false, mTrySeeData);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            mValueAnimator.start();
        }

        mPresenter.updateTrySeeTip(true, data);
    }

    @Override
    public void updateView(IPanelPieceBean.AbsBottomTipsTrySee data) {

    }

}
