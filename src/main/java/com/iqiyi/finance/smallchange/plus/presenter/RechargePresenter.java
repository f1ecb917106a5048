package com.iqiyi.finance.smallchange.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.RechargeContract;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.SaveMoney;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;

import java.util.Map;

/**
 * The plus recharge page's requests. The home answer fills the page (anything but SUC00000 shows
 * the empty view). A submission answers how the user confirms: sign_status 1 verifies the card by
 * SMS, 2 asks for the wallet password when one is set, else an SMS code. The confirmation's answer
 * closes the panels and shows the result; a refused one toasts the server's message, closes the
 * panels when the server folds the window and clears the typed code when it wipes the input.
 */
public class RechargePresenter implements RechargeContract.Presenter {

    private static final String SUCCESS = "SUC00000";

    private final Activity activity;
    private final RechargeContract.RechargeView view;
    private RechargeAndWithdrawHomeModel homeModel;
    private AuthInfo rechargeResult;

    public RechargePresenter(Activity activity, RechargeContract.RechargeView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void requestHome(String productCode, String sourceCode) {
        HomeApi.getRechargeAndWithdrawHome(1, productCode, sourceCode).sendRequest(new Listener<RechargeAndWithdrawHomeModel>() {
            @Override
            public void onResponse(RechargeAndWithdrawHomeModel model) {
                if (model != null && SUCCESS.equals(model.code) && model.recharge != null) {
                    homeModel = model;
                    view.showHomeData(model);
                } else {
                    if (model != null) {
                        toast(model.msg);
                    }
                    view.onDataLoaded(null);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.onDataLoaded(null);
            }
        });
    }

    @Override
    public void requestRecharge(Map<String, String> params) {
        HomeApi.recharge(params).sendRequest(new Listener<AuthInfo>() {
            @Override
            public void onResponse(AuthInfo info) {
                view.dismissLoading();
                if (info == null || !SUCCESS.equals(info.code)) {
                    toast(info != null ? info.msg : null);
                    return;
                }
                rechargeResult = info;
                long amount = view.getInputAmount();
                if (info.sign_status == 1) {
                    view.showSmsVerify(amount, true, info);
                } else if (info.sign_status == 2) {
                    if (homeModel != null && "1".equals(homeModel.recharge.isPwdSet)) {
                        view.showPwdDialog(amount);
                    } else {
                        view.showSmsVerify(amount, false, info);
                    }
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                toast(activity.getString(R.string.p_loading_data_fail));
            }
        });
    }

    @Override
    public AuthInfo getRechargeResult() {
        return rechargeResult;
    }

    @Override
    public void recharge(long amount, String pwd, String vfc, String smsKey, String smsTradeNo, String sms, String productId) {
        HomeApi.confirmRecharge(amount, pwd, vfc, smsKey, smsTradeNo, sms, productId).sendRequest(new Listener<SaveMoney>() {
            @Override
            public void onResponse(SaveMoney result) {
                view.dismissLoading();
                if (result != null && SUCCESS.equals(result.code)) {
                    view.dismissSmsDialog();
                    view.dismissPwdDialog();
                    view.showResultDialog(result.icon, result.description, true);
                    return;
                }
                toast(result != null ? result.msg : null);
                if (result != null && "1".equals(result.is_window_fold)) {
                    view.dismissSmsDialog();
                    view.dismissPwdDialog();
                } else if (result != null && "1".equals(result.is_wipe_input)) {
                    view.resetDialogs();
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                toast(activity.getString(R.string.p_loading_data_fail));
            }
        });
    }

    private void toast(String msg) {
        if (msg != null && msg.length() > 0) {
            PayToast.showCustomToast(activity, msg);
        }
    }
}
