/*
 * Reports one of four outcomes; only the failure case carries a code and a reason.
 */
package com.iqiyi.passportsdk.register;

public interface GetSmsCodeCallback {
    void onNetworkError();
    void onVerifyUpSMS();
    void onSuccess();
    void onFailed(String code, String reason);
}
