package com.iqiyi.pui.verify.mvp;

import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * The SMS verify page as PsdkSmsCodePresenter sees it (the SMS code page, the up-SMS page and its
 * direct activity): the verified phone and its step, the page's screen, loading and countdown, and
 * the end of the sign-in.
 */
public interface SmsCodeView {
    boolean isPageAdded();

    /** The page verifies for the safety inspection. */
    boolean isInspectFlag();

    boolean isFromSecondInspect();

    String getHiddenPhone();

    /** The token of the verify step (or the code that the page holds). */
    String getVerifyCode();

    String getPhoneNumber();

    String getAreaCode();

    int getPageAction();

    String getPingbackRpage();

    /** The primary device's phone is being changed. */
    boolean isMdeviceChange();

    PUIPageActivity getPageActivity();

    void showLoadingBar(String text);

    void dismissLoadingBar();

    CountdownHandler getCountdownHandler();

    AccountBaseUIPage getBaseUIPage();

    void onLoginSuccess();

    /** The id of the stored code to delete once verified; "" when none. */
    default String getKeyToDeleteId() {
        return "";
    }

    /** The verify step was given up. */
    default void onVerifyAbort() {
    }

    default void onPageReady() {
    }

    /** The code was refused: the page empties its code boxes for a new one. */
    default void resetCodeInput() {
    }

    default String getExtraParam() {
        return "";
    }
}
