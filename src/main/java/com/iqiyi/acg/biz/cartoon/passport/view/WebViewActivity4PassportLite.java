/*
 * Passport-lite variant of CommonWebViewNewActivity that restyles the title bar in black on white
 * and, for style 1, places the web view in a layout with an immersive status bar. KEY_STYLE,
 * default 1, is read in both showWebView and onDestroy, so ImmersionBar is destroyed only when it
 * was set up.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.IntentUtils;

/**
 *  该类是passport lite 模块的公共WebView
 */

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity{

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // super runs first: it parses the intent, shows the view and starts loading, so this
        // styling applies to a page already loading.
        super.setupContent(savedInstanceState);
        mCommonWebViewNew.setTitleBarBackgroundColor(Color.WHITE);
        mCommonWebViewNew.setTitleTextColor(Color.BLACK);
        mCommonWebViewNew.setBackTVTextColor(Color.BLACK);
        mCommonWebViewNew.setBackTVDrawableLeft(ContextCompat.getDrawable(this,
                R.drawable.phone_account_back_small_black));
        mCommonWebViewNew.setCloseTVTextColor(Color.BLACK);
        mCommonWebViewNew.setSeparatorViewColor(Color.BLACK);
        mCommonWebViewNew.setSeparatorViewVisible(false);
        mCommonWebViewNew.setMoreOperationViewVisible(false);
    }

    @Override
    protected void showWebView() {
        int style = IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1);
        if (style == 1) {
            ImmersionBar.with(this).init();
            setContentView(R.layout.activity_lite_webview);

            FrameLayout flWebView = (FrameLayout) findViewById(R.id.fl_webview);
            ViewGroup.LayoutParams params = flWebView.getLayoutParams();
            // Height is screen height minus a 16:9 strip of screen width; at 1080x1920 pixels,
            // 1080*9/16 truncates to 607, giving 1313. Multiplying before dividing keeps the
            // integer loss under one pixel.
            params.height = getResources().getDisplayMetrics().heightPixels
                    - getResources().getDisplayMetrics().widthPixels * 9 / 16;
            flWebView.setLayoutParams(params);

            flWebView.addView(mCommonWebViewNew.getExploreView());
        } else {
            super.showWebView();
        }
    }

    @Override
    protected void onDestroy() {
        if (IntentUtils.getIntExtra(getIntent(), "KEY_STYLE", 1) == 1) {
            ImmersionBar.with(this).destroy();
        }
        super.onDestroy();
    }

    /**
     * 关闭时不播放转场动画
     */
    @Override
    public void finish() {
        super.finish();
        // Placed right after super.finish() so the zero animations apply to this close.
        overridePendingTransition(0, 0);
    }
}
