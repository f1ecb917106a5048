/*
 * Starts PayWebViewActivity through an explicit component built from the caller's package and
 * ACTIVITY_NAME, passing the configuration under WEB_CONFIGURATION.
 */
package org.velreren.android.video.pay.views.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PayWebViewUtils {

    /**
     * Must match the activity's full class name, so renaming or moving that class breaks the
     * launch.
     */
    public final static String ACTIVITY_NAME = "org.velreren.android.video.pay.views.webview.PayWebViewActivity";

    public static void toWebView(Context context, PayWebConfiguration payWebConfiguration) {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getPackageName(), ACTIVITY_NAME);
        intent.setComponent(component);
        intent.putExtra(PayWebContants.WEB_CONFIGURATION, payWebConfiguration);
        context.startActivity(intent);
    }
}
