/*
 * Entry activity for the payment-password flows. It stores the intent's actionId in
 * PwdActionHolder and, when the network is available, requests the user's bind-card status. A
 * SUC00000 response picks the first state fragment: bank-card verification when the user has cards
 * and the action is not 1001, otherwise a state chosen by actionId. Each start method creates a
 * state, builds a presenter from this activity and that state, then shows the fragment. Network
 * errors, null data, failure codes and unknown ids all show a toast and finish the activity.
 */
package com.iqiyi.pay.wallet.pwd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basefinance.user.UserInfoHelper;
import com.iqiyi.basefinance.platform.router.Router;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.PayRequest;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.WBaseActivity;
import com.iqiyi.pay.wallet.pwd.action.PwdActionHolder;
import com.iqiyi.pay.wallet.pwd.presenter.BankCardVerifyPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.PhoneVerifyPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.ResetPwdPresenterImpl;
import com.iqiyi.pay.wallet.pwd.request.PwdRequestBuilder;
import com.iqiyi.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;
import com.iqiyi.pay.wallet.pwd.states.WResetPwdState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyBankCardState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyPhoneState;

/*************************************************************
 * 支付密码相关流程入口
 * <p>
 * ---根据绑卡信息与actionId启动对应的流程（完善安全信息、修改密码、重置密码）
 *************************************************************/
public class WPayPwdControllerActivity extends WBaseActivity {

    /**
     * This is set only from a non-null response. It is later read for hasCards and hasPwd.
     */
    private WVerifyHasBindBankCardModel verifyModel;
    private PayRequest<WVerifyHasBindBankCardModel> verifyRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives -1. That reaches the default branch and finishes, unless the user
        // has cards: -1 is not 1001, so the bank-card flow starts instead.
        int actionId = intent.getIntExtra("actionId", -1);
        PwdActionHolder.setActionId(actionId);

        requestBindCardInfo();
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight bind-card request when the activity is destroyed.
        if (verifyRequest != null) {
            verifyRequest.cancel();
        }
        super.onDestroy();
    }


    //请求绑卡信息：判断用户是否绑卡，决定起始state（绑卡验证 or 验证手机号等）
    private void requestBindCardInfo() {
        // When offline, no request is sent; the activity shows a toast and finishes.
        if (!CommonUtils2.isNetAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.p_network_error));
            finish();
            return;
        }
        verifyRequest = PwdRequestBuilder.getVerifyHasBindBankCardRequest(UserInfoHelper.getUserAuthCookie(), UserInfoHelper.getUserId(),
                Router.getQiyiId(), "1.0.0");

        showLoading();

        verifyRequest.enqueue(new Listener<WVerifyHasBindBankCardModel>() {

            @Override
            public void onResponse(WVerifyHasBindBankCardModel verifyHasBindBankCardModel) {
                handleModel(verifyHasBindBankCardModel);
            }

            public void handleModel(WVerifyHasBindBankCardModel data) {
                // The loading shown before the request is dismissed on both the success path and
                // the error path.
                loadingDialog.dismiss();
                if (data != null) {
                    verifyModel = data;
                    // Only SUC00000 moves on; any other code shows the server's msg and finishes.
                    if ("SUC00000".equals(verifyModel.code)) {
                        proceedAfterBindCheck();
                    } else {
                        ToastUtils.showToast(WPayPwdControllerActivity.this, verifyModel.msg);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                    finish();
                }
            }

            @Override
            public void onError(PayHttpException e) {
                loadingDialog.dismiss();
                DbLog.e(e);
                ToastUtils.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                finish();
            }
        });
    }

    //绑卡信息返回后，执行后续操作
    private void proceedAfterBindCheck() {
        // Defaults to -1 when absent and is passed unchanged to the bank-card state.
        int fromForTitle = getIntent().getIntExtra("from_for_title", -1);
        // For example, hasCards with action 1002 goes to bank-card verification, while action 1001
        // always goes to dispatchByActionId whether or not cards exist.
        if (verifyModel.hasCards && PwdActionHolder.getActionId() != 1001) {
            startVerifyBankCardFlow(fromForTitle);
        } else {
            dispatchByActionId();
        }
    }

    //由actionId区别具体逻辑
    private void dispatchByActionId() {
        switch (PwdActionHolder.getActionId()) {
            case 1000: //完善安全信息
                startVerifyPhoneWithFrom();
                break;
            case 1001: //修改支付密码
                startResetPwdFlow();
                break;
            case 1002: //重置密码
                startVerifyPhoneForPwd();
                break;
            default:
                ToastUtils.showToast(this, getString(R.string.p_w_req_param_error));
                finish();
                break;
        }
    }

    //发起验证手机号流程（有来源时携带来源信息）
    private void startVerifyPhoneWithFrom() {
        WVerifyPhoneState state = new WVerifyPhoneState();
        // The from value is attached only when non-empty. Otherwise the state gets no arguments at
        // all, including no PWD_FROM, unlike startVerifyPhoneForPwd.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            Bundle bundle = new Bundle();
            bundle.putString("from", getIntent().getStringExtra("from"));
            bundle.putInt("PWD_FROM", 2000);
            state.setArguments(bundle);
        }
        new PhoneVerifyPresenter(this, state);
        showFragment(state, true, false);
    }

    //发起修改密码流程
    private void startResetPwdFlow() {
        WResetPwdState state = new WResetPwdState();
        new ResetPwdPresenterImpl(this, state);
        showFragment(state, true, false);
    }

    //发起重置密码流程（验证手机号）
    private void startVerifyPhoneForPwd() {
        WVerifyPhoneState state = new WVerifyPhoneState();
        Bundle bundle = new Bundle();
        bundle.putInt("PWD_FROM", 2000);
        state.setArguments(bundle);
        new PhoneVerifyPresenter(this, state);
        showFragment(state, true, false);
    }

    //发起银行绑卡验证流程
    private void startVerifyBankCardFlow(int fromForTitle) {
        WVerifyBankCardState state = new WVerifyBankCardState();
        new BankCardVerifyPresenter(this, state);
        Bundle bundle = new Bundle();
        // isSetPwd carries the server's hasPwd flag, so the card-verification state knows whether
        // a password already exists.
        bundle.putBoolean("isSetPwd", verifyModel.hasPwd);
        bundle.putInt("from_for_title", fromForTitle);
        state.setArguments(bundle);
        showFragment(state, true, false);
    }
}
