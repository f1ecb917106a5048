/*
 * Shows a full-screen web view for binding a phone number and toasts whether the bind succeeded.
 * onCreateView builds the view and sends the page show event; onViewCreated registers the result
 * listener, loads the bind URL and applies the view config.
 */
package org.velreren.android.video.ui.account.register;

import com.iqiyi.pui.base.PUIPage;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class BindPhoneH5UI extends PUIPage {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PassportPingback.show("bind_number");

        webView = new BindPhoneWebView(mActivity);
        // Fills the whole container, since the web view is the page's only content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(params);
        return webView;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);

        // Registered before the URL loads so a result the page reports is not missed; a success
        // also sends its own show event.
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean isSuccess) {
                if (isSuccess) {
                    PassportPingback.show("bind_successs");
                    PassportManager.getUiBridge().showToastText(mActivity, getString(R.string.psdk_phone_my_account_bind_success));
                } else {
                    PassportManager.getUiBridge().showToastText(mActivity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
            }
        });
        webView.loadBindUrl();
        PViewConfig.apply(mActivity);
    }
}
