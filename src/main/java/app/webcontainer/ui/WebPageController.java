/*
 * Drives the page lifecycle of a web panel: loading URLs, resuming and pausing the WebView, and
 * tearing everything down. The three load methods share a sequence. First, openInPlayerApp may
 * take the URL and finish the host activity. Otherwise the provider's cookie string is pushed into
 * CookieManager when the session check passes, the page loads, and the WebView's user agent is
 * recorded. loadUrlInCore's redirect_domain shortcut skips everything after the load. All host
 * data comes from the provider registered in WebContainerConfig; with none registered, the cookie
 * step is skipped and the user agent is saved unchanged.
 */
package app.webcontainer.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.WebContainerEvents;
import com.iqiyi.webcontainer.cons.UserAgentHolder;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.view.CorePanelHolder;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class WebPageController {

    /**
     * Stores the WebView's user agent with every occurrence of the provider's user agent text
     * removed. For example, with the agent "Base AppUA" and provider text "AppUA", the stored
     * value is "Base " with its trailing space kept.
     */
    private void saveUserAgent(QYWebviewCorePanel qyWebviewCorePanel) {
        if (qyWebviewCorePanel == null || qyWebviewCorePanel.mHostActivity == null) {
            return;
        }
        // Stays empty when the panel has no WebView, which makes the method return just below.
        String userAgentString = "";
        if (qyWebviewCorePanel.getWebview() != null) {
            userAgentString = qyWebviewCorePanel.getWebview().getSettings().getUserAgentString();
        }
        if (StringUtils.isEmpty(userAgentString)) {
            return;
        }
        String ua = WebContainerConfig.getInstance().getUserAgent();
        if (!StringUtils.isEmpty(ua) && userAgentString.contains(ua)) {
            userAgentString = userAgentString.replace(ua, "");
        }
        // While UserAgentHolder holds nothing, this check fails and the agent is written. After
        // that, a write happens only when the stripped agent differs from the one held in memory.
        if (!StringUtils.isEmpty(UserAgentHolder.getUserAgent()) && userAgentString.equals(UserAgentHolder.getUserAgent())) {
            //相同的ua避免反复存储的操作，也避免能够反复操作缓存文件。
            Logger.debug("CommonLifecycles", "ua has already saved： " + userAgentString);
        } else {
            WebViewTimeUtils.saveUserAgent(qyWebviewCorePanel.mHostActivity, userAgentString);
            //为程序运行期间保存获取到的ua
            UserAgentHolder.setUserAgent(userAgentString);
        }
    }

    /**
     * 通过核心层加载url
     */
    public void loadUrlInCore(QYWebviewCorePanel qyWebviewCorePanel, QYWebviewCore qyWebviewCore, String url) {
        // The trace comes before the null checks, so rejected calls are traced too.
        WebContainerEvents.trace(url);
        if (qyWebviewCorePanel == null || qyWebviewCore == null) {
            return;
        }
        // When openInPlayerApp takes the URL, the host activity is finished and nothing loads
        // here.
        if (QYWebviewBusinessUtil.openInPlayerApp(qyWebviewCorePanel, url)) {
            qyWebviewCorePanel.mHostActivity.finish();
            return;
        }

        // The substring test is only a quick filter; the shortcut needs a non-empty
        // redirect_domain query parameter. For example, "...?redirect_domain=X" loads with the
        // header Referer: X and returns at once, skipping prepareLoadUrl, the cookie sync and the
        // user-agent save. If the parameter is empty, the normal path continues.
        if (url.contains("redirect_domain")) {
            String redirect_domain = Uri.parse(url).getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(redirect_domain)) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", redirect_domain);
                qyWebviewCore.loadUrl(url, headers);
                Logger.info("CommonLifecycles", "redirect_domain request，add to header");
                return;
            }
        }
        // The URL is rewritten before the cookie step, so cookies are set for the URL that
        // actually loads.
        url = QYWebviewBusinessUtil.prepareLoadUrl(qyWebviewCorePanel, url);

        WebContainerEvents.trace("after Filter", url);

        // Cookies are written before loadUrl so that the first request already carries them.
        if (hasValidCookie(qyWebviewCorePanel)) {
            syncCookies(qyWebviewCorePanel, url);
            Logger.info("CommonLifecycles", "syncCookie");
        } else {
            Logger.info("CommonLifecycles", "intercept url");
        }
        Logger.info("CommonLifecycles", "loadUrlOk = ", url);

        WebContainerEvents.trace("last load url ", url);
        qyWebviewCore.loadUrl(url);
        saveUserAgent(qyWebviewCorePanel);
    }

    public void onResume(QYWebviewCorePanel qyWebviewCorePanel) {
        if (qyWebviewCorePanel == null) {
            return;
        }
        if (qyWebviewCorePanel.getWebview() != null) {
            // resumeTimers acts on every WebView in the process, not only this one.
            qyWebviewCorePanel.getWebview().resumeTimers();
            Logger.info("CommonLifecycles", "resumeTimers");
            qyWebviewCorePanel.getWebview().onResume();
            Logger.info("CommonLifecycles", "getCurrentUrl:" + qyWebviewCorePanel.getURL());
            Logger.info("CommonLifecycles", "getWebview().getUrl():" + qyWebviewCorePanel.getWebview().getUrl());
            Logger.info("CommonLifecycles", "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());
            // The reload check runs only when the panel URL, the WebView's current URL and the
            // bridge's pending next URL are all non-empty. reset is called only inside this
            // branch.
            if (!StringUtils.isEmpty(qyWebviewCorePanel.getURL()) && !StringUtils.isEmpty(qyWebviewCorePanel.getWebview().getUrl()) && !StringUtils.isEmpty(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl())) {
                //用户信息有变化时，onResume时刷新网页
                boolean isUserInfoChanged = false;
                ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
                PassportExBean bean = PassportExBean.obtain(100);
                // getDataFromModule's answer is unboxed to boolean; a missing module or bean
                // leaves it false.
                if (passportModule != null && bean != null) {
                    isUserInfoChanged = (boolean) passportModule.getDataFromModule(bean);
                }

                // A reload needs both a change in user info and the panel not disabling reloads
                // after login. A host that is not a QYWebContainer loads the bridge's next URL. A
                // QYWebContainer host, or a null host, reloads the panel URL only when the WebView
                // has moved away from it.
                if (isUserInfoChanged && !qyWebviewCorePanel.shouldDisableReloadAfterLogin()) {
                    if (qyWebviewCorePanel.mHostActivity != null && !(qyWebviewCorePanel.mHostActivity instanceof QYWebContainer)) {
                        qyWebviewCorePanel.getWebview().loadUrl(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());
                        Logger.info("CommonLifecycles", "getWebview().getUrl():" + qyWebviewCorePanel.getWebview().getUrl());
                    } else if (!qyWebviewCorePanel.getURL().equals(qyWebviewCorePanel.getWebview().getUrl())) {
                        qyWebviewCorePanel.getWebview().loadUrl(qyWebviewCorePanel.getURL());
                    }
                }

                QYWebViewCoreBridgerAgentCallbackImp.getInstance().reset();
            }

            Logger.info("CommonLifecycles", "onResume");
        }
    }

    public void onPause(QYWebviewCorePanel qyWebviewCorePanel) {
        // A null panel or WebView makes this a no-op.
        if (qyWebviewCorePanel != null && qyWebviewCorePanel.getWebview() != null) {
            qyWebviewCorePanel.getWebview().onPause();
            Logger.info("CommonLifecycles", "onPause");
        }
    }

    /**
     * The check passes only when the provider's value is non-empty and not the literal "0"; with
     * no provider the value is null, so it fails. It needs a non-null mHostActivity to reach the
     * application context.
     */
    private boolean hasValidCookie(QYWebviewCorePanel qyWebviewCorePanel) {
        String cookie = getSessionCookie(qyWebviewCorePanel.mHostActivity.getApplicationContext());
        return !TextUtils.isEmpty(cookie) && (!"0".equals(cookie));
    }

    private void syncCookies(QYWebviewCorePanel qyWebviewCorePanel, String url) {
        // Below Lollipop, CookieSyncManager must exist before CookieManager is used, and its sync
        // writes cookies to storage; from Lollipop on, flush does that job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(qyWebviewCorePanel.mHostActivity.getApplicationContext());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie string comes from the provider's getUserAgentSuffix, through getCookieString.
        cookieManager.setCookie(url, getCookieString());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }

    }

    public void onDestroy(QYWebviewCorePanel qyWebviewCorePanel, QYWebviewCore webviewCore) {

        // Timing pingbacks go out first, before anything is torn down; a null panel sends a null
        // URL.
        QYWebviewBusinessUtil.sendPageTimingPingbacks(qyWebviewCorePanel != null ? qyWebviewCorePanel.getCurrentPagerUrl() : null);

        // The provider's destroy runs before the panel null check, so it happens on every call.
        if (WebContainerConfig.getInstance().provider != null) {
            WebContainerConfig.getInstance().provider.destroy();
        }

        if (qyWebviewCorePanel == null) {
            return;
        }

        if (qyWebviewCorePanel.getWebChromeClient() != null) {
            qyWebviewCorePanel.getWebChromeClient().onDestroy();
        }

        if (qyWebviewCorePanel.getUiDelegate() != null) {
            qyWebviewCorePanel.getUiDelegate().destroy();
        }

        // The shared view provider is destroyed and unregistered, so the next page starts without
        // one.
        if (WebContainerConfig.getInstance().getViewProvider() != null) {
            WebContainerConfig.getInstance().getViewProvider().destroy();
            WebContainerConfig.getInstance().setViewProvider(null);
        }

        if (webviewCore != null) {
            // The panel's views are removed before destroy because a WebView is expected to be
            // detached first. Any failure is logged so the rest of the teardown still runs.
            try {
                webviewCore.setVisibility(View.GONE);
                webviewCore.clearHistory();
                webviewCore.removeAllViews();
                qyWebviewCorePanel.removeAllViews();
                webviewCore.destroy();
                CorePanelHolder.getInstance().clearPanel();
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
                Logger.info("CommonLifecycles", "onDestroy e = ", e.toString());
            }
        }

        if (qyWebviewCorePanel != null) {
            if (qyWebviewCorePanel.mCallback != null) {
                qyWebviewCorePanel.mCallback = null;
            }
            // Only a QYWebContainer host is finished here; other host activities are left running.
            if (qyWebviewCorePanel.mHostActivity != null
                    && qyWebviewCorePanel.mHostActivity instanceof QYWebContainer) {
                if (!qyWebviewCorePanel.mHostActivity.isFinishing()) {
                    qyWebviewCorePanel.mHostActivity.finish();
                }
            }
        }
        // Global state is reset last. Clearing the panel holder here also covers a null
        // webviewCore, where the try block never runs.
        WebContainerConfig.getInstance().release();
        WebContainerConfig.getInstance().setActionCallback(null);
        CorePanelHolder.getInstance().clearPanel();

        Logger.info("CommonLifecycles", "onDestroy ");
    }

    /**
     * Works like loadUrl but sends the given headers to the WebView and does not record the URL on
     * the panel.
     */
    public void loadUrlWithHeaders(QYWebviewCorePanel mWebviewPanel, String url, Map<String, String> headers) {
        if (StringUtils.isEmpty(url) || mWebviewPanel == null) {
            return;
        }

        if (QYWebviewBusinessUtil.openInPlayerApp(mWebviewPanel, url)) {
            mWebviewPanel.mHostActivity.finish();
            return;
        }
        WebView mCurWebView = mWebviewPanel.getWebview();
        if (mCurWebView != null) {
            if (hasValidCookie(mWebviewPanel)) {
                syncCookies(mWebviewPanel, url);
                Logger.info("CommonLifecycles", "syncCookie");

            } else {
                Logger.info("CommonLifecycles", "intercept url");
            }
            Logger.info("CommonLifecycles", "loadUrl = ", url);
            mCurWebView.loadUrl(url, headers);
            saveUserAgent(mWebviewPanel);
        } else {
            Logger.verbose("CommonLifecycles", "webView is null");
        }

    }

    public void loadUrl(QYWebviewCorePanel mWebviewPanel, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (QYWebviewBusinessUtil.openInPlayerApp(mWebviewPanel, url)) {
            mWebviewPanel.mHostActivity.finish();
            return;
        }
        if (mWebviewPanel.getWebview() != null) {
            if (hasValidCookie(mWebviewPanel)) {
                syncCookies(mWebviewPanel, url);
                Logger.info("CommonLifecycles", "syncCookie");
            } else {
                Logger.info("CommonLifecycles", "intercept url");
            }
            Logger.info("CommonLifecycles", "loadUrl = ", url);
            mWebviewPanel.getWebview().loadUrl(url);
            saveUserAgent(mWebviewPanel);
            // setURL runs after loading, so getURL holds the requested URL, which onResume reloads
            // when the WebView has moved elsewhere.
            mWebviewPanel.setURL(url);
        } else {
            Logger.info("CommonLifecycles", "webView is null");
        }
    }

    /**
     * Supplies the value hasValidCookie checks, from the provider's getDeviceModel; null without a
     * provider.
     */
    private String getSessionCookie(Context context) {
        if (WebContainerConfig.getInstance().provider != null) {
            return WebContainerConfig.getInstance().provider.getDeviceModel(context);
        }
        return null;
    }

    /**
     * Supplies the cookie string that syncCookies writes, from the provider's getUserAgentSuffix;
     * null without a provider.
     */
    private String getCookieString() {
        if (WebContainerConfig.getInstance().provider != null) {
            return WebContainerConfig.getInstance().provider.getUserAgentSuffix();
        }
        return null;
    }


}
