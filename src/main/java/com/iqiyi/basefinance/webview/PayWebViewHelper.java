package com.iqiyi.basefinance.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the finance web page (PayWebViewActivity) with the given configuration in its
 * "webviewConfig" extra, as the finance router does.
 */
public class PayWebViewHelper {

    public static void startWebView(Context context, PayWebConfiguration configuration) {
        if (context == null || configuration == null) {
            return;
        }
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("webviewConfig", configuration);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
