package com.velreren.financesdk.forpay.smallchange.contracts;

/**
 * The small-change pay's set-password steps and their presenter.
 */
public interface IPlusPaySetPwdContract {

    interface IView {
        void setPresenter(IPlusPaySetPwdPresenter presenter);

        void validateSuccess(String pwd);

        void pwdInvalide();

        void setPwdSuc();

        void showToast(int ResourceId);
    }
}
