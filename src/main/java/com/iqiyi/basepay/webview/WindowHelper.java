package com.iqiyi.basepay.webview;

import android.app.Activity;
import android.view.Window;

/**
 * The pay web page's window style: the page draws its own title bar, so the window has none.
 * Called before the content view is set.
 */
public class WindowHelper {

    public static void applyStyle(Activity activity) {
        if (activity != null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
