package com.iqiyi.finance.smallchange.plus.contract;

import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;

import java.util.Map;

/**
 * The plus recharge page and its presenter: the home request, the first recharge submission
 * (which answers how the user is verified: SMS or password) and the confirmation.
 */
public interface RechargeContract {

    interface RechargeView {
        String getBizType();

        /** A null model shows the page's empty view. */
        void onDataLoaded(RechargeAndWithdrawHomeModel homeModel);

        void showHomeData(RechargeAndWithdrawHomeModel result);

        long getInputAmount();

        void showSmsVerify(long amount, boolean wrongPwdNum, AuthInfo authInfo);

        void showResultDialog(String iconurl, String text, boolean successed);

        void showPwdDialog(long amount);

        void dismissSmsDialog();

        void dismissPwdDialog();

        void resetDialogs();

        void dismissLoading();
    }

    interface Presenter {
        void requestHome(String productCode, String sourceCode);

        void requestRecharge(Map<String, String> params);

        AuthInfo getRechargeResult();

        void recharge(long amount, String pwd, String vfc, String smsKey, String smsTradeNo, String sms, String productId);
    }
}
