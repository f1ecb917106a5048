/*
 * Hooks a host supplies to the login UI: layout ids for its App-login and logout screens, and the
 * actions that start App one-tap login, full or Lite.
 */
package com.iqiyi.pbui;

import android.app.Activity;

public interface IPassportLoginUI {

    /**
     * 返回去App登录界面的布局文件id
     */
    int getInterflowLayoutId();

    /**
     * 返回登出层的布局文件id
     */
    int getLogoutLayoutId();

    /**
     * 去App一键登录
     */
    void interflowOtherLogin(Activity activity);

    /**
     * 去App一键登录（Lite）
     */
    void interflowOtherLoginLite(Activity activity);
}
