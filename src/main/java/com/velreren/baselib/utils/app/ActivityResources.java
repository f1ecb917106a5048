/*
 * Finds a Resources object for an activity by trying sources in turn, and returns null after
 * logging when all of them fail. It first asks the activity's application context, then falls back
 * to the Resources kept in ResourceFinder, and last asks the package manager for the activity's
 * application.
 */
package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import org.velreren.basecore.utils.ExceptionUtils;

public class ActivityResources {
    public static Resources getResources(Activity activity) {
        Resources resources = null;
        if (activity != null) {
            Context baseContext = activity.getApplicationContext();
            if (baseContext != null) {
                resources = baseContext.getResources();
            }
        } else {
            resources = ResourceFinder.resources;
        }
        // Still null either when the application context gave none or when ResourceFinder has not
        // been filled yet.
        if (resources == null) {
            resources = ResourceFinder.resources;
        }
        if (resources == null && activity != null) {
            try {
                resources = activity.getPackageManager().getResourcesForApplication(activity.getApplicationInfo());
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (resources == null) {
            Log.e("ActivityResourcesCompat", "getResources is null for context " + activity);
        }

        return resources;
    }
}
