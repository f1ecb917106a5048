/*
 * Connects a LoginView to LoginManager's singleton login. Each request method shows the loading
 * indicator, then calls login with one shared result listener. Every callback of that listener
 * first dismisses the indicator and then forwards the outcome to the matching view method, so each
 * shown indicator is closed by whichever result arrives. The view passed to the constructor
 * receives every callback.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

public class LoginPresenter implements LoginRequester{
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void loginWithCredentials(String account, String password, String areaCode) {
        //显示加载提示
        view.showLoading();
        // Passes null where loginWithCredentialsAndCode passes secondVerify; otherwise the two
        // requests are identical.
        LoginManager.getInstance().login(account, password, areaCode, null, loginListener); //不传二次验证参数
    }


    @Override
    public void loginWithCredentialsAndCode(String account, String password, String areaCode, String secondVerify) {
        //显示加载提示
        view.showLoading();
        LoginManager.getInstance().login(account, password, areaCode, secondVerify,  loginListener); //传入二次验证参数
    }
    /**
     * 登录结果回调
     */
    private final LoginResultListener loginListener = new LoginResultListener() {
        // Reports this response to the view as an error, with its code and message.
        @Override
        public void onLoginResponse(UserInfo.LoginResponse response) {
            view.dismissLoading();
            // Empty defaults mean showLoginError gets empty strings when the response itself is
            // null; a non-null response passes its msg and code as they are.
            String code = "";
            String msg = "";
            if (response != null) {
                msg = response.msg;
                code = response.code;
            }
            view.showLoginError(code, msg);
        }

        @Override
        public void onLoginSuccessResponse(UserInfo.LoginResponse response) {
            view.dismissLoading();
            view.onLoginSuccess();
        }

        @Override
        public void onLoginSecondVerify(String loginToken, String phone) {
            view.dismissLoading();
            // The listener's loginToken and phone go to the view as its first and second
            // arguments, in that order.
            view.onLoginSecondVerify(loginToken, phone);
        }

        @Override
        public void onMustVerifyPhone() {
            view.dismissLoading();
            view.showMustVerifyPhone();
        }

        @Override
        public void onNetworkError() {
            view.dismissLoading();
            view.showNetworkError();
        }

        @Override
        public void onNewDevice() {
            view.dismissLoading();
            view.showNewDevice();
        }

        @Override
        public void onNewDeviceH5() {
            view.dismissLoading();
            view.showNewDeviceH5();
        }

        @Override
        public void onProtect(String message) {
            view.dismissLoading();
            view.showProtectNotice(message);
        }

        @Override
        public void onLoginError(String message) {
            //登录失败
            view.dismissLoading();
            view.showLoginFailed(message);
        }

        @Override
        public void onCheckEnvResult(CheckEnvResult checkEnvResult) {
            view.dismissLoading();
            view.showCheckEnvResult(checkEnvResult);
        }

    };
}
