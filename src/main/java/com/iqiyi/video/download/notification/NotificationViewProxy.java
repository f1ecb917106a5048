/*
 * Acts as a single shared NotificationViewProvider that forwards each view-building call to a
 * delegate provider. Each call returns null while no delegate is held.
 */
package com.iqiyi.video.download.notification;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

public class NotificationViewProxy implements NotificationViewProvider {
    private NotificationViewProxy(){
    }

    public static NotificationViewProxy getInstance() {
        return ProxyHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call. Class initialisation creates
     * exactly one instance without explicit locking.
     */
    private static class ProxyHolder {
        private static NotificationViewProxy INSTANCE = new NotificationViewProxy();
    }

    /**
     * This is the provider every build method forwards to. When it is null, each build method
     * returns null instead of a view.
     */
    private NotificationViewProvider delegate;

    @Override
    public RemoteViews buildSmallView(DownloadObject obj) {
        return delegate == null ? null : delegate.buildSmallView(obj);
    }

    @Override
    public RemoteViews buildCustomView(DownloadObject obj) {
        return delegate == null ? null : delegate.buildCustomView(obj);
    }

    @Override
    public RemoteViews buildExpandedView(DownloadObject obj) {
        return delegate == null ? null : delegate.buildExpandedView(obj);
    }

    @Override
    public RemoteViews buildContentView(DownloadObject obj) {
        return delegate == null ? null : delegate.buildContentView(obj);
    }
}
