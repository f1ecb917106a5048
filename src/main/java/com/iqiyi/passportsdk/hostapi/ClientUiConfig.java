package com.iqiyi.passportsdk.hostapi;

import android.graphics.drawable.Drawable;

import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

/**
 * The pages' UI config as the app's passport parts answer it: the host's IUIConfig that the app
 * hands to Passport.init (ClientDelegate), read at each call. Where the host's config has no such
 * job, the value the pages' own defaults name (the theme's look, no sounds, nothing full screen).
 */
public class ClientUiConfig implements UiConfig {

    private static IUIConfig host() {
        return ClientDelegate.getInstance().getUIConfig();
    }

    // what the host's config says

    /** The skip on the set-password page after a phone check. */
    @Override
    public boolean isSkipSetPwdEnabled() {
        return host().isShowSkipSetpassword();
    }

    /** The skip on the set-password page after a register. */
    @Override
    public boolean isSkipEnabled() {
        return host().isShowSkipSetpassword();
    }

    @Override
    public boolean isHelpEnabled() {
        return host().isShowHelpFeedback();
    }

    @Override
    public boolean isForgetPwdEnabled() {
        return host().isShowForgetPassword();
    }

    /** The security page's sign-out. */
    @Override
    public boolean isShowLogout() {
        return host().isShowSafePageLogout();
    }

    @Override
    public boolean isEmailBindEnabled() {
        return host().isOpenEditEmail();
    }

    @Override
    public int getCustomLoadingColor() {
        return host().getLoadingCircleColor();
    }

    @Override
    public Drawable getLogoDrawable() {
        return host().getLogoDrawable();
    }

    /** The links take the host's primary colour (the theme's highlight where it has none). */
    @Override
    public String getProtocolLinkColor() {
        return host().getTextColorPrimary();
    }

    /** The flag the last sign-in saved (PBLoginMgr: the server made a new account). */
    @Override
    public boolean isRegisterLogin() {
        return PassportSpHelper.isNewRegUser();
    }

    // the pages' defaults: the host's config has no such job

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public String getSubtitleText() {
        return "";
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getTint() {
        return 0;
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public boolean isLogoVisible() {
        return true;
    }

    @Override
    public boolean isBackVisible() {
        return true;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isLoadingVisible() {
        return true;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public String getFooterText() {
        return "";
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isHapticEnabled() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isShadowEnabled() {
        return false;
    }
}
