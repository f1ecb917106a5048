package com.iqiyi.paopao.middlecommon.ui.helper;

import android.app.Activity;
import android.view.WindowManager;

import com.iqiyi.paopao.middlecommon.callback.PermissionHost;

/**
 * Decorates a paopao screen's window before its content is made: a transparent status bar when
 * the screen asks for it.
 */
public class ActivityDecorator {

    private ActivityDecorator() {
    }

    public static void decorate(Activity activity, boolean transparentStatus, PermissionHost host) {
        if (transparentStatus) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
