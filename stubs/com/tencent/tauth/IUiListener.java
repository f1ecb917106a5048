/* Stand-in for the QQ sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
