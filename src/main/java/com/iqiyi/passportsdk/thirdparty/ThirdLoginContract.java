/*
 * Declares the contract between a third-party login screen and its presenter: the view gets
 * loading, success and failure hooks, plus hooks for follow-up steps such as new-device,
 * protected-account and required phone checks, and the presenter takes a third-party type and
 * credentials.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface ThirdLoginContract {
    interface View {
        void showLoading();

        void onThirdLoginFailed(int thirdType);

        void onThirdLoginSuccess(int type);

        void dismissLoading();

        void onLoginNewDevice();
        void onLoginProtect(String phoneNumber);
        void onLoginNewDeviceH5();
        void onLoginMustVerifyPhone();

        void onShowDialogWhenRemoteSwiterOff(String shownIdNum, String maskedPhoneNumber);

        void onShowReigsterProtocol(String url, String name);
    }

    interface Presenter {
        void thirdpartyLogin(int thirdType, String phoneNumber,
                             String code, String uid, String ptaid);
    }
}
