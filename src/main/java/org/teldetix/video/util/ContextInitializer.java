package org.teldetix.video.util;

import android.content.Context;

import org.velreren.context.QyContext;

/** Gives a page that may start in a process of its own the app context the player's helpers read. */
public class ContextInitializer {

    public static void init(Context context) {
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(context);
        }
    }
}
