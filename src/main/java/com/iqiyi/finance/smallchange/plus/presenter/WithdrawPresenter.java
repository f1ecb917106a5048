package com.iqiyi.finance.smallchange.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.WithdrawContract;
import com.iqiyi.finance.smallchange.plus.model.GetCustomerPredictModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.TakeOutMoney;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;

import org.velreren.net.Request;

/**
 * The plus withdraw page's requests. The home answer fills the page (anything but SUC00000 shows
 * the empty view). A prediction answers the income of the typed amount; a newer request or
 * cancelPredict drops the answer of an older one, and a refused one shows the retry. The
 * withdrawal's answer closes the password panel and shows the result, which leaves the page; a
 * refused one toasts the server's message, closes the panel when the server folds the window and
 * clears the typed password when it wipes the input.
 */
public class WithdrawPresenter implements WithdrawContract.Presenter {

    private static final String SUCCESS = "SUC00000";

    private final Activity activity;
    private final WithdrawContract.View view;
    private Request<GetCustomerPredictModel> predictRequest;

    public WithdrawPresenter(Activity activity, WithdrawContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loadHomeData(String productCode, String sourceCode) {
        HomeApi.getRechargeAndWithdrawHome(2, productCode, sourceCode).sendRequest(new Listener<RechargeAndWithdrawHomeModel>() {
            @Override
            public void onResponse(RechargeAndWithdrawHomeModel model) {
                if (model != null && SUCCESS.equals(model.code) && model.withdraw != null) {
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
    public void cancelPredict() {
        if (predictRequest != null) {
            predictRequest.cancel();
            predictRequest = null;
        }
    }

    @Override
    public void requestPredict(long amount, String productId, String vfc) {
        cancelPredict();
        final Request<GetCustomerPredictModel> request = HomeApi.getCustomerPredict(amount, productId, vfc);
        predictRequest = request;
        request.sendRequest(new Listener<GetCustomerPredictModel>() {
            @Override
            public void onResponse(GetCustomerPredictModel model) {
                if (predictRequest != request) {
                    return;
                }
                predictRequest = null;
                view.onPredictModelLoaded(model != null && SUCCESS.equals(model.code) ? model : null);
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                if (predictRequest != request) {
                    return;
                }
                predictRequest = null;
                view.onPredictModelLoaded(null);
            }
        });
    }

    @Override
    public void withdraw(long amount, String password, String vfc, long predictFee, String productId) {
        HomeApi.withdraw(amount, password, vfc, predictFee, productId).sendRequest(new Listener<TakeOutMoney>() {
            @Override
            public void onResponse(TakeOutMoney result) {
                view.dismissLoading();
                if (result != null && SUCCESS.equals(result.code)) {
                    view.dismissPwdDialog();
                    view.showDialog(result.icon, result.description, true);
                    return;
                }
                toast(result != null ? result.msg : null);
                if (result != null && "1".equals(result.is_window_fold)) {
                    view.dismissPwdDialog();
                } else if (result != null && "1".equals(result.is_wipe_input)) {
                    view.refreshPwdDialog();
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
