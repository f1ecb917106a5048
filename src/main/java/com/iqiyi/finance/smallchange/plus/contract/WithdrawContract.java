package com.iqiyi.finance.smallchange.plus.contract;

import com.iqiyi.finance.smallchange.plus.model.GetCustomerPredictModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;

/**
 * The plus withdraw page and its presenter: the home request, the predicted income for an amount
 * and the withdrawal itself.
 */
public interface WithdrawContract {

    interface View {
        /** A null model shows the page's empty view. */
        void onDataLoaded(RechargeAndWithdrawHomeModel homeModel);

        void showHomeData(RechargeAndWithdrawHomeModel homeModel);

        void showDialog(String title, String desc, boolean close);

        void dismissProgressDialog();

        void dismissPwdDialog();

        void refreshPwdDialog();

        /** A null model means the prediction failed. */
        void onPredictModelLoaded(GetCustomerPredictModel model);

        void dismissLoading();
    }

    interface Presenter {
        void loadHomeData(String productCode, String sourceCode);

        void cancelPredict();

        void requestPredict(long amount, String productId, String vfc);

        void withdraw(long amount, String password, String vfc, long predictFee, String productId);
    }
}
