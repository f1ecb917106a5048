/*
 * Installs the hooks for the extra account UI. A factory is set that wraps each
 * PhoneAccountActivity in an AccountIntentHandler, and the extra UI implementation is stored in
 * ExtraUiHolder.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.pexui.AccountIntentHandler;
import com.iqiyi.pexui.PassportExtraUIImpl;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

import passport.ext.impl.ComicVideoListener;
import passport.extra.ui.ExtraUiHolder;

public class UiInitializer {
    /**
     * 扩展UI层口子
     */
    public static void initExtraUi() {
        // The factory makes a new handler for each activity instead of sharing one, so every
        // screen gets its own.
        ComicVideoListener.factory = new ComicVideoListener.ExImplFactory() {
            @Override
            public ComicVideoListener create(PhoneAccountActivity phoneAccountActivity) {
                return new AccountIntentHandler(phoneAccountActivity);
            }
        };
        ExtraUiHolder.extraUi = new PassportExtraUIImpl();
    }
}
