/*
 * Opens a URL through an ACTION_VIEW intent; a null or empty URL returns false, and failures from
 * startActivity, such as no matching app, propagate to the caller.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlOpener {
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
        return true;
    }
}
