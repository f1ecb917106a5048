package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;

/**
 * The card pay page as its presenter drives it.
 */
public interface IBankCardPayContract {
    interface IView {
        void setPresenter(IBankCardFormPresenter presenter);

        String getRpage();

        void showLoading();

        void dismissLoad();

        void dismissDialog();

        String getCardId();

        String getOrderCode();

        String getSmsCode();

        String getCvv2();

        String getValidity();

        void toBankCardListPage();

        void onPwdError();

        void showDataError(String msg);

        void showDataError(String msg, String code, String detailMsg);

        void closeActivity();

        void showToast(String msg);

        void paySuccess(String result);

        void toRiskSmsPage(BankPayRiskSmsRequestMode mode);

        void updateOfferAndGiftView(WBankCardOfferAndGiftModel model);

        void hindeKeyBoard();

        void doback();
    }
}
