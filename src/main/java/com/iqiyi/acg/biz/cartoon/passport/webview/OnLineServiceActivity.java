/*
 * Router-reached activity that shows an online service page in the shared web view. setupViews
 * picks the address from intent extras, replaced by a fixed page when the intent carries a data
 * URI, or a fallback page when the result is empty. It then sets the content view and calls
 * loadServiceUrl, which may append common parameters, always adds a locale parameter, sets web
 * view options and loads the page.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.velreren.baselib.utils.app.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/online_service")
public class OnLineServiceActivity extends CommonWebViewBaseActivity {

    private String serviceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        boolean needAppendParam = true;

        Intent intent = getIntent();

        if (intent != null) {
            serviceUrl = IntentUtils.getStringExtra(intent, "ONLINE_SERVICE_URL");
            // Common parameters are appended unless the caller passes false for this extra.
            needAppendParam = IntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // Any data URI overrides the "ONLINE_SERVICE_URL" extra with the fixed service page.
            if (IntentUtils.getData(intent) != null) {
                serviceUrl = "http://service.example/mobile/app.html";
            }
        }

        if (StringUtils.isEmpty(serviceUrl)) {
            serviceUrl = "http://service.example/mobile/app.html?entry=apphelp";
        }

        setContentView(webView.getExploreView());

        loadServiceUrl(needAppendParam);
    }

    private void loadServiceUrl(boolean needAppendParam) {

        if (needAppendParam) {
            serviceUrl = UrlHelper.appendParams(this, serviceUrl);
        }
        // Appended after the common parameters, so every loaded address carries "zh-tw" in Taiwan
        // mode and "zh-cn" otherwise.
        String locale = (ModeContext.isTaiwanMode()) ? "zh-tw" : "zh-cn";
        serviceUrl = UrlAppendCommonParamTool.appendUrlQueryParam(serviceUrl, "locale", locale);

        // These options are set before loadUrl so they are in place for the first page load.
        webView.setSupportWebSocket();
        webView.getWebChromeClient().setIsNeedSupportUploadForKitKat(true);
        webView.setMoreOperationViewVisible(false);
        webView.setHardwareAccelerationDisable(true);
        webView.setShowOrigin(false);
        webView.loadUrl(serviceUrl);

        int sdkVersion = Build.VERSION.SDK_INT;
    }

}
