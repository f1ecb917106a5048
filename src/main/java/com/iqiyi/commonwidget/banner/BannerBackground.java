/*
 * A banner whose background view can be fetched and given a click listener.
 */
package com.iqiyi.commonwidget.banner;

public interface BannerBackground {
    public android.view.View getBannerBg();

    public void setBackgroundClickListener(android.view.View.OnClickListener listener);
}
