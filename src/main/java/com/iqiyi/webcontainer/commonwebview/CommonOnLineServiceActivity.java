/*
 * Shows an online-service web page, reached through its router path and built on CommonWebView.
 * onCreate reads a URL and an append-params flag from the launching intent. It falls back to fixed
 * support pages when the intent carries data, the URL is empty or the URL is not whitelisted, then
 * hands off to init. init can append a qyid, then adds a locale parameter, configures and loads
 * the web panel, and tries to create and attach a registered ContainerPlugin plus a back listener
 * that sends a pingback. The back pop layer, WeChat share receiver and pingback hooks of the base
 * class are overridden as no-ops.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.interactive.WndClassRegistry;
import com.iqiyi.webcontainer.utils.UrlHelper;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;

import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap(value = "iqiyi://router/online_service_new")
public class CommonOnLineServiceActivity extends CommonWebView
{
    public static final String ONLINE_SERVICE_URL = "ONLINE_SERVICE_URL";

    public static final String APPEND_EXTRA_PARAM = "APPEND_EXTRA_PARAM";
    private String mUrl;

    /**
     * Without a web panel this returns before anything else, so no URL is loaded and no plugin is
     * attached.
     */
    private void init(boolean needAppendParams)
    {
        if (getWebcorePanel() == null)
        {
            return;
        }

        if (needAppendParams)
        {
            mUrl = UrlHelper.appendQyid(this, mUrl);
        }

        // The locale is "zh-tw" in Taiwan mode and "zh-cn" otherwise, added as the "locale" query
        // parameter.
        String locale = ModeContext.isTaiwanMode() ? "zh-tw" : "zh-cn";
        mUrl = UrlAppendCommonParamTool.appendUrlQueryParam(mUrl, "locale", locale);

        setSupportWebSocket(getWebview());
        getWebcorePanel().getWebChromeClient().setIsNeedSupportUploadForKitKat(true);

        setHardwareAccelerationDisable(false);
        setShowOrigin(false);

        getWebcorePanel().loadUrl(mUrl);

        // If the class is missing, cannot be instantiated or is not a ContainerPlugin,
        // mQYWebContainerWndClass keeps its earlier value, and attach below still runs when that
        // value is non-null.
        Class mClazz = WndClassRegistry.getInstance().getWndClass("QYWebWndClassImpleAll");
        if (mClazz != null)
        {
            Object instance = null;
            try
            {
                instance = mClazz.newInstance();
            }
            catch (IllegalAccessException | InstantiationException e)
            {
                // instance stays null when it cannot be created
            }

            if (instance instanceof ContainerPlugin)
            {
                mQYWebContainerWndClass = (ContainerPlugin) instance;
                mQYWebContainerWndClass.context = this;
                mQYWebContainerWndClass.container = this;
            }
        }

        if (mQYWebContainerWndClass != null)
        {
            mQYWebContainerWndClass.attach(this);
        }
        setBackClickListener(new WebViewCallBack.IBackClickListener()
        {
            @Override
            public boolean onBackClick(boolean showLoginPopupWindow)
            {
                // The pingback is sent only when the back click is not showing the login popup;
                // false is returned either way.
                if (!showLoginPopupWindow)
                {
                    PingbackTool.sendPingback(CommonOnLineServiceActivity.this, "20", "WD", "", "WD_feedback_back");
                }
                return false;
            }
        });
    }

    @Override
    public void getDataFromIntent()
    {
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        // With no intent, the flag keeps its default of true.
        boolean needAppendParams = true;
        if (it != null)
        {
            mUrl = IntentExtras.getStringExtra(it, ONLINE_SERVICE_URL);
            needAppendParams = IntentExtras.getBooleanExtra(it, APPEND_EXTRA_PARAM, true);
            // Any intent data overrides the URL extra with the fixed support page.
            if (IntentExtras.getData(it) != null)
            {
                mUrl = "http://support.example/mobile/app.html";
            }
        }
        // The whitelist check runs after that override, so the fixed page must pass it too;
        // otherwise the entry=apphelp page is used.
        if (StringUtils.isEmpty(mUrl) || !com.iqiyi.webview.baseline.helper.UrlHelper.isWhiteListedUrl(mUrl))
        {
            mUrl = "http://support.example/mobile/app.html?entry=apphelp";
        }

        // The pingback gets the URL before init adds qyid and locale to it.
        sendPingbackPos(mUrl);
        init(needAppendParams);

        // set to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ThemeUtils.checkNightResource(this);
    }

    /**
     * No-op, so this screen shows no back pop layer.
     */
    @Override
    public void showBackPopLayer()
    {

    }

    @Override
    protected void dismissBackPopLayer()
    {

    }

    @Override
    public void registerWeChatShareResultReceiver()
    {

    }

    @Override
    public void unRegisterWeChatShareResultReceiver()
    {
    }
    @Override
    public void sendPingBack()
    {
    }
}
