/*
 * An Application that calls AcgRuntime.init with itself right after the base onCreate.
 */
package com.iqiyi.acg.runtime;

import android.app.Application;

public class AcgRuntimeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AcgRuntime.init(this);
    }
}
