package com.iqiyi.passportsdk.thirdparty;

/**
 * The view side of a third-party (QQ, Weibo, WeChat, one-tap mobile ...) sign-in: ThirdLoginPresenter
 * reports each outcome of the server's answer here.
 */
public interface ThirdPartyConfig {
    void showLoading();

    void dismissLoading();

    void onThirdLoginSuccess(int loginType);

    void onThirdLoginFailed(int loginType, String code, String message);

    /** The account must bind or verify a phone first. */
    void onMustVerifyPhone();

    /** A new device: the device-protect page. */
    void onNewDevice();

    /** A new device that the server verifies in its web page. */
    void onNewDeviceH5();

    /** The account is under login protection. */
    void onProtect(String message);

    /** The server has switched this sign-in off; {@code message} says why. */
    void onRemoteSwitchOff(String message, String resignToken);

    /** The third-party account has no passport account yet: offer to register. */
    void onShowRegisterDialog(String resignToken, String context);
}
