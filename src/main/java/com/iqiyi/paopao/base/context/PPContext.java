package com.iqiyi.paopao.base.context;

import android.content.Context;

import com.velreren.baselib.utils.app.ApplicationHolder;

/**
 * paopao's view of the app it runs in.
 */
public class PPContext {

    /**
     * paopao runs inside the host app (the base line), not as its own app: the host has no paopao
     * home page, and the views take the host's colours.
     */
    public static boolean isBaseLineMode = true;

    private PPContext() {
    }

    public static Context getAppContext() {
        return ApplicationHolder.getApplication();
    }
}
