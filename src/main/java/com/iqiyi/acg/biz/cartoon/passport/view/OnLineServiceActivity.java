/*
 * Loads a customer-service help page in the inherited web view. setupContent picks the URL, sets
 * the content view and hands off to init, which appends common and locale parameters, configures
 * the web view and loads the page.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.resclient.HelpResClient;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 在线客服网页
 */
public class OnLineServiceActivity extends CommonWebViewBaseActivity {

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing: the base onCreate creates the web view and then calls setupContent.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        boolean appendExtraParam = true;
        Intent intent = getIntent();

        if (intent != null) {
            mUrl = IntentUtils.getStringExtra(intent, "ONLINE_SERVICE_URL");
            appendExtraParam = IntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // A data URI overrides any URL extra with the fixed help page.
            if (IntentUtils.getData(intent) != null) {
                mUrl = "http://cserver.service.example/mobile/app.html";
            }
        }

        // With no usable URL, the fallback page carries an extra entry query parameter.
        if (StringUtils.isEmpty(mUrl)) {
            mUrl = "http://cserver.service.example/mobile/app.html?entry=apphelp";
        }
        setContentView(mCommonWebViewNew.getExploreView());
        init(appendExtraParam);
    }

    private void init(boolean appendExtraParam) {
        if (appendExtraParam) {
            mUrl = UrlAppendCommonParamTool.appendCommonParams(new StringBuffer(mUrl), this).toString();
        }
        // locale is added whether or not appendExtraParam is set: zh-tw in Taiwan mode, zh-cn
        // otherwise.
        String localType = "zh-cn";
        if (ModeContext.isTaiwanMode()) {
            localType = "zh-tw";
        }
        mUrl = UrlAppendCommonParamTool.appendUrlQueryParam(mUrl, "locale", localType);
        mCommonWebViewNew.setSupportWebSocket();
        mCommonWebViewNew.getWebChromeClient().setIsNeedSupportUploadForKitKat(true);
        mCommonWebViewNew.setMoreOperationViewVisible(false);
        mCommonWebViewNew.setHardwareAccelerationDisable(true);
        mCommonWebViewNew.setShowOrigin(false);
        mCommonWebViewNew.loadUrl(mUrl);

        // The custom client, given a web subfolder of the internal cache directory, is set only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCommonWebViewNew.getWebViewClient().setCustomWebViewClientInterface(new HelpResClient(this, StorageCheckor.getInternalDataCacheDir(this, "web").getAbsolutePath()));
        }
    }
}
