package org.velreren.android.corejar.bizlog;

/**
 * Registered with BLog.addFeedbackListener; BLog keeps the listeners for whoever collects a
 * feedback report (BLog.getFeedbackListeners).
 */
public interface IFeedbackListener {
}
