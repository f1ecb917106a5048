package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.interactive.CustomWebViewClientInterface;
import com.iqiyi.webcontainer.utils.LoginUtils;
import com.iqiyi.webcontainer.utils.WebUrlUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.helper.UrlHelper;
import com.iqiyi.webview.log.Logger;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 通用的WebViewClient
 */
@Deprecated
public class CommonWebViewClientImp extends CustomWebViewClientInterface
{

    public CommonWebViewClientImp()
    {
    }

    private void sendAuthCookie(String authCookie)
    {
        if (!LoginUtils.isLoggedIn())
        {
            return;
        }

        ICommunication cm = ModuleManager.getInstance().getPassportModule();
        PassportExBean data = PassportExBean.obtain(304);
        data.authcookie = authCookie;
        cm.sendDataToModule(data);
    }

    @Override
    public boolean handleUrlLoading(QYWebviewCorePanel webviewCorePanel, WebView view, String url)
    {
        if (webviewCorePanel == null)
        {
            return false;
        }

        if (url.startsWith("iqiyi://mobile"))
        {
            return false;
        }

        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();

        // Checked before any scheme branch, so a keyword path returns false whatever its scheme.
        if (isSpecialPath(uri))
        {
            return false;
        }
        else if ("iqiyi-phone".equals(scheme) && url.contains("backToPlayer"))
        {
            finishActivity(webviewCorePanel.mHostActivity);
            return true;
        }
        else if ("iqiyi".equals(scheme))
        {
            return handleIqiyiUri(webviewCorePanel, view, uri);
        }
        else if (scheme.equals("iqiyi-phone") && !uri.toString().toLowerCase().contains("external=1"))
        {
            handlePhoneUri(webviewCorePanel, uri);
            return true;
        }
        else if (scheme.equals("wtai"))
        {
            // 号码取 ";" 之后的部分
            Uri telUri = Uri.parse("tel:" + url.substring(url
                    .indexOf(";") + 1));
            dialPhone(webviewCorePanel, telUri);
            return true;
        }
        else if (scheme.equals("tel"))
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The resolveActivity check avoids ActivityNotFoundException on devices with no
            // dialer. The URL counts as handled either way.
            if (intent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager()) != null)
            {
                webviewCorePanel.mHostActivity.startActivity(intent);
            }
            else
            {
                Logger.debug("CustomWebViewClientImp", "there is no activity to match the intent:",
                        intent.toString());
            }
            return true;
        }

        return false;
    }

    @Override
    public void pageFinished(QYWebviewCorePanel qyWebviewCorePanel, WebView webView, String s)
    {
        // Runs after every page load. Each script is wrapped in try/catch so a page lacking the
        // bridge, the element or the globals throws nothing.
        injectHtmlScripts(webView);
    }

    @Override
    public void pageStarted(QYWebviewCorePanel qyWebviewCorePanel, WebView webView, String url, Bitmap bitmap)
    {
        updateCurrentPage(url);
    }

    private void updateCurrentPage(String url)
    {
        // The last* fields are reset on every page start, so they never carry over from the
        // previous page.
        WebUrlUtils.currentUrl = appendShareParam(url);
        WebUrlUtils.lastPageUrl = "";
        WebUrlUtils.lastReferer = "";
        WebUrlUtils.lastTitle = "";
        if (WebUrlUtils.urlHistory != null)
        {
            WebUrlUtils.urlHistory.push(WebUrlUtils.currentUrl);
        }
    }

    private void dialPhone(QYWebviewCorePanel webviewCorePanel, Uri uri)
    {
        Logger.debug("CustomWebViewClientImp", "tel uri:", uri.toString());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager()) != null)
        {
            webviewCorePanel.mHostActivity.startActivity(intent);
        }
        else
        {
            Logger.debug("CustomWebViewClientImp", "there is no activity to match the intent:",
                    intent.toString());
        }
    }

    private void handlePhoneUri(QYWebviewCorePanel webviewCorePanel, Uri uri)
    {
    }

    private void finishActivity(Activity activity)
    {
        if (activity == null)
        {
            return;
        }

        activity.finish();
    }

    private void injectHtmlScripts(WebView webView)
    {
        if (webView != null)
        {
            webView.loadUrl("javascript:try{window.qiyi.getHtmlTitle(document.title);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlDesc(document.getElementById('desc').content);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlImg(document.getElementById('wx').src);}catch(e){}");
            webView.loadUrl("javascript:try{window.WebviewShare.getShareData(JSON.stringify({\"data\":data,\"share_android\":share_android.toString()}))}catch(e){}");
        }
    }

    private boolean handleIqiyiUri(final QYWebviewCorePanel webviewCorePanel, WebView view, Uri uri)
    {
        Logger.info("CustomWebViewClientImp", "doWebViewBtnAction");
        String inputUrl = uri.toString();
        if (StringUtils.isEmpty(inputUrl))
        {
            return false;
        }
        // 如果需要登录，登录并传递authcookie
        if (inputUrl.toLowerCase().indexOf("auth_login") > 0)
        {
            String pageUrl = view != null ? view.getUrl() : null;
            // The cookie is forwarded only when the page asking for it is whitelisted. A null view
            // gives a null page URL and ends here, so view is non-null at loadUrl below.
            if (StringUtils.isEmpty(pageUrl) || !UrlHelper.isWhiteListedUrl(pageUrl))
            {
                Logger.info("CustomWebViewClientImp", "auth_login ignored for page: ", pageUrl);
                return true;
            }
            sendAuthCookie(uri.getQueryParameter("authcookie"));
            String loginRedirectUrl = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(loginRedirectUrl) && UrlHelper.isWhiteListedUrl(loginRedirectUrl))
            {
                view.loadUrl(loginRedirectUrl);
            }
            return true;
        }
        else if (inputUrl.toLowerCase().indexOf("login") > 0)
        {
            // When the user is already logged in, control falls through to the final return false.
            if (!LoginUtils.isLoggedIn())
            {
                handlePhoneUri(webviewCorePanel, Uri.parse("iqiyi-phone://com.velreren.video/res?pid=7"));
                return true;
            }
        }
        else if (inputUrl.toLowerCase().indexOf("register") > 0)
        {
            Intent intent = new Intent();
            intent.setAction("com.iqiyi.intent.action.passport." + webviewCorePanel.mHostActivity.getPackageName());
            intent.putExtra("actionid", 4);
            intent.putExtra("registerid", 1);
            webviewCorePanel.mHostActivity.startActivity(intent);
            webviewCorePanel.mHostActivity.finish();
            return true;
        }
        // 如果需要刷新用户信息，重新登录并打开登录页
        else if (inputUrl.toLowerCase().indexOf("update") > 0
                || inputUrl.toLowerCase().indexOf("refresh_userinfo") > 0)
        {
            relaunchAfterLogin(webviewCorePanel);
            return true;
        }
        // 如果需要客服电话，拨打客服电话
        else if (inputUrl.toLowerCase().indexOf("service") > 0)
        {
            // 直接拨打客服电话
            Uri telUri = Uri.parse("tel:5550100199");
            dialPhone(webviewCorePanel, telUri);
            return true;
        }
        // 如果需要分享
        else if (inputUrl.toLowerCase().indexOf("share") > 0)
        {
            return true;
        }
        else if (inputUrl.toLowerCase().indexOf("installrecommend") > 0)
        {
            String chinese_name = uri.getQueryParameter("ad_name");
            String app_url = uri.getQueryParameter("ad_link");
            // A missing or non-numeric app_id becomes -1, which blocks the notification below. A
            // blank name is replaced by a single space.
            int id = StringUtils.toInt((Object) uri.getQueryParameter("app_id"), -1);
            Logger.info("CustomWebViewClientImp", "chName: ", chinese_name);
            Logger.info("CustomWebViewClientImp", "url: ", app_url);
            Logger.info("CustomWebViewClientImp", "notifyId: ", id);
            if (!StringUtils.isEmpty(app_url) && id != -1)
            {
                notifyInstallRecommend(webviewCorePanel, StringUtils.isEmpty(chinese_name) ? " " : chinese_name, app_url, id);
            }
            return true;
        }
        return false;
    }

    private void relaunchAfterLogin(final QYWebviewCorePanel webviewCorePanel)
    {
        // On success the host is finished only after startActivity returns. If startActivity
        // throws, the exception is logged and the activity stays open.
        sendLoginCookie(getPassportCookie(), new Callback<UserInfo.LoginResponse>()
        {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse)
            {
                try
                {
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport."
                            + webviewCorePanel.mHostActivity.getPackageName());
                    webviewCorePanel.mHostActivity.startActivity(intent);
                    webviewCorePanel.mHostActivity.finish();
                }
                catch (ActivityNotFoundException | IllegalArgumentException e)
                {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    public static void sendLoginCookie(@NonNull String cookie, @Nullable Callback<UserInfo.LoginResponse> callback)
    {

        ICommunication cm = ModuleManager.getInstance().getPassportModule();
        PassportExBean data = PassportExBean.obtain(200);
        data.authcookie = cookie;
        // With no callback, the one-way send is used and no response is delivered.
        if (callback == null)
        {
            cm.sendDataToModule(data);
        }
        else
        {
            cm.sendDataToModule(data, callback);
        }
    }

    public static String getPassportCookie()
    {
        ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
        return (String) iCommunication.getDataFromModule(PassportExBean.obtain(102));
    }

    private void notifyInstallRecommend(QYWebviewCorePanel webviewCorePanel, String chinese_name, String app_url, int id)
    {
        // With no active network, only a toast is shown.
        if (NetworkTypeUtils.getActiveNetworkInfo(webviewCorePanel
                .mHostActivity) == null)
        {
            ToastUtils.defaultToast(webviewCorePanel.mHostActivity,
                    "亲，网络有点问题，过会儿再试试吧");
            return;
        }
    }

    /**
     * The listed params are passed to replaceUrlParams with an empty value, then share=iqiyi is
     * added with the right separator. For example "a.html" becomes "a.html?share=iqiyi",
     * "a.html?x=1" becomes "a.html?x=1&share=iqiyi", and "a.html?" becomes "a.html?share=iqiyi".
     */
    private String appendShareParam(String url)
    {
        url = WebUrlUtils.replaceUrlParams(url,
                new String[]{"ua", "platform", "version", "md5", "ov"},
                "");
        if (url.contains("?"))
        {
            if (url.endsWith("?") || url.endsWith("&"))
            {
                url = url + "share=iqiyi";
            }
            else
            {
                url = url + "&share=iqiyi";
            }

        }
        else
        {
            url = url + "?share=iqiyi";
        }

        return url;
    }

    private Set<String> pathKeywords;

    /**
     * Built lazily once per instance. The last path segment must equal a keyword exactly,
     * case-sensitively, e.g. ".../mall". A path of exactly two segments starting with
     * register_business also matches. A null URI gives false.
     */
    private boolean isSpecialPath(Uri uri)
    {
        if (uri != null)
        {
            if (pathKeywords == null)
            {
                pathKeywords = new HashSet<String>();
                pathKeywords.add("ticket");
                pathKeywords.add("movieticketcoupon");
                pathKeywords.add("show");
                pathKeywords.add("reader");
                pathKeywords.add("mall");
                pathKeywords.add("game");
                pathKeywords.add("appstore");
                pathKeywords.add("ugc");
                pathKeywords.add("comic");
                pathKeywords.add("payment");
            }

            List<String> paths = uri.getPathSegments();
            boolean isRegisterActivity = false;
            if (paths != null)
            {
                isRegisterActivity = paths.size() == 2 && TextUtils.equals(
                        "register_business",
                        paths.get(0));

            }

            return pathKeywords.contains(uri.getLastPathSegment())
                    || isRegisterActivity;
        }
        return false;
    }
}
