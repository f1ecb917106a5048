/*
 * Drives the try-see tip at the bottom of the player: a text line with tappable purchase and login
 * words, plus separate login and operation buttons. renderWith has the presenter show the tip.
 * When the piece hides its operation, renderWith also starts a 10-second countdown whose end marks
 * the content as shown and calls showTrySee(false, tip). showTrySeeTipUI picks the text for a
 * TipContentType code and stores the chosen operation in a tag on the operation view.
 * showOperationUI reads that tag to label and fade in the button, so it shows no operation until a
 * tip text has been picked. Span and button taps both lead to performOperation or the presenter's
 * login handler.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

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
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.PlayerBaseTipsHolder;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class TipsHolderTrySee extends PlayerBaseTipsHolder<IPanelPieceBean.AbsBottomTipsTrySee> implements View.OnClickListener, TrySeeTipView {
    /**
     * The countdown in milliseconds. It is both the animator's end value and its duration, so the
     * animated value tracks elapsed time.
     */
    private static final int TIPS_SHOW_DURATION = 10 * 1000;
    /**
     * Operation codes stored in the tag. performOperation sends 1 to buyVip, and sends both 2 and
     * 3 to requestBuyInfo.
     */
    private static final int OPERATION_BUY_VIP = 1;
    private static final int OPERATION_BUY_VIDEO = 2;

    private static final int OPERATION_USE_COUPON = 3;
    /**
     * The tag key reuses the operation view's own id, and the view stores the code under that key.
     */
    private static final int TAG_ID_OPERATION = R.id.operation;

    private TextView mTipContent;
    private TextView mLogin;
    private TextView mOperation;

    private ValueAnimator mValueAnimator;
    /**
     * The tip that the countdown's end reports. Each countdown run overwrites it before the
     * animator starts.
     */
    private IPanelPieceBean.AbsBottomTipsTrySee mCountdownTip;

    /**
     * A single span instance shared by every tip text for its purchase or coupon word. A tap on it
     * takes the same route as a tap on the operation button.
     */
    private ClickableSpan mOperationClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            performOperation();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#8A61FF"));
            ds.setUnderlineText(false);    //去掉下划线
            ds.clearShadowLayer();
        }
    };
    /**
     * A tap on the login word does nothing while the presenter is null.
     */
    private ClickableSpan mLoginClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (null != mPresenter) {
                mPresenter.onLoginClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#8A61FF"));
            ds.setUnderlineText(false);    //去掉下划线
            ds.clearShadowLayer();
        }
    };
    /**
     * Assigned only after the base constructor returns, so it is still null while initWidgets
     * runs.
     */
    private TrySeeTipPresenter mPresenter;

    public TipsHolderTrySee(View contentView, TrySeeTipPresenter presenter) {
        super(contentView);

        this.mPresenter = presenter;
    }

    /**
     * Does nothing until a show*ContentTip has set the tag. The coupon operation also calls
     * requestBuyInfo; only BUY_VIP calls buyVip.
     */
    private void performOperation() { //可能是购买vip 也可能是购买video 都要看界面显示文案如何
        // The tag is missing until a show*ContentTip method has called setOperationType.
        Integer operationType = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (operationType == null || mPresenter == null) {
            return;
        }

        if (operationType == OPERATION_BUY_VIP) {
            mPresenter.buyVip();
        } else if (operationType == OPERATION_BUY_VIDEO || operationType == OPERATION_USE_COUPON) {
            mPresenter.requestBuyInfo();
        }
    }


    /**
     * Labels the operation button from the tag, then fades it in or out. When there is no tag or
     * the code is unknown, shouldShow stays false and the button fades out.
     */
    private void setOperationContent() {
        Integer operationType = (Integer) mOperation.getTag(TAG_ID_OPERATION);

        boolean shouldShow = false;
        if (operationType != null) {
            switch (operationType) {
                case OPERATION_BUY_VIDEO:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_buy_current_video));
                    shouldShow = true;
                    break;
                case OPERATION_BUY_VIP:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_buy_vip));
                    shouldShow = !(UserInfoModule.isMonthlyMember() || UserInfoModule.hasMonthlyMemberLegacy()); //vip 用户不显示购买vip
                    break;
                case OPERATION_USE_COUPON:
                    mOperation.setText(mOperation.getResources().getString(R.string.player_use_coupon_watch));
                    shouldShow = true;
                    break;
            }
        }
        // A false value fades the button to transparent and only then sets it GONE.
        setViewInOrOutAnimation(mOperation, shouldShow);
    }

    /**
     * A later show*ContentTip call overwrites the code, so the button follows the most recent tip
     * text.
     */
    private void setOperationType(int operatonType) {
        mOperation.setTag(TAG_ID_OPERATION, operatonType);
    }

    /**
     * Code 0 and every code without a case here, including 7 to 14, change neither the text nor
     * the tag.
     */
    private void setTipContent(int tipType, int duration) {
        switch (tipType) {
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_BUY_VIP:
                showBuyVipAndLoginContentTip(duration);
                break;
            case TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIP:
                showBuyVipContentTip(duration);
                break;
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
                showBuyVideoAndLoginContentTip(duration);
                break;
            case TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                showBuyVideoContentTip(duration);
                break;

            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_LOGIN_AND_USE_COUPON:
                showUseCouponContentTip(duration);
                break;
            default:
                break;
        }
    }

    /**
     * animation for view alpha value changed.
     *
     * @param show true,show the view;false ,hide this view.
     */
    private void setViewInOrOutAnimation(final View view, final boolean show) {
        // A null view is ignored, so this is safe to call before initWidgets has found the views.
        if (view == null) {
            return;
        }

        // A fade-in always starts from alpha 0, so showing an already visible view briefly makes
        // it transparent again.
        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            // A ViewPropertyAnimator keeps its listener between animations. Clearing it drops the
            // listener a previous fade-out installed, which would otherwise set the view GONE at
            // the end of this fade-in.
            view.animate().alpha(1).setDuration(250).setListener(null);
        } else {
            // The view keeps its layout space during the 250 ms fade and becomes GONE only when
            // the animation ends.
            view.setAlpha(1);
            view.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showBuyVideoAndLoginContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIDEO);
        // The duration is taken in milliseconds and cut down to whole minutes. For example, 359999
        // becomes 359 seconds and then 5 minutes, and 59999 becomes 0.
        int time = duration / 1000 / 60;
        String processContent = mTipContent.getResources().getString(R.string.player_tryseetip_buy_video_and_login_content, String.valueOf(time));


        String vipOperation = mTipContent.getResources().getString(R.string.player_buy_current_video);
        // Each span covers the first place its word appears. If the formatted string contains
        // neither the label nor the login word, plain text is shown with no link.
        int index = processContent.indexOf(vipOperation);
        String loginOperation = mTipContent.getResources().getString(R.string.player_login);  //登录
        int loginIndex = processContent.indexOf(loginOperation);

        if (index > -1 || loginIndex > -1) {

            SpannableString spannableString = new SpannableString(processContent);
            if (index > -1) {
                spannableString.setSpan(mOperationClickable, index, index + vipOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (loginIndex > -1) {
                spannableString.setSpan(mLoginClickable, loginIndex, loginIndex + loginOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // ClickableSpan gets taps only when the TextView has LinkMovementMethod.
            mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTipContent.setText(spannableString);
        } else {
            // A movement method set by an earlier linked tip stays on the view in this branch.
            mTipContent.setText(processContent);
        }
    }


    /**
     * Stores the coupon code, and performOperation sends it to requestBuyInfo just as it does for
     * buying the video.
     */
    private void showUseCouponContentTip(int duration) {
        setOperationType(OPERATION_USE_COUPON);

        int time = duration / 1000 / 60;
        String processContent = mTipContent.getResources().getString(R.string.player_tryseetip_use_coupon_content, String.valueOf(time));


        String vipOperation = mTipContent.getResources().getString(R.string.player_use_coupon_watch);  //使用
        int index = processContent.indexOf(vipOperation);
        // The tag is already set before this early return, so the operation button still works
        // when the text has no link.
        if (index == -1) {
            mTipContent.setText(processContent);
            return;
        }

        SpannableString spannableString = new SpannableString(processContent);
        spannableString.setSpan(mOperationClickable, index, index + vipOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * Follows the same steps as the coupon tip, but with the buy-video code, string and label.
     */
    private void showBuyVideoContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIDEO);

        int time = duration / 1000 / 60;
        String processContent = mTipContent.getResources().getString(R.string.player_tryseetip_buy_video_content, String.valueOf(time));


        String vipOperation = mTipContent.getResources().getString(R.string.player_buy_current_video);  //购买当前视频
        int index = processContent.indexOf(vipOperation);
        if (index == -1) {
            mTipContent.setText(processContent);
            return;
        }

        SpannableString spannableString = new SpannableString(processContent);
        spannableString.setSpan(mOperationClickable, index, index + vipOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);
    }

    /**
     * Follows the same steps as the buy-video-and-login tip, but stores the buy-VIP code and links
     * the buy-VIP label.
     */
    private void showBuyVipAndLoginContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIP);
        int time = duration / 1000 / 60;
        String processContent = mTipContent.getResources().getString(R.string.player_tryseetip_buy_vip_and_login_content, String.valueOf(time));


        String vipOperation = mTipContent.getResources().getString(R.string.player_buy_vip);  //购买vip
        int index = processContent.indexOf(vipOperation);

        String loginOperation = mTipContent.getResources().getString(R.string.player_login);  //登录
        int loginIndex = processContent.indexOf(loginOperation);

        // Plain text is shown only when neither word is found. Either match alone still gives a
        // linked text.
        if (index == -1 && loginIndex == -1) {
            mTipContent.setText(processContent);
        } else {
            SpannableString spannableString = new SpannableString(processContent);
            if (index != -1) {
                spannableString.setSpan(mOperationClickable, index, index + vipOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (loginIndex != -1) {
                spannableString.setSpan(mLoginClickable, loginIndex, loginIndex + loginOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTipContent.setText(spannableString);

        }

    }

    /**
     * Follows the same steps as the buy-video tip, but with the buy-VIP code and label.
     */
    private void showBuyVipContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIP);
        int time = duration / 1000 / 60;
        String processContent = mTipContent.getResources().getString(R.string.player_tryseetip_buy_vip_content, String.valueOf(time));


        String vipOperation = mTipContent.getResources().getString(R.string.player_buy_vip);  //购买vip
        int index = processContent.indexOf(vipOperation);
        if (index == -1) {
            mTipContent.setText(processContent);
            return;
        }

        SpannableString spannableString = new SpannableString(processContent);
        spannableString.setSpan(mOperationClickable, index, index + vipOperation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(spannableString);

    }

    /**
     * This is true only after a full countdown has completed, and a reset sets it back to false.
     */
    @Override
    public boolean hasShowOperationUI() {
        return tipContentHasShow;
    }

    /**
     * Hides both buttons at once without the fade, which leaves any fade in progress to its own
     * listener.
     */
    @Override
    public void hideOperationUI() {
        if (mLogin == null || mOperation == null) {
            return;
        }

        mLogin.setVisibility(View.GONE);
        mOperation.setVisibility(View.GONE);
    }

    /**
     * Fades the tip text out and sets it GONE when the fade ends.
     */
    @Override
    public void hideTrySeeTipUI() {
        if (mTipContent == null) {
            return;
        }
        setViewInOrOutAnimation(mTipContent, false);
    }

    /**
     * The base constructor calls this, so the presenter field is not yet set here.
     */
    @Override
    protected void initWidgets(View contentView) {
        mTipContent = (TextView) contentView.findViewById(R.id.tipContent);
        mLogin = (TextView) contentView.findViewById(R.id.login);
        mOperation = (TextView) contentView.findViewById(R.id.operation);
    }

    @Override
    public void updateView(IPanelPieceBean.AbsBottomTipsTrySee piece) {

    }

    /**
     * When the presenter is null, neither button does anything.
     */
    @Override
    public void onClick(View v) {
        if (null != mPresenter) {
            if (v == mLogin) {
                mPresenter.onLoginClick();
            } else if (v == mOperation) {
                performOperation();
            }
        }

    }

    /**
     * Clears the flag first, then stops any countdown. Cancel also fires onAnimationEnd, but with
     * a value below the full duration, so the end check does not set the flag again or report the
     * tip.
     */
    @Override
    public void resetHasShowTrySeeOperation() {
        super.resetHasShowTrySeeOperation();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    /**
     * The presenter must be non-null here, because it is dereferenced without a check. This holder
     * becomes the tap listener for both buttons.
     */
    @Override
    public void setEventHandler(TipsEventHandler handler) {
        mPresenter.setTipsHolder(handler);

        mLogin.setOnClickListener(this);
        mOperation.setOnClickListener(this);
    }

    @Override
    public void showOperationUI() {
        setOperationContent();
        // The login button fades in only for a user who is not logged in, and fades out otherwise.
        setViewInOrOutAnimation(mLogin, !PlayerPassportUtils.isLogin());
    }

    @Override
    public void showTrySeeTipUI(int tipType, int duration) {
        setTipContent(tipType, duration);
        // A transparent highlight keeps a tapped span from being drawn with a coloured background.
        mTipContent.setHighlightColor(mTipContent.getResources().getColor(android.R.color.transparent));
        setViewInOrOutAnimation(mTipContent, true);
    }

    @Override
    public void renderWith(final IPanelPieceBean.AbsBottomTipsTrySee tip) {
        // The countdown runs only when the operation is hidden. The animator and its listener are
        // built once; the listener reports the tip passed to the latest countdown run.
        if (tip.isOperationHidden()) {//count down
            if (null == mValueAnimator) {
                // Built on the first countdown only. The value runs from 0 to 10000 over 10000 ms.
                mValueAnimator = ValueAnimator.ofInt(0, TIPS_SHOW_DURATION);
                mValueAnimator.setDuration(TIPS_SHOW_DURATION);
                mValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int time = (int) mValueAnimator.getAnimatedValue();
                        // Only a countdown that ran to the end reaches the full value, so a
                        // cancelled run is filtered out here.
                        if (time >= TIPS_SHOW_DURATION) {
                            if (mPresenter != null) {
                                tipContentHasShow = true;
                                mPresenter.showTrySee(false, mCountdownTip);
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
            // Set before start so that the end callback reports this tip and not the one from an
            // earlier run.
            mCountdownTip = tip;
            mValueAnimator.start();
        }

        // Runs on every call, whether or not a countdown was started.
        mPresenter.showTrySee(true, tip);
    }

    public void release() {

    }

}
