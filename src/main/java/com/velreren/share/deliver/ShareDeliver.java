package com.velreren.share.deliver;

/**
 * The app's reporter of the share module's errors and events (ShareConfig's deliver, which
 * DeliverProxy hands the reports to): a code with the share's id or the business group.
 */
public interface ShareDeliver {
    void reportError(int errorCode, String shareId);

    void reportInfo(int errorCode, String bizGroup);
}
