/*
 * Shows a full-screen BindPhoneWebView that verifies a new device through a web page. On success
 * it either replaces the page with the under-login page, when the intent's actionid is -2, or
 * finishes with result 1000; on failure it shows a toast.
 */
package com.iqiyi.pui.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * Description: 手机验证新设备，h5方案
 */

public class PhoneVerifyDeviceH5UI extends PUIPage {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new BindPhoneWebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before loadDeviceUrl, so the listener is in place when the page reports a
        // result.
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean result) {
                if (result) {
                    // actionid defaults to 1 when absent, so only an explicit -2 takes the
                    // page-replace route.
                    if (activity.getIntent().getIntExtra("actionid", 1) == -2) {
                        activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                    } else {
                        activity.setResult(1000);
                        activity.finish();
                    }
                } else {
                    ToastHelper.showToast(activity, getString(R.string.psdk_phone_my_account_new_device_fail));
                }
            }
        });
        webView.loadDeviceUrl();
    }
}
