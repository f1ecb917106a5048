package org.velreren.video.module.events;

import android.app.Application;

/**
 * Posted by MMInitializer.init when the app starts, before any permission is asked.
 */
public class Lifecycle_Launch_initWithoutPermission {

    public final Application application;
    public final String processname;

    public Lifecycle_Launch_initWithoutPermission(Application application, String processname) {
        this.application = application;
        this.processname = processname;
    }
}
