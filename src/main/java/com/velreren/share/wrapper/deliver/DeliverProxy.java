/*
 * Static forwarder for error and info reports to a ShareDeliver delegate.
 */
package com.velreren.share.wrapper.deliver;

import com.velreren.share.deliver.ShareDeliver;

public class DeliverProxy {
    /**
     * Stays null until setDelegate is called. While it is null, every report is silently dropped.
     */
    private static ShareDeliver delegate;

    public static void setDelegate(ShareDeliver delegate) {
        DeliverProxy.delegate = delegate;
    }

    public static void reportError(int errorCode, String shareId) {
        if (delegate != null) {
            delegate.reportError(errorCode, shareId);
        }
    }

    public static void reportInfo(int errorCode, String bizGroup) {
        if (delegate != null) {
            delegate.reportInfo(errorCode, bizGroup);
        }
    }
}
