package com.iqiyi.acg.userinfo.passport;

import com.iqiyi.acg.runtime.base.IAcgView;

/**
 * The login wrapper screen as PassportLoginPresenter sees it: told, when it comes back from the
 * login page, whether the login state changed.
 */
interface PassportLoginView extends IAcgView<PassportLoginPresenter> {
    void onLoginStatusChanged(Boolean isLogin);

    void onLoginStatusChangeFailed();
}
