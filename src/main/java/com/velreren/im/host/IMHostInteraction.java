/*
 * Contract through which the IM code asks the host app for login state, user identity and device
 * identifiers.
 */
package com.velreren.im.host;

import android.content.Context;

public interface IMHostInteraction {
    boolean isLogin();

    String getUserId();

    String getUserIcon();

    String getUserName();

    String getQiyiId(Context context);

    String getQiyiIdV2(Context context);
}
