/*
 * Bridges a WebView's chrome events to the app: it forwards progress and title changes to the
 * bridge's WebViewCallback list, and it turns web requests for geolocation, camera and microphone
 * into Android runtime permission requests. When a permission is missing, the client stores the
 * pending WebView callback or request, asks the nested BridgeWebChromePlugin to request
 * permissions with code 1002 (location) or 107 (media), and shows an explanatory popup on the UI
 * thread. The plugin's result handler then resolves the stored callback or request through this
 * client and dismisses the popup on the main looper. setBridge must run before any permission or
 * progress event, since every handler uses the bridge.
 */
package com.iqiyi.webview.webcore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.client.WebViewCallback;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.util2.PermissionHelper;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import com.iqiyi.webview.webcore.utils.CoreFusionSwitchHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.context.permission.PermissionPopupWindow;

public class BridgeWebChromeClient extends WebChromeClient implements BridgeAware {

    private final static String TAG = "BridgeWebChromeClient";

    private BridgeImpl bridge;

    /**
     * Origin and callback of the one geolocation prompt waiting for a permission result; both are
     * cleared once the result is delivered.
     */
    private String geoOrigin;
    private GeolocationPermissions.Callback geoCallback;
    /**
     * Time of the last delivered geolocation result; used to refuse prompts that arrive within 500
     * ms of it.
     */
    private long lastGeoPromptTime = 0L;

    /**
     * Only one media request is held; a second request arriving before the result replaces the
     * first, which is then never granted or denied here.
     */
    private PermissionRequest permissionRequest;

    /**
     * Custom popup text for location; an empty value falls back to the notification manager's
     * default message.
     */
    private String locationPermissionNotification = "";
    private boolean forbidGeoRequest = false;

    //PopupWindow，用于存储权限弹窗
    private PopupWindow cameraPopup;
    /**
     * Each popup is created on the UI thread and dismissed and nulled by the plugin's result
     * handler.
     */
    private PopupWindow audioPopup;
    private PopupWindow locationPopup;

    private String getLocationNotificationMessage() {
        if (StringUtils.isNotEmpty(locationPermissionNotification)) {
            return locationPermissionNotification;
        } else {
            return PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void setBridge(Bridge bridge) {
        // The cast means any Bridge other than BridgeImpl fails here with a ClassCastException;
        // registering the plugin class lets permission results with codes 1002 and 107 reach
        // BridgeWebChromePlugin.
        this.bridge = (BridgeImpl) bridge;
        this.bridge.registerPlugin(BridgeWebChromePlugin.class);
    }

    protected Bridge getBridge() {
        return bridge;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap bitmap = super.getDefaultVideoPoster();
        try {
            // Only below API 28 is a missing poster replaced, with a 10x10 opaque black bitmap;
            // from API 28 on, whatever super returns, null included, is passed through.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (null == bitmap) {
                    bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.parseColor("#000000"));
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return bitmap;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onMediaPermissionsRequestFinished(boolean allow) {
        if (permissionRequest != null) {
            if (allow) {
                permissionRequest.grant(permissionRequest.getResources());
            } else {
                permissionRequest.deny();
            }
            permissionRequest = null;
        }
    }

    /**
     * Records the time before invoking, so the 500 ms window in onGeolocationPermissionsShowPrompt
     * counts from this result; retain is false, so WebView does not remember the decision and the
     * origin will prompt again later.
     */
    protected void onGeolocationPermissionRequested(boolean allow) {
        lastGeoPromptTime = System.currentTimeMillis();
        if (geoCallback != null) {
            geoCallback.invoke(geoOrigin, allow, false);
        }
        geoCallback = null;
        geoOrigin = null;
    }

    /**
     * When set to true, every geolocation prompt without granted location permission is denied at
     * once, before the host list is checked.
     */
    public void setForbiddenGeoPermissionRequest(boolean forceForbidden) {
        this.forbidGeoRequest = forceForbidden;

    }

    /**
     * Returns true when forced, or when the host of the origin exactly matches one entry of the
     * comma-separated list from CoreFusionSwitchHelper. Entries are compared as-is, so in "a.com,
     * b.com" the second entry is " b.com" and does not match "b.com". Any exception, such as an
     * unparsable origin, yields false.
     */
    private boolean forbiddenGeoPermissionRequest(String geoOrigin) {
        if (this.forbidGeoRequest) {//强制禁用
            return true;
        }
        try {
            if (!StringUtils.isEmpty(geoOrigin)) {
                String list = CoreFusionSwitchHelper.getGeoPermissionRequestBlackList();
                if (!StringUtils.isEmpty(list)) {
                    String[] hots = list.split(",");
                    String urlHost = Uri.parse(geoOrigin).getHost();
                    return Arrays.asList(hots).contains(urlHost);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return false;
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        Logger.debug(TAG, "onGeolocationPermissionsShowPrompt: DOING IT HERE FOR ORIGIN: " + origin);
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both coarse and fine location must be granted; otherwise the prompt is denied, refused
        // or deferred to a runtime permission request.
        if (!PermissionHelper.hasAllPermissions(bridge.getContext(), permissions)) {
            if (forbiddenGeoPermissionRequest(origin)) {
                callback.invoke(origin, false, false);
                return;
            }
            // For example, a result delivered at t=1000 ms and a new prompt at t=1300 ms gives 300
            // < 500, so the page is denied immediately instead of opening a second system dialog.
            if (System.currentTimeMillis() - lastGeoPromptTime < 500) {
                callback.invoke(origin, false, false);
                return;
            }
            // Stored before requesting so the plugin's result can find the callback; a prompt
            // arriving while another is pending overwrites these fields.
            geoCallback = callback;
            geoOrigin = origin;
            bridge.getPlugin("BridgeWebChromePlugin").getInstance().requestPermissions(permissions, 1002);
            if (bridge.getActivity() != null) {
                bridge.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 在这里执行需要在 UI 线程中运行的代码
                        locationPopup = org.velreren.context.permission.PermissionPopupWindow.createPermissionPopupWindow(bridge.getActivity().getWindow().getDecorView(), PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION), getLocationNotificationMessage());
                    }
                });
            }
        } else {
            callback.invoke(origin, true, false);
            Logger.debug(TAG, "onGeolocationPermissionsShowPrompt: has required permission");
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        String[] permissions;
        List<String> perm = new ArrayList<>();
        // Set whenever audio is requested, even together with video, so a camera plus microphone
        // request shows only the audio popup.
        boolean isJustAudio = false;
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            perm.add(Manifest.permission.CAMERA);
        }
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            isJustAudio = true;
            perm.add(Manifest.permission.RECORD_AUDIO);
        }
        permissions = perm.toArray(new String[0]);
        // An already granted request is granted straight away with no popup; otherwise it waits
        // for the code 107 result.
        if (!PermissionHelper.hasAllPermissions(bridge.getContext(), permissions)) {
            permissionRequest = request;
            bridge.getPlugin("BridgeWebChromePlugin").getInstance().requestPermissions(permissions, 107);
            if (bridge.getActivity() != null) {
                boolean finalIsJustAudio = isJustAudio;
                bridge.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 在这里执行需要在 UI 线程中运行的代码
                        // request是否请求资源有语音(Manifest.permission.RECORD_AUDIO)
                        if (finalIsJustAudio) {
                            audioPopup = org.velreren.context.permission.PermissionPopupWindow.createPermissionPopupWindow(bridge.getActivity().getWindow().getDecorView(), PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.RECORD_AUDIO), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.RECORD_AUDIO));
                        } else {
                            cameraPopup = org.velreren.context.permission.PermissionPopupWindow.createPermissionPopupWindow(bridge.getActivity().getWindow().getDecorView(), PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.CAMERA), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.CAMERA));
                        }
                    }
                });
            }
        } else {
            request.grant(request.getResources());
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Logs each progress change, then notifies every registered WebViewCallback in list order.
        Logger.error(TAG, "onProgressChanged: ", view != null ? view.getUrl() : "", " ", newProgress);
        super.onProgressChanged(view, newProgress);
        if (bridge.getWebViewCallbacks() != null) {
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onProgressChanged(view, newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Logs the title, then notifies every registered WebViewCallback in list order.
        Logger.error(TAG, "onReceivedTitle: ", title);
        super.onReceivedTitle(view, title);
        if (bridge.getWebViewCallbacks() != null) {
            for (WebViewCallback callback : bridge.getWebViewCallbacks()) {
                callback.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * The request codes declared here must match the ones passed to requestPermissions above, or
     * the results are not routed to this plugin.
     */
    @WebViewPlugin(
            name = "BridgeWebChromePlugin",
            requestCodes = {1002, 107}
    )
    static class BridgeWebChromePlugin extends Plugin {

        @Override
        public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Reads the client back from the bridge and accesses its private pending state and
            // popups directly.
            final BridgeWebChromeClient client = ((BridgeImpl) getBridge()).getWebChromeClient();
            if (requestCode == 1002) {
                // Starts false for an empty result array, so a cancelled request counts as denied;
                // e.g. [GRANTED, DENIED] also ends false.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted = allGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                client.onGeolocationPermissionRequested(allGranted);

                //定位所需权限授予或者被拒绝后都会执行到此，即在此处移除弹窗
                //由于权限弹窗视图是在主线程中被添加，所以要在主线程中进行移除
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.locationPopup != null) {
                            client.locationPopup.dismiss();
                            client.locationPopup = null;
                        }
                    }
                });

            }
            // The popups are dismissed in a posted task, so they close after the grant or deny
            // below has already been applied.
            if (requestCode == 107 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                //媒体所需权限授予或者被拒绝后都会执行到此，即在此处移除弹窗
                //由于权限弹窗视图是在主线程中被添加，所以要在主线程中进行移除
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.audioPopup != null) {
                            client.audioPopup.dismiss();
                            client.audioPopup = null;
                        }
                        if (client.cameraPopup != null) {
                            client.cameraPopup.dismiss();
                            client.cameraPopup = null;
                        }
                    }
                });

                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted = allGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                client.onMediaPermissionsRequestFinished(allGranted);
            }
        }
    }

    /**
     * An empty string restores the default location popup message.
     */
    public void setLocationPermissionNotification(String s) {
        locationPermissionNotification = s;
    }
}
