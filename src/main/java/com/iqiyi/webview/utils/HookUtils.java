/*
 * Decides whether hook scripts apply to a page and builds the script address from the common hook
 * switch.
 */
package com.iqiyi.webview.utils;

import com.iqiyi.webview.baseline.helper.UrlHelper;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

public class HookUtils {

    public static boolean isUrlAllowedForHooks(String url) {
        if (!UrlHelper.isWhiteListedUrl(url)) {
            return false;
        }

        return StringUtils.isNotEmpty(SwitchHelper.getCommonHook());
    }

    public static String getHookScriptUrl() {
        // An empty switch value would give a path ending in "/.js", which isUrlAllowedForHooks
        // rules out.
        String url = "https://static.webview-cdn.example/def/webview/hooks/" + SwitchHelper.getCommonHook() + ".js";
        return UrlHelper.buildHookScript(url);
    }
}
