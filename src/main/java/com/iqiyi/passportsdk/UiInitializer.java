package com.iqiyi.passportsdk;

import com.iqiyi.pexui.AccountIntentHandler;
import com.iqiyi.pexui.PassportExtraUIImpl;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

import passport.extra.ui.AccountActivityExtension;
import passport.extra.ui.ExtraUiHolder;

public class UiInitializer {
    /**
     * 扩展UI层口子
     */
    public static void initExtraUi() {
        // Each PhoneAccountActivity gets an AccountIntentHandler. MainProcessInitializer calls
        // this only in the main process.
        AccountActivityExtension.factory = new AccountActivityExtension.Factory() {
            @Override
            public AccountActivityExtension create(PhoneAccountActivity phoneAccountActivity) {
                return new AccountIntentHandler(phoneAccountActivity);
            }
        };
        ExtraUiHolder.extraUi = new PassportExtraUIImpl();
    }
}
