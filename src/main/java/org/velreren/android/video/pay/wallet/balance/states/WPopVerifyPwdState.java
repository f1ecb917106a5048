/*
 * Shows a slide-up panel that asks for the wallet payment password, or offers to set one when none
 * exists. The arguments Bundle supplies fromPage, cardId, orderCode, fee and is_wallet_pwd_set,
 * and the presenter reads them through the getters. initView wires the forget and set-password
 * buttons to the presenter's click listener. It then schedules a delayed step that chooses between
 * the password keypad and the set-password tip and fades in the dim top area. When the presenter
 * reports success, toResultPage builds the result fragment with its own presenter and replaces
 * this one in the container.
 */
package org.velreren.android.video.pay.wallet.balance.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IPopVerifyPwdContract;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalanceResultPresenter;
import org.velreren.android.video.pay.wallet.balance.presenters.WPopVerifyPwdPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.net.Request;

/**
 * 验证支付密码
 */
public class WPopVerifyPwdState extends WBalanceBaseFragment implements IPopVerifyPwdContract.IView {
    private IPopVerifyPwdContract.IPresenter iPresenter;
    private RelativeLayout loadRel;
    private LinearLayout mSetPwdTipLayout;
    private RelativeLayout mInputPwdLayout;
    private ImageView mRetrunImg;
    private LinearLayout topTransparentLnl;

    /**
     * When null is passed, a default presenter bound to this view is created, so iPresenter is
     * never null after this call. initView wires click listeners only if this ran first.
     */
    @Override public void setPresenter(IPopVerifyPwdContract.IPresenter presenter) {
        if (presenter != null) {
            this.iPresenter = presenter;
        } else {
            this.iPresenter = new WPopVerifyPwdPresenter(getActivity(), this);
        }
    }

    @Override public void setRequest(Request<? extends PayBaseModel> request) {
        this.mRequest = request;
    }

    @Override public void showDataError(String error) {
        dismissLoad();
        showErrorMsg(error);
    }

    /**
     * The loading layout is looked up once and cached. dismissLoad does nothing until showLoading
     * has cached it.
     */
    @Override public void showLoading() {
        if (loadRel == null) {
            loadRel = (RelativeLayout) findViewById(R.id.qy_w_loading_rel);
        }
        loadRel.setVisibility(View.VISIBLE);
    }

    /**
     * This getter and the three below read the arguments Bundle. A missing key returns null, and
     * the fragment must have been given arguments before any of them is called.
     */
    @Override public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override public String getCardId() {
        return getArguments().getString("cardId");
    }

    @Override public String getOrderCode() {
        return getArguments().getString("orderCode");
    }

    @Override public String getFee() {
        return getArguments().getString("fee");
    }

    @Override public void dismissLoad() {
        if (loadRel != null) {
            loadRel.setVisibility(View.GONE);
        }
    }

    @Override public void toResultPage(PayBaseModel model) {
        String fromPage = getFromPage();
        WBalanceResultState fragment = new WBalanceResultState();
        // Only the presenter's constructor receives the new fragment. The returned instance is not
        // kept here.
        new WBalanceResultPresenter(getActivity(), fragment);
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", fromPage);
        // A bank-card pay model forwards only its fee. Every other model is cast to the withdraw
        // model, which forwards the bank, the card number and the fee.
        if (model instanceof WBankCardPayModel) {
            String wPayFee = ((WBankCardPayModel) model).fee;
            bundle.putString("fee", wPayFee);
        } else {
            WWithdrawVerifyPwdModel withdrawVerifyPwdModel = (WWithdrawVerifyPwdModel) model;
            String bank = withdrawVerifyPwdModel.bank;
            String bankCardNo = withdrawVerifyPwdModel.bank_card_no;
            String fee = withdrawVerifyPwdModel.fee;
            bundle.putString("bank", bank);
            bundle.putString("bank_card_no", bankCardNo);
            bundle.putString("fee", fee);
        }
        fragment.setArguments(bundle);
        replaceContainerFragmemt(fragment, true);
    }

    /**
     * 更新title、显示键盘
     *
     * @param mHasPwd true-已经设置密码
     *                false-未设置密码
     */
    @Override public void updateView(boolean mHasPwd) {
        // Only true changes anything, and false leaves the layout as initPwdView left it. The true
        // branch matches the has-password branch of initPwdView, and it also hides the
        // set-password tip and binds the keypad to the input box.
        if (mHasPwd) {
            mInputPwdLayout.setVisibility(View.VISIBLE);
            mSetPwdTipLayout.setVisibility(View.GONE);
            mRetrunImg.setImageResource(R.drawable.p_title_bar_arrow_black);
            LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText pwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
            iPresenter.setOnKeyboardClickLisenter(keyboardLayout, pwdEdt);
        }
    }

    @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation retAnim;
        // Both animations move along Y in units of the view's own height and last 500 ms. Entering
        // slides up from one height below, 1 to 0. Leaving slides down by one height, 0 to 1.
        if (enter) {
            // 界面出现
            retAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        } else {
            // 界面消失
            if (topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            // The dim background is cleared to fully transparent before the exit slide. That way
            // the dark area vanishes at once instead of moving down with the panel.
            topTransparentLnl.setBackgroundColor(0x00000000);
            retAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        }
        retAnim.setDuration(500);
        return retAnim;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_pwd,container,false);
    }

    @Override public void onResume() {
        super.onResume();
        PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, null);
    }

    @Override public void onStop() {
        super.onStop();
        // Sends the same page event as onResume, but with the base class's rtime in place of the
        // two nulls.
        PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", rtime);
    }

    @Override protected void initView() {
        super.initView();
        mSetPwdTipLayout = (LinearLayout) findViewById(R.id.set_pay_pwd_tip);
        mInputPwdLayout = (RelativeLayout) findViewById(R.id.input_pwd_layout);
        TextView setPwdBtn = (TextView) findViewById(R.id.set_pwd_btn);
        TextView forgetTv = (TextView) findViewById(R.id.p_w_pay_by_bank_card_forget);
        if (iPresenter != null) {
            if (forgetTv != null) {
                forgetTv.setOnClickListener(iPresenter.getClickListen());
            }

            if (setPwdBtn != null) {
                setPwdBtn.setOnClickListener(iPresenter.getClickListen());
            }
        }

        // 初始化最上面透明的view
        initTopTransprarentView();
    }

    /**
     * Only the exact string "0" means no password is set: the tip is shown with a close icon.
     * Null, empty or any other value shows the input box with a back arrow and hands the keypad
     * and input box to the presenter. The method needs initView to have found both layouts.
     */
    private void initPwdView() {
        String is_wallet_pwd_set = getArguments().getString("is_wallet_pwd_set");
        mRetrunImg = (ImageView) findViewById(R.id.phoneTopBack);
        if (!TextUtils.isEmpty(is_wallet_pwd_set) && is_wallet_pwd_set.equals("0")) {
            mInputPwdLayout.setVisibility(View.GONE);
            mSetPwdTipLayout.setVisibility(View.VISIBLE);
            mRetrunImg.setImageResource(R.drawable.p_coupon_unlock_close_popup);
        } else {
            mRetrunImg.setImageResource(R.drawable.p_title_bar_arrow_black);
            mInputPwdLayout.setVisibility(View.VISIBLE);
            LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText pwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
            iPresenter.setOnKeyboardClickLisenter(keyboardLayout, pwdEdt);
        }
    }

    private void initTopTransprarentView() {
        // The null check makes this run once per fragment instance, even if initView is called
        // again.
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            // After 500 ms, which equals the enter slide's duration, the panel content is set up.
            // initPwdView runs even when the activity is no longer running. Only the dim colour
            // and its 500 ms fade-in depend on isActRunning.
            topTransparentLnl.postDelayed(new Runnable() {
                @Override public void run() {
                    initPwdView();
                    if (isActRunning()) {
                        topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLnl.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }
}
