package com.iqiyi.webview.plugins;

import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webcontainer.utils.IntentLauncher;
import com.iqiyi.webcontainer.utils.VivoInstallHelper;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

@WebViewPlugin(name = "AppStore")
public class AppStorePlugin extends Plugin {

    /**
     * Rejects the call itself when the name is empty, so callers must return as soon as this gives
     * false to avoid settling the call twice.
     */
    private boolean checkPackageName(PluginCall call, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            call.reject("packageName不能为空");
            return false;
        }
        return true;
    }

    @PluginMethod
    public void openAppStore(final PluginCall call) {
        String brand = call.getData().optString("brand");
        if ("oppo".equals(brand)) {
            String pkgName = call.getData().optString("packageName");
            if (!checkPackageName(call, pkgName)) {
                return;
            }
            String uri = call.getData().optString("uri");
            // The "type" field is passed on as appId; optInt gives 0 when it is missing or not a
            // number.
            int appId = call.getData().optInt("type");
            IntentLauncher.launchIntent(getContext(), uri, pkgName, appId);
        } else if ("vivo".equals(brand)) {
            VivoInstallHelper installHelper = new VivoInstallHelper(getContext());
            // The vivo path checks no packageName; the call resolves once installPackage returns.
            installHelper.installPackage(call.getData());

        } else {
            String packageName = call.getData().optString("packageName");
            if (!checkPackageName(call, packageName)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            getActivity().startActivity(intent);
        }

        call.resolve();
    }

}
