/*
 * Turns page lifecycle calls and visibility-hint changes into matched start and end callbacks for
 * subclasses. A start fires on resume, or when the hint turns visible while resumed. An end fires
 * on pause, or when the hint turns hidden while resumed and not paused. Each end reports the
 * milliseconds since the last start. A resume that follows a pause while visible is reported as a
 * restart instead of a start.
 */
package org.velreren.android.analytics.transmitter;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;

public abstract class PageLifeCycleListener {
    private static final boolean LIFECYCLE_LOG = false;
    private static final String TAG = "QYAnalytics.Tag.PageLifeCycle";

    /**
     * Defaults to visible, so a page that never gets a hint change still reports on resume and
     * pause.
     */
    private boolean mIsVisibleToUser = true;
    private boolean mIsCreated = false;
    private boolean mIsResumed;
    private boolean mIsRestarting;
    private boolean mIsPaused;

    /**
     * Set at each start, and reset to 0 after each end reports its duration.
     */
    private long mStartTime = -1;


    /*********************************************** LifeCycle Hint ************************************************/
    public void onCreate() {
        mIsCreated = true;
        mIsResumed = false;
        mIsPaused = false;
    }

    public void onResume() {
        onResume(null);
    }

    public void onResume(AnalyticsEventData data) {
        // Example: onPause then onResume, both while visible, gives paused && visible = true, so
        // the start below goes to onPageRealRestarted.
        mIsRestarting = mIsPaused && mIsVisibleToUser;
        mIsResumed = true;
        mIsPaused = false;
        if (mIsVisibleToUser) {
            performPageStart(data);
        }
    }

    public void onPause() {
        onPause(null);
    }

    public void onPause(AnalyticsEventData data) {
        mIsResumed = false;
        mIsPaused = true;
        if (mIsVisibleToUser) {
            performPageEnd(data);
        }
    }

    void onUserVisibleHintChanged(boolean isVisibleToUser) {
        onUserVisibleHintChanged(null, isVisibleToUser);
    }

    /**
     * Sends the start or end that a resume or pause skipped, because the page was hidden when it
     * happened.
     */
    void onUserVisibleHintChanged(AnalyticsEventData data, boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;

        if (mIsVisibleToUser) {
            //由不可见切换至可见，需要补发start
            if (mIsResumed) {
                performPageStart(data);
            }
        } else {
            //由可见切换至不可见，需要补发end
            if (mIsResumed && !mIsPaused) {
                performPageEnd(data);
            }
        }
    }


    private void performPageStart(AnalyticsEventData data) {
        mStartTime = System.currentTimeMillis();
        // The flag is cleared once it is used, so the next ordinary start is not reported as a
        // restart.
        if (mIsRestarting) {
            onPageRealRestarted(data);
            mIsRestarting = false;
        } else {
            onPageRealStarted(data);
        }
    }

    private void performPageEnd(AnalyticsEventData data) {
        onPageRealEnded(data, System.currentTimeMillis() - mStartTime);
        mStartTime = 0;
    }

    protected abstract void onPageRealRestarted(AnalyticsEventData data);

    protected abstract void onPageRealStarted(AnalyticsEventData data);

    /**
     * delay is the time from the last performPageStart to now, in milliseconds.
     */
    protected abstract void onPageRealEnded(AnalyticsEventData data, long delay);
}
