/*
 * Callbacks from FeedbackLayout: onBackPressed when back closes the top-level list, onDismissed
 * after a choice.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

public abstract class FeedbackListener {
    public abstract void onBackPressed();

    public abstract void onDismissed();
}
