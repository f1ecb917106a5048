/*
 * Pull-to-refresh container that creates its own CommonWebView as content and allows pulling down
 * only at the top of the page, never pulling up.
 */
package com.iqiyi.commonwidget.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class RefreshWebPtrView extends PtrAbstractLayout<CommonWebView> {

    public RefreshWebPtrView(Context context) {
        super(context);
        init(context);
    }

    public RefreshWebPtrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshWebPtrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor builds a new CommonWebView with default layout params and, when the
     * container has a background, gives it the same drawable; setupWebView is not called here.
     */
    private void init(Context context) {
        CommonWebView content = new CommonWebView(context);
        content.setLayoutParams(generateDefaultLayoutParams());
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            content.setBackgroundDrawable(backgroundDrawable);
        }
        setContentView(content);
    }

    /**
     * Pulling down starts only when the content is scrolled to its very top, where scrollY is 0.
     */
    @Override
    protected boolean canPullDown() {
        // Return true if it could NOT scroll up
        return mContentView.getScrollY() == 0;
    }

    @Override
    protected boolean canPullUp() {
        return false;
    }

    /**
     * Does nothing before the content view exists; a null url becomes an empty string before
     * loading.
     */
    public void loadUrl(String url) {
        if (mContentView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        mContentView.loadUrl(url);
    }

}
