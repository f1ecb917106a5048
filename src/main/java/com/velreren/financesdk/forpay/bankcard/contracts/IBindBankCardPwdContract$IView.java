package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The card-binding flow's set-password page as its presenter drives it.
 */
public interface IBindBankCardPwdContract$IView {
    void setPresenter(IBindBankCardPwdPresenter presenter);

    void clearInputContent();

    String getStringById(int resId);

    void showLoading();

    void dismissLoading();

    void showDataError(String desc);

    void validateSuccess();

    void setPwdSuc();
}
