package com.iqiyi.pay.finance.contract;

import com.iqiyi.pay.finance.models.WLoanDialogModel;
import com.iqiyi.pay.finance.models.WLoanModel;

import java.util.List;

/**
 * The loan product list and the presenter that loads its products and popups.
 */
public interface WLoanProductDisplayContract {

    interface IView {
        void setPresenter(Object presenter);

        void onError(String errorMsg);

        void showLoading();

        void onLoanLoaded(WLoanModel model);

        void showPopupDialogs(List<WLoanDialogModel> models);
    }

    interface IPresenter {
        void fetchLoanModel(String entryPoint);

        void refreshLoanModel(String entryPoint);
    }
}
