/*
 * Entry activity for the wallet security settings. After the base setup, it creates the
 * security-setting state and a presenter for it, then shows that state as its fragment.
 */
package com.iqiyi.pay.wallet.pwd.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.base.WBaseActivity;
import com.iqiyi.pay.wallet.pwd.presenter.SecuritySettingPresenterImpl;
import com.iqiyi.pay.wallet.pwd.states.WSecuritySettingState;

/********************************************************
 * 钱包模块入口--安全设置
 ********************************************************/
public class WSecuritySettingActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSecuritySetting();
    }

    /**
     * 启动安全设置
     */
    private void startSecuritySetting() {
        showSecuritySettingState();
    }

    /**
     * 显示安全设置的状态
     */
    private void showSecuritySettingState() {
        WSecuritySettingState securityState = new WSecuritySettingState();
        // The presenter is built from this activity and the state before the fragment is shown; no
        // reference to it is kept here.
        new SecuritySettingPresenterImpl(this, securityState);
        showFragment(securityState, true, false);
    }
}
