package com.iqiyi.finance.smallchange.plus.contract;

import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.RechargeData;

import java.util.Map;

/**
 * The older plus recharge/withdraw page (WPlusActivity) and its presenter: the page's data, the
 * recharge submission (how the user confirms: sign_status), its confirmation and the withdrawal.
 */
public interface PlusRechargeContract {

    interface IView {
        void setPresenter(Object presenter);

        /** The page's data came back: getRechargeInfo() holds it, or null for the empty view. */
        void updateView();

        /** The submission came back: getTradeInfo() holds how the user confirms. */
        void onSignStatusChecked();

        void showResultDialog(String tradeIcon, String tradeMsg);

        /** actionType "1" closes the panels; "2" with errorCode "1" clears the typed code. */
        void dismissDialogs(String actionType, String errorCode);

        void dismissLoading();
    }

    interface FeedbackListener {
        void loadRechargeInfo(int type);

        RechargeData getRechargeInfo();

        AuthInfo getTradeInfo();

        void doRecharge(Map<String, String> params);

        void confirmRecharge(String amount, String pwd, String bizId, String smsKey, String smsTradeNo, String smsCode);

        void withdraw(String amount, String pwd, String bizId);
    }
}
