/*
 * Receives user info as a Bundle, or a failure without detail.
 */
package com.iqiyi.passportsdk.interflow.authcallback;

import android.os.Bundle;

public interface UserInfoCallback{
    void onGetUserInfo(Bundle bundle);
    void onFail();
}
