/*
 * Intercepts navigations to trusted-domain video play URLs and, when the plugin config enables it,
 * hands them to the host app's native player through an ACTION_VIEW deep link that carries the
 * page URL. In any other case the load is left to the base Plugin's decision.
 */
package com.iqiyi.webview.legacy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

@WebViewPlugin(name = "ConvertWebPlayerPageToNative")
public class ConvertWebPlayerPageToNativePlugin extends Plugin {

    private static final String TAG = "ConvertWebPlayerPageToNativePlugin";

    @Override
    public Boolean shouldOverrideLoad(Uri uri) {
        // The flag defaults to false, so without an explicit "enabled" entry every load falls
        // through to the superclass.
        boolean enabled = getConfig().getBooleanOr("enabled", false);
        String playSource = getConfig().getString("playSource");
        String url = uri.toString();
        if (enabled && QYWebviewBusinessUtil.isTrustedDomainUrl(url) && QYWebviewBusinessUtil.isVideoPlayUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packageName = getBridge().getContext().getPackageName();
            if ("tv.pps.mobile".equals(packageName)) {
                // The deep-link host depends on the running package, and the full H5 URL is
                // percent-encoded so that its own query survives as a single h5_url parameter.
                intent.setData(Uri.parse("iqiyi://tv.pps.mobile/playernew?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            } else {
                intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            }
            if (StringUtils.isNotEmpty(playSource)) {
                intent.putExtra("playsource", playSource);
            }
            intent.setPackage(packageName);
            try {
                getBridge().getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no activity handles the link, the error is only logged and control falls to
                // the superclass result below instead of returning true.
                Logger.error(TAG, "Player acvitity not found");
            }
        }
        return super.shouldOverrideLoad(uri);
    }
}
