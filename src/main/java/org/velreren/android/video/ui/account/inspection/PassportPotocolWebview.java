/*
 * Web view for the passport protocol pages: it sets its own background on the inherited progress
 * bar, and when EzWebView hands it an inner URL it forwards that URL in a Bundle with action
 * "webview" to the SDK config's handleBundle.
 */
package org.velreren.android.video.ui.account.inspection;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.android.video.ui.account.R;

public class PassportPotocolWebview extends EzWebView {


    public PassportPotocolWebview(Context context) {
        super(context);
        initProgressbar();
    }

    public PassportPotocolWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressbar();
    }

    private void initProgressbar() {
        // Runs in both constructors, after super, which is where progressBar must already exist.
        progressBar.setBackgroundResource(R.drawable.psdk_logout_progress_bg);
    }

    @Override
    protected void handleInnerUrl(WebView view, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        // The title is left null, so the handler receives no title for the page.
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSdkFacade.getConfig().handleBundle(bundle);
    }
}
