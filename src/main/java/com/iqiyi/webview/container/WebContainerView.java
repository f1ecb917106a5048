package com.iqiyi.webview.container;

import android.content.Context;
import android.widget.FrameLayout;

public class WebContainerView extends FrameLayout {
    public WebContainerView(Context context) {
        super(context);
    }
}
