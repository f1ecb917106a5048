/*
 * A banner exposing a notify image view and an image URL setter.
 */
package com.iqiyi.commonwidget.banner;

public interface NotifyBanner {
    public com.facebook.drawee.view.SimpleDraweeView getNotify();
    public void setNotifyImageUri(java.lang.String url);
}
