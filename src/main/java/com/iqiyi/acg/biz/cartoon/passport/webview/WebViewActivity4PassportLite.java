/*
 * Restyled variant of the common web view activity. It keeps the parent's intent parsing and
 * loading, then gives the title bar black-on-white colors and hides the separator and
 * more-operations view. When the "KEY_STYLE" extra is 1, which is also the default, it starts
 * immersion mode and puts the web view in a shorter container, and onDestroy repeats the same
 * check to release immersion. finish closes with no transition animation.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.velreren.baselib.immersion.ImmersionHelper;
import com.velreren.baselib.utils.app.IntentUtils;

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The parent parses the intent, sets the content view and starts loading first, so the
        // styling below changes a view that already exists.
        super.setupViews(savedInstanceState);
        webView.setTitleBarBackgroundColor(Color.WHITE);
        webView.setTitleTextColor(Color.BLACK);
        webView.setBackTVTextColor(Color.BLACK);
        Drawable backDrawable = ContextCompat.getDrawable(this, R.drawable.phone_account_back_small_black);
        webView.setBackTVDrawableLeft(backDrawable);
        webView.setCloseTVTextColor(Color.BLACK);
        webView.setSeparatorViewColor(Color.BLACK);
        webView.setSeparatorViewVisible(false);
        webView.setMoreOperationViewVisible(false);
    }

    @Override
    protected void initExploreView() {
        // A missing extra counts as 1, so the custom layout is used unless the caller asks for
        // another style.
        int keyStyle = IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1);

        if (keyStyle == 1) {
            ImmersionHelper.with(this).init();
            setContentView(R.layout.activity_passport_lite_webview);

            final FrameLayout flWebView = (FrameLayout) findViewById(R.id.fl_webview);
            ViewGroup.LayoutParams params = flWebView.getLayoutParams();
            final int width = getResources().getDisplayMetrics().widthPixels;
            // The container gets the screen height minus a 16:9 band of the screen width. On a
            // 1080 by 1920 display that is 1920 - 607 = 1313 pixels, since 1080 * 9 / 16 rounds
            // down to 607.
            params.height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            flWebView.setLayoutParams(params);
            flWebView.addView(webView.getExploreView());
        } else {
            super.initExploreView();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the style check from initExploreView, so immersion is destroyed only when it was
        // set up.
        if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
            ImmersionHelper.with(this).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

}
