/*
 * Static install entry point taking the Application and a process name string.
 */
package org.velreren.video.third.monitor;

import android.app.Application;

public class ThirdProcessHook {

    public static void install(Application application, String thirdProcess) {

    }
}
