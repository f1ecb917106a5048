/*
 * Asks for the wallet pay password in a panel that slides up over a dimmed backdrop, before a
 * recharge or withdrawal completes. The arguments carry fromPage, cardId, orderCode, fee and
 * is_wallet_pwd_set, and the presenter reads them through the getters. initView wires the click
 * listeners and schedules, 500 ms later to match the enter animation, the password area setup and
 * a backdrop fade-in. When is_wallet_pwd_set is "0" a set-password tip shows instead of the
 * keyboard, and the presenter can later switch to the keyboard with setKeyboardVisible. On success
 * the presenter calls goToResult, which builds and pushes WBalanceResultState with the result
 * fields.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.states;

import android.graphics.Color;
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

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.parser.PayBaseModel;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalanceResultPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.VerifyPwdPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.contract.VerifyPwdContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawVerifyPwdModel;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardPayModel;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

public class WPopVerifyPwdState extends WalletBaseFragment implements VerifyPwdContract.View2{

    private VerifyPwdContract.Presenter presenter;
    /**
     * The dimmed backdrop above the panel. It is looked up by whichever of delayShowTransparent or
     * the exit animation needs it first.
     */
    private LinearLayout transparentLayout;
    /**
     * Looked up lazily on the first showLoading. hideLoading does nothing before that.
     */
    private RelativeLayout loadingLayout;
    private RelativeLayout inputPwdLayout;
    /**
     * Shown instead of inputPwdLayout when no wallet password is set.
     */
    private LinearLayout setPayPwdTip;
    private ImageView topBackView;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((VerifyPwdContract.Presenter)presenter);
    }

    public void bindPresenter(VerifyPwdContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter = new VerifyPwdPresenter(getActivity(),this);
        }
    }

    @Override
    public void showError(String reason) {
        hideLoading();
        showErrorMessage(reason);
    }

    @Override
    public void showLoading() {
        if (loadingLayout == null){
            loadingLayout = (RelativeLayout) findViewById(R.id.qy_w_loading_rel);
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override
    public String getCardId() {
        return getArguments().getString("cardId");
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("orderCode");
    }

    @Override
    public String getFee() {
        return getArguments().getString("fee");
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void goToResult(PayBaseModel model) {
        WBalanceResultState resultState = new WBalanceResultState();
        // The result presenter is constructed with the result view. The reference is not kept
        // here.
        new BalanceResultPresenter(getActivity(),resultState);
        Bundle bundle = new Bundle();
        bundle.putString("fromPage",getFromPage());
        // A WBankCardPayModel supplies only the fee, which feeds the recharge layout. Any other
        // model is read as a withdrawal result carrying bank, card number and fee.
        if (model instanceof WBankCardPayModel){
            bundle.putString("fee",((WBankCardPayModel) model).fee);
        }else {
            WWithdrawVerifyPwdModel withdrawVerifyPwdModel = (WWithdrawVerifyPwdModel)model;
            bundle.putString("bank",withdrawVerifyPwdModel.bank);
            bundle.putString("bank_card_no",withdrawVerifyPwdModel.bank_card_no);
            bundle.putString("fee",withdrawVerifyPwdModel.fee);
        }
        resultState.setArguments(bundle);
        pushFragment(resultState,true);
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        // Only a true value acts. False leaves the current layout unchanged.
        if (visible){
            inputPwdLayout.setVisibility(View.VISIBLE);
            setPayPwdTip.setVisibility(View.GONE);
            // The back arrow replaces the close icon used while the set-password tip was shown.
            topBackView.setImageResource(R.drawable.p_w_arrow_14);
            LinearLayout keyboardContainer = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText keyboardEmit = (EditText) findViewById(R.id.edt_pwdinput);
            presenter.bindKeyboard(keyboardContainer,keyboardEmit);
        }
    }

    // 进入时从底部滑入，退出时滑出到底部
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation = null;
        // Enter moves Y from one own height below (1) to its place (0). Exit moves from 0 to 1.
        if(enter){
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0
                    );
        } else{
            if (transparentLayout == null){
                transparentLayout = (LinearLayout)findViewById(R.id.p_top_transparent_layout);
            }
            // The dim colour is cleared before the slide-out, so the backdrop does not stay dark
            // while the panel leaves.
            transparentLayout.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,1
                    );
        }
        // The 500 ms matches the delay in delayShowTransparent, so the password area appears when
        // the slide-in ends.
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_pwd,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Pingback2.sendPageShow("22", "input_paycode_card2nd", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // visibleDuration comes from the base fragment and reports how long the page was visible.
        Pingback2.sendPageStay("22", "input_paycode_card2nd", visibleDuration);
    }

    @Override
    protected void initView() {
        super.initView();
        setPayPwdTip = (LinearLayout) findViewById(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findViewById(R.id.input_pwd_layout);
        TextView setPasswordButton = (TextView) findViewById(R.id.set_pwd_btn);
        TextView forgetPwdTv = (TextView)findViewById(R.id.p_w_pay_by_bank_card_forget);
        // Both listeners are skipped if no presenter was bound. The buttons may also be absent
        // from the layout.
        if(null != presenter){
            if(null != forgetPwdTv) {
                forgetPwdTv.setOnClickListener(presenter.getClickListener());
            }
            if (setPasswordButton != null){
                setPasswordButton.setOnClickListener(presenter.getClickListener());
            }
        }

        // Password views are not set up here. They are deferred until the enter animation
        // finishes.
        delayShowTransparent();
    }

    private void initPasswordView(){
        String isPasswordSet = getArguments().getString("is_wallet_pwd_set");
        topBackView = (ImageView) findViewById(R.id.phoneTopBack);
        // Only the exact value "0" shows the tip. A null, empty or any other value shows the
        // keyboard.
        if (!TextUtils.isEmpty(isPasswordSet) && isPasswordSet.equals("0")){
            inputPwdLayout.setVisibility(View.GONE);
            setPayPwdTip.setVisibility(View.VISIBLE);
            topBackView.setImageResource(R.drawable.p_close_3);
        }else {
            topBackView.setImageResource(R.drawable.p_w_arrow_14);
            inputPwdLayout.setVisibility(View.VISIBLE);
            LinearLayout keyboardContainer = (LinearLayout) findViewById(R.id.w_keyb_layout);
            EditText keyboardEmit = (EditText) findViewById(R.id.edt_pwdinput);
            presenter.bindKeyboard(keyboardContainer,keyboardEmit);
        }
    }

    // 进场动画结束后初始化密码区域，并淡入半透明背景
    private void delayShowTransparent(){
        // The delayed task is scheduled only while the field is still null, so it is not queued
        // again once the layout has been found.
        if (transparentLayout == null){
            transparentLayout = (LinearLayout)findViewById(R.id.p_top_transparent_layout);
            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPasswordView();
                    // The fade runs only while canUpdateView allows it. It takes the backdrop from
                    // alpha 0 to 1 over 500 ms.
                    if (canUpdateView()) {
                        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation animation = new AlphaAnimation(0,1);
                        animation.setDuration(500);
                        transparentLayout.startAnimation(animation);
                    }
                }
            }, 500L);
        }
    }
}
