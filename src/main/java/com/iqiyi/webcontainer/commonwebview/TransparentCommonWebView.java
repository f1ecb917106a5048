/*
 * Opens the common web view as a transparent, chromeless overlay under its own router path. After
 * the parent's onCreate it sets up the immersive status bar with resize-on-keyboard, hides the top
 * bar, header and progress bar, and makes the panel and page transparent. Each part is
 * null-checked and skipped when absent.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap(value = {"iqiyi://router/common_webview_transparent"}, registry = "100_205")
public class TransparentCommonWebView extends CommonWebView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configImmersionStatusBar(this,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, false, 0.0f);

        if (mLinearLayout_top != null) {
            mLinearLayout_top.setVisibility(View.GONE);
        }

        if (getWebcorePanel() != null) {
            getWebcorePanel().setBackgroundColor(Color.TRANSPARENT);
            if (getWebcorePanel().getWebview() != null) {
                getWebcorePanel().getWebview().setBackgroundColor(Color.TRANSPARENT);
                // Scrolling is turned off only when the web view exists; the panel's transparency
                // is set either way.
                getWebcorePanel().getWebview().setScrollEnable(false);
            }

            if (getWebcorePanel().getProgressBar() != null) {
                getWebcorePanel().getProgressBar().setVisibility(View.GONE);
            }

            if (getWebcorePanel().getHeadView() != null)
                getWebcorePanel().getHeadView().setVisibility(View.GONE);
        }
    }
}
