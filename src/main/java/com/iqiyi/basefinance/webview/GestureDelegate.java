package com.iqiyi.basefinance.webview;

import android.app.Activity;
import android.view.Window;

/**
 * The finance web page's window set-up: the page draws its own title bar, so the window has
 * none. Called before the content view is set.
 */
public class GestureDelegate {

    public static void beforeCreate(Activity activity) {
        if (activity != null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
