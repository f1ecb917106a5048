package com.iqiyi.passportsdk.thirdparty;

/**
 * The outcome of a third-party sign-in (SNS web page, Xiaomi, Baidu): signed in, or the step the
 * server asks for first (new device, protected account, phone verification, register, second
 * verification), or a failure. A network failure reaches onFailed with an empty code and message.
 */
public interface ThirdpartyLoginCallback {
    void beforeLogin();

    void onSuccess();

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String token);

    void onMustVerifyPhone();

    void onRemoteSwitchOff(String code, String message);

    void onShowRegisterDialog(String code, String message);

    default void onFailed(String code, String message) {
        onFailed();
    }

    default void onFailed() {
    }

    /** A page that offers no second verification leaves the sign-in where it is. */
    default void onLoginSecondVerify(String token, String maskedPhone) {
    }

    default void onNetworkError() {
        onFailed("", "");
    }
}
