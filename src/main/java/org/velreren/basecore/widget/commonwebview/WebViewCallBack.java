package org.velreren.basecore.widget.commonwebview;

/**
 * The callbacks a page's host hands to the web view: the back and close buttons, the share
 * window and the url rewrite before a page is loaded.
 */
public class WebViewCallBack {

    /** Back pressed (the key or the title bar's button); true when the listener has handled it. */
    public interface IBackClickListener {
        boolean onBackClick(boolean isBackKeyClick);
    }

    /** The title bar's close button; true when the listener has handled it. */
    public interface ICloseClickListener {
        boolean onCloseClick();
    }

    /** Shows the share window for the page's share item; from tells where the share started. */
    public interface ISharePopWindow {
        void onShow(WebViewShareItem shareItem, String from);
    }

    /** Rewrites a url before it is loaded (e.g. to add the sign-in cookie). */
    public interface IUrlInterceptor {
        String intercept(String url);
    }
}
