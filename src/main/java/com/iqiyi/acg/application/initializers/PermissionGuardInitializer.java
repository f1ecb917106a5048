/*
 * Wraps another initializer and forwards each step to it only when the gate allows; a null gate
 * always forwards.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.application.ComicsApplication;

public class PermissionGuardInitializer implements AppInitializer {

    final AppInitializer delegate;
    final PermissionCheck permissionCheck;

    public PermissionGuardInitializer(AppInitializer delegate, PermissionCheck permissionCheck) {
        this.delegate = delegate;
        this.permissionCheck = permissionCheck;
    }

    @Override
    public void initEarly(ComicsApplication app, Context context, Application application) {
        // The gate is asked again in each step, so a flag that turns true between the two steps
        // lets initLate run even though initEarly did not.
        if (permissionCheck == null || permissionCheck.isEnabled()) {
            delegate.initEarly(app, context, application);
        }
    }

    @Override
    public void initLate(ComicsApplication app, Context context, Application application) {

        if (permissionCheck == null || permissionCheck.isEnabled()) {
            delegate.initLate(app, context, application);
        }

    }
}
