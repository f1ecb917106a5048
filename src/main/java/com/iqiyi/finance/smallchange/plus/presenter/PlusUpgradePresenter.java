package com.iqiyi.finance.smallchange.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.PlusUpgradeContract;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;
import com.iqiyi.finance.smallchange.plus.model.VerifiedUser;
import com.iqiyi.finance.smallchange.plus.model.WPlusOpenAccountModel;
import com.iqiyi.finance.smallchange.plus.model.WPlusSetPwdModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;

import java.util.Map;

/**
 * The plus upgrade page's requests; it binds itself to its page. A step's data (SUC00000) opens
 * step 1 (the name) or step 2 (the card); anything else shows the retry. The name check, the SMS
 * request and the opening hand their answers to the page, which reads their status; a failed
 * request toasts. The card check matches when the server knows the card's bank; the page's
 * "supported banks" comment goes with a mismatch.
 */
public class PlusUpgradePresenter implements PlusUpgradeContract.IPresenter {

    private static final String SUCCESS = "SUC00000";

    private final Activity activity;
    private final PlusUpgradeContract.IView view;
    private AuthInfo authResult;
    private String supportBankComment = "";

    public PlusUpgradePresenter(Activity activity, PlusUpgradeContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getUpgradeInfo(final String step, String fcCode) {
        HomeApi.getUpgradeInfo(step, fcCode).sendRequest(new Listener<UpgradeInfo>() {
            @Override
            public void onResponse(UpgradeInfo info) {
                view.dismissLoading();
                if (info == null || !SUCCESS.equals(info.code)) {
                    if (info != null) {
                        toast(info.msg);
                    }
                    view.onRequestFailed();
                    return;
                }
                supportBankComment = info.supportBankComment;
                if ("2".equals(step)) {
                    view.onBankStepReady(info);
                } else {
                    view.onUpgradeInfoLoaded(info);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void verifyUserInfo(String name, String idNo, String fcCode) {
        HomeApi.verifyUserInfo(name, idNo, fcCode).sendRequest(new Listener<VerifiedUser>() {
            @Override
            public void onResponse(VerifiedUser user) {
                view.dismissLoading();
                if (user != null && SUCCESS.equals(user.code)) {
                    supportBankComment = user.supportBankComment;
                    view.onUserVerified(user);
                } else {
                    toast(user != null ? user.msg : null);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                failed();
            }
        });
    }

    @Override
    public void checkBankCard(String cardNum, String bankCode) {
        HomeApi.checkBankCard(cardNum, bankCode).sendRequest(new Listener<WBankCardInfoModel>() {
            @Override
            public void onResponse(WBankCardInfoModel model) {
                if (model != null) {
                    boolean matched = SUCCESS.equals(model.code) && model.bankCode != null && model.bankCode.length() > 0;
                    view.onBankCardChecked(matched, model, supportBankComment);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                failed();
            }
        });
    }

    @Override
    public void requestSmsCode(Map<String, String> params) {
        HomeApi.requestUpgradeSms(params).sendRequest(new Listener<AuthInfo>() {
            @Override
            public void onResponse(AuthInfo info) {
                view.dismissLoading();
                if (info != null && SUCCESS.equals(info.code)) {
                    authResult = info;
                    view.onAuthStatusChecked();
                } else {
                    toast(info != null ? info.msg : null);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                failed();
            }
        });
    }

    @Override
    public AuthInfo getAuthResult() {
        return authResult;
    }

    @Override
    public void submitOpenAccount(Map<String, String> params) {
        HomeApi.openAccount(params).sendRequest(new Listener<WPlusOpenAccountModel>() {
            @Override
            public void onResponse(WPlusOpenAccountModel model) {
                view.dismissLoading();
                view.onOpenAccountResult(model);
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                failed();
            }
        });
    }

    @Override
    public void confirmCheckbox() {
        HomeApi.confirmCheckbox().sendRequest(new Listener<WPlusSetPwdModel>() {
            @Override
            public void onResponse(WPlusSetPwdModel model) {
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
            }
        });
    }

    private void failed() {
        view.dismissLoading();
        toast(activity.getString(R.string.p_loading_data_fail));
    }

    private void toast(String msg) {
        if (msg != null && msg.length() > 0) {
            PayToast.showCustomToast(activity, msg);
        }
    }
}
