package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm of {@link org.velreren.android.pingback.internal.DelayManager}: sends the pingbacks
 * due by the alarm's target time.
 */
public class PingbackReceiver extends BroadcastReceiver {
    static final String ACTION_DELAY_TIME_UP = "org.velreren.android.pingback.action.DELAY_TIME_UP";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DELAY_TIME_UP.equals(intent.getAction())) {
            return;
        }
        long targetTime = intent.getLongExtra("pingback_target_time", System.currentTimeMillis());
        IPingbackManager manager = PingbackManager.getDefault();
        if (manager instanceof PingbackManagerInternal) {
            ((PingbackManagerInternal) manager).handlePingbackScheduled(targetTime);
        }
    }
}
