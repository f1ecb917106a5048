package com.iqiyi.pay.finance.contract;

import androidx.annotation.NonNull;

import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;

/**
 * The loan authorization pages (full page and popup) and the presenter that loads their loan
 * data and submits the user's agreement.
 */
public interface LoanAuthorizeContract {

    interface LoanView {
        void setPresenter(Object presenter);

        void onLoanModelLoaded(@NonNull WLoanModel model);

        void openLoanProduct(WLoanProductModel product);

        void openPlanPage();

        void openPlanPageFromProduct();

        void onLoadError(String message);

        void showLoading();

        void hideLoading();

        void onBackRequested();
    }

    interface Presenter {
        void requestLoanModel(String entryPoint);

        void submitLoan(String productId, String entryPoint);
    }
}
