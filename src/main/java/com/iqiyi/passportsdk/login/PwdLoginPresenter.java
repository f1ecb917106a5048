/*
 * Drives the password page. Each of its two actions shows the loading indicator and starts PL's
 * password sign-in with one shared callback. That callback hides the indicator and passes each
 * result to the matching view method, with a failure reduced to the response's code and msg.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 密码登录页面的Presenter
 */
public class PwdLoginPresenter implements PwdLoginContract$Presenter{
    private PwdLoginContract$View mView;

    /**
     * One callback object serves both login and loginWithSlideToken, so each result reaches the
     * view the same way whichever request started it. Every branch hides the loading shown by
     * those methods before it reports.
     */
    private PwdLoginCallback mLoginCallback = new PwdLoginCallback() {
        @Override
        public void onNetworkError() {
            mView.dismissLoading();
            mView.onLoginNetworkError();
        }

        @Override
        public void onSuccess(UserInfo.LoginResponse response) {
            mView.dismissLoading();
            mView.onLoginSuccess();
        }

        @Override
        public void onFailed(UserInfo.LoginResponse response) {
            mView.dismissLoading();
            String info = null;
            String code = null;
            // A null response still reaches the view, as onLoginFailed(null, null).
            if(response != null){
                info = response.msg;
                code = response.code;
            }
            mView.onLoginFailed(code, info);
        }

        @Override
        public void onNewDevice() {
            mView.dismissLoading();
            mView.onLoginNewDevice();
        }

        @Override
        public void onProtect(String info) {
            mView.dismissLoading();
            mView.onLoginProtect(info);
        }

        @Override
        public void onNewDeviceH5() {
            mView.dismissLoading();
            mView.onLoginNewDeviceH5();
        }

        @Override
        public void onMustVerifyPhone() {
            mView.dismissLoading();
            mView.onLoginMustVerifyPhone();
        }

        @Override
        public void onDisAllowALter(String message) {
            mView.dismissLoading();
            mView.onDisableAlterWhenLogin(message);
        }

        @Override
        public void onP00223(CheckEnvResult result) {
            mView.dismissLoading();
            mView.onP00223(result);
        }

    };

    /**
     * The view is needed from the start: every callback branch calls it without a null check.
     */
    public PwdLoginPresenter(PwdLoginContract$View view){
        this.mView = view;
    }

    @Override
    public void login(String phone, String pwd, String areaCode) {
        mView.showLoading();
        PL.loginByPassword(phone, pwd, areaCode, mLoginCallback);
    }

    @Override
    public void loginWithSlideToken(String phone, String pwd, String areaCode, String slideToken){
        mView.showLoading();
        PL.loginByPasswordAndSlideToken(phone, pwd, areaCode, "",slideToken, mLoginCallback);
    }
}
