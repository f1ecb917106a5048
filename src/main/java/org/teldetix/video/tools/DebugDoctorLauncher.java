/*
 * Opens the debug info activity for a player instance by class name within the application's own
 * package, passing the instance id as an extra.
 */
package org.teldetix.video.tools;

import android.content.Intent;

import org.velreren.context.QyContext;

public class DebugDoctorLauncher {

    public static void openDoctorActivity(String instanceId) {
        Intent intent = new Intent();
        intent.setClassName(QyContext.getAppContext().getPackageName(), "com.iqiyi.video.qyplayersdk.debug.doctor.DebugInfoActivity");
        intent.putExtra("instanceId", instanceId);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        QyContext.getAppContext().startActivity(intent);
    }

}
