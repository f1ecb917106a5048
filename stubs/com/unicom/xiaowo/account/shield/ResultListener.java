/* Stand-in for the China Unicom one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
