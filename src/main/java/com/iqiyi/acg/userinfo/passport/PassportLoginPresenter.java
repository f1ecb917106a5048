/*
 * Detects whether the login state changed while the login page was shown. saveState records the
 * state, and checkState compares against it and reports to the view.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.userinfo.support.PassportUtils;

class PassportLoginPresenter extends AcgBaseMvpModulePresenter<PassportLoginView> {

    private boolean mIsLogin;

    public PassportLoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void onInit(PassportLoginView rootView) {
        super.onInit(rootView);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void checkState() {
        // Compare with the state saved in saveState() to see whether the login state changed
        if (mIsLogin ^ PassportUtils.isLogin()) {
            // XOR is true only when the two states differ. For example, saved false and now true
            // reports onLoginStatusChanged(true), while two equal states report failure.
            mAcgView.onLoginStatusChanged(PassportUtils.isLogin());
        } else {
            mAcgView.onLoginStatusChangeFailed();
        }
    }

    public void saveState() {
        mIsLogin = PassportUtils.isLogin();
    }
}
