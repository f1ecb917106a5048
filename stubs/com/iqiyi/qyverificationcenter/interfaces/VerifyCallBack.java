/* Stand-in for the sign-in verification center's callback (a sign-in security service, not rebuilt): the events one captcha verification reports. */
package com.iqiyi.qyverificationcenter.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VerifyCallBack {
    /** The verification page is being prepared. */
    void waiting();

    void waitingEnd();

    /** The user passed; the token proves it to the sign-in server. */
    void success(@NonNull String token);

    void returnEvent(@NonNull String eventCode, @Nullable String eventProperty);

    void onError(Throwable e);
}
