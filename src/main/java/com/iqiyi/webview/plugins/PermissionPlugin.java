package com.iqiyi.webview.plugins;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONArray;

/**
 * Exposed to web pages as "Permission": whether the app holds runtime permissions, and a request
 * for them. "permissions" is an array of Android permission names; the answer maps each name to
 * true or false and gives "granted" when all are held.
 */
@WebViewPlugin(name = "Permission", requestCodes = {PermissionPlugin.REQUEST_CODE})
public class PermissionPlugin extends Plugin {
    static final int REQUEST_CODE = 0x7A02;

    private PluginCall mPendingCall;

    private static String[] names(PluginCall call) {
        JSONArray array = call.getData().optJSONArray("permissions");
        if (array == null) {
            String one = call.getData().optString("permission");
            return one.isEmpty() ? new String[0] : new String[]{one};
        }
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.optString(i);
        }
        return names;
    }

    private JSObject states(String[] permissions) {
        JSObject ret = new JSObject();
        boolean all = permissions.length > 0;
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            ret.put(permission, granted);
            all &= granted;
        }
        ret.put("granted", all);
        return ret;
    }

    @PluginMethod
    public void check(PluginCall call) {
        String[] permissions = names(call);
        if (permissions.length == 0) {
            call.reject("缺少必要的参数:permissions");
            return;
        }
        call.resolve(states(permissions));
    }

    @PluginMethod
    public void request(PluginCall call) {
        String[] permissions = names(call);
        if (permissions.length == 0) {
            call.reject("缺少必要的参数:permissions");
            return;
        }
        JSObject now = states(permissions);
        if (now.optBoolean("granted") || getActivity() == null) {
            call.resolve(now);
            return;
        }
        mPendingCall = call;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPendingCall == null) {
            return;
        }
        PluginCall call = mPendingCall;
        mPendingCall = null;
        call.resolve(states(permissions));
    }
}
