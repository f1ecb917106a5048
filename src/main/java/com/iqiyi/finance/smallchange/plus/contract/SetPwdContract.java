package com.iqiyi.finance.smallchange.plus.contract;

/**
 * The plus page that sets the six-digit wallet password, and its presenter.
 */
public interface SetPwdContract {

    interface IView {
        void setPresenter(Object presenter);

        void showSetResult(boolean isSuccess);

        void dismissLoading();
    }

    interface Presenter {
        void setPwd(String pwd);
    }
}
