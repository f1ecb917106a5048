package com.iqiyi.passportsdk.thirdparty;

/** The outcome of binding a third-party account in the SNS web page. */
public interface ThirdpartyBindCallback {
    void beforeBind();

    void onSuccess();

    void onFailed();
}
