/*
 * A FrameLayout that reports a show event through its tracker each time it is attached to a
 * window, sending fixed identifiers along with the stored stats extra.
 */
package com.iqiyi.lightning.reader;

import android.content.Context;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.pingback.PingbackConstants;

public class ScoreView extends FrameLayout {
    private static final String TAG = ScoreView.class.getSimpleName();

    private Context mContext;
    private String statsExtra;
    private EventTracker tracker;

    protected ScoreView() {
        super(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No event is sent while tracker is null.
        if (tracker != null) {
            tracker.sendPingback(mContext,
                    PingbackConstants.ACTION_SHOW,
                    "nov_pingfen",
                    "3800100",
                    "",
                    statsExtra);
        }
    }
}
