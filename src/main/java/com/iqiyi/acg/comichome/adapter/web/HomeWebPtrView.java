/*
 * Wraps a WebView in the PtrAbstractLayout pull-to-refresh container. Only pull-down is allowed,
 * and only while the page is scrolled to its top. loadUrl forwards to the wrapped WebView and does
 * nothing while none is set.
 */
package com.iqiyi.acg.comichome.adapter.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * 封装下拉刷新
 */
public class HomeWebPtrView extends PtrAbstractLayout<WebView> {


    public HomeWebPtrView(Context context) {
        super(context);
    }

    public HomeWebPtrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWebPtrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean canPullDown() {
        // A scrollY of 0 means the page top is showing; any positive offset leaves the gesture to
        // the WebView's own scrolling instead of starting a refresh.
        return mContentView.getScrollY() == 0;
    }

    @Override
    protected boolean canPullUp() {
        return false;
    }

    public void loadUrl(String url) {
        if (mContentView == null) {
            return;
        }
        // A null URL is replaced with an empty string before it is handed to the WebView.
        url = TextUtils.isEmpty(url) ? "" : url;
        mContentView.loadUrl(url);
    }

    @Override
    public void setContentView(WebView contentView) {
        super.setContentView(contentView);
    }
}
