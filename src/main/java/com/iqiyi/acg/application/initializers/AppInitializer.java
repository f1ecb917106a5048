/*
 * Declares a two-step startup hook, initEarly and initLate, each given the app object, a context
 * and the Application, plus a one-method boolean gate that wrappers can use to switch steps on or
 * off.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.application.ComicsApplication;

public interface AppInitializer {

    void initEarly(ComicsApplication app, Context context, Application application);

    void initLate(ComicsApplication app, Context context, Application application);

    interface PermissionCheck {
        boolean isEnabled();
    }
}
