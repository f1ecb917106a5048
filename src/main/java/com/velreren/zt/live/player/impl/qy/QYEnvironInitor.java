/*
 * Binds the application to QyContext only when no app context is bound yet, so later calls keep
 * the first binding.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Application;

import org.velreren.context.QyContext;

class QYEnvironInitor {

    public static void init(Application app) {
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(app);
        }
    }

}
