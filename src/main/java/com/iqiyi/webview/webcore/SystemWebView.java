/*
 * A WebView subclass that adds no behaviour and only passes each standard constructor through to
 * WebView. The two-argument constructor lets it be inflated from a layout file, and the
 * four-argument form is limited to API 21 and above, as WebView's own is.
 */
package com.iqiyi.webview.webcore;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class SystemWebView extends WebView {

    public SystemWebView(@NonNull Context context) {
        super(context);
    }

    public SystemWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SystemWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
