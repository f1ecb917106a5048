package com.iqiyi.finance.smallchange.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.PlusRechargeContract;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.RechargeData;
import com.iqiyi.finance.smallchange.plus.model.SaveMoney;
import com.iqiyi.finance.smallchange.plus.model.TakeOutMoney;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;

import java.util.Map;

/**
 * The older plus recharge/withdraw page's requests; it binds itself to its page. The page's data
 * (anything but SUC00000 leaves it null: the empty view), the recharge submission (how the user
 * confirms), its confirmation and the withdrawal: a success closes the panels and shows the
 * result; a refusal toasts the server's message and closes the panels when the server folds the
 * window, or clears the typed code when it wipes the input.
 */
public class PlusRechargePresenter implements PlusRechargeContract.FeedbackListener {

    private static final String SUCCESS = "SUC00000";

    private final Activity activity;
    private final PlusRechargeContract.IView view;
    private RechargeData rechargeInfo;
    private AuthInfo tradeInfo;

    public PlusRechargePresenter(Activity activity, PlusRechargeContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadRechargeInfo(int type) {
        HomeApi.getRechargeData(type, "").sendRequest(new Listener<RechargeData>() {
            @Override
            public void onResponse(RechargeData data) {
                rechargeInfo = data != null && SUCCESS.equals(data.code) ? data : null;
                if (data != null && rechargeInfo == null) {
                    toast(data.msg);
                }
                view.updateView();
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                rechargeInfo = null;
                view.updateView();
            }
        });
    }

    @Override
    public RechargeData getRechargeInfo() {
        return rechargeInfo;
    }

    @Override
    public AuthInfo getTradeInfo() {
        return tradeInfo;
    }

    @Override
    public void doRecharge(Map<String, String> params) {
        HomeApi.recharge(params).sendRequest(new Listener<AuthInfo>() {
            @Override
            public void onResponse(AuthInfo info) {
                view.dismissLoading();
                if (info != null && SUCCESS.equals(info.code)) {
                    tradeInfo = info;
                    view.onSignStatusChecked();
                } else {
                    toast(info != null ? info.msg : null);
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
    public void confirmRecharge(String amount, String pwd, String bizId, String smsKey, String smsTradeNo, String smsCode) {
        HomeApi.confirmRecharge(Long.parseLong(amount), pwd, bizId, smsKey, smsTradeNo, smsCode, "").sendRequest(new Listener<SaveMoney>() {
            @Override
            public void onResponse(SaveMoney result) {
                if (result == null) {
                    onErrorResponse((PayHttpException) null);
                    return;
                }
                answer(result.code, result.msg, result.icon, result.description, result.is_window_fold, result.is_wipe_input);
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                toast(activity.getString(R.string.p_loading_data_fail));
            }
        });
    }

    @Override
    public void withdraw(String amount, String pwd, String bizId) {
        HomeApi.withdraw(Long.parseLong(amount), pwd, bizId, 0, "").sendRequest(new Listener<TakeOutMoney>() {
            @Override
            public void onResponse(TakeOutMoney result) {
                if (result == null) {
                    onErrorResponse((PayHttpException) null);
                    return;
                }
                answer(result.code, result.msg, result.icon, result.description, result.is_window_fold, result.is_wipe_input);
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                toast(activity.getString(R.string.p_loading_data_fail));
            }
        });
    }

    private void answer(String code, String msg, String icon, String description, String windowFold, String wipeInput) {
        view.dismissLoading();
        if (SUCCESS.equals(code)) {
            view.dismissDialogs("1", "");
            view.showResultDialog(icon, description);
            return;
        }
        toast(msg);
        if ("1".equals(windowFold)) {
            view.dismissDialogs("1", "");
        } else {
            view.dismissDialogs("2", wipeInput);
        }
    }

    private void toast(String msg) {
        if (msg != null && msg.length() > 0) {
            PayToast.showCustomToast(activity, msg);
        }
    }
}
