package com.velreren.baselib.utils.app;

import android.annotation.SuppressLint;
import android.app.Application;

public final class ApplicationHolder {

    /**
     * The Application lives as long as the process, so holding it statically keeps nothing alive
     * longer. The getter may return null.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /** Set by the application at its start, as the other context holders are. */
    public static void setApplication(Application app) {
        application = app;
    }
}
