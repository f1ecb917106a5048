package com.iqiyi.qyplayercardview.negativefeedback;

/**
 * The portrait ad rows' negative feedback: its menu and report list tell their listener which
 * item was chosen and when to hide.
 */
public class NegativeFeedbackController {

    /** Told of a menu item's click (by its id), of a report item's selection, and to show or hide the panel. */
    public interface FeedbackListener {
        void onFeedbackItemClick(int id);

        void onReportItemSelected(int id, boolean selected);

        void setVisible(boolean visible);
    }
}
