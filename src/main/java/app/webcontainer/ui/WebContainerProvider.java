/*
 * Host-app services the container delegates to: channel and device identity, user agent text, URL
 * policy checks, screen metrics, sharing, cleanup and event logging. WebContainerConfig keeps one
 * registered instance, where the first one set wins, and forwards getUserAgent, getChannelName and
 * getSessionToken to it, returning null when none is set. WebPageController reads getDeviceModel
 * and getUserAgentSuffix for its cookie step and calls destroy on page teardown. ImagePopupHelper
 * passes saved image URLs to logEvent.
 */
package app.webcontainer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.biz.ad.download.ButtonStyle;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public interface WebContainerProvider {

    /**
     * @return Channel
     */
    String getChannelName(Context context);

    /**
     * @return DeviceId
     */
    String getSessionToken(Context context);

    int getAppVersionCode(Context context);

    int getVersionCode();

    String getDeviceModel(Context context);

    /**
     * @return user Agent
     */
    String getUserAgent();

    /**
     * for redirect url
     *
     * @param url
     * @return url
     */
    String getRedirectUrl(String url);

    /**
     * 应用下载相关
     *
     * @return ButtonStyle
     */
    ButtonStyle getDownloadHelper();

    String getUserAgentSuffix();

    boolean matchesDomain(String url, String domain);

    boolean isAllowedScheme(String url);

    boolean isSameOrigin(String url, String urlToOrigin);

    SimpleCallback getLifecycleCallback();

    int getStatusBarHeight(Context context);

    int getScreenHeight(Context context);

    boolean isBlockedUrl(String url);

    boolean handleExternalUrl(Activity context, String url);

    WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel panel);

    boolean isOfflineMode();

    void clearCookies();

    void destroy();

    void logEvent(String url);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
