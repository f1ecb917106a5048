/* Stand-in for the older Huawei push agent SDK (a device service of Huawei phones, not rebuilt): the receiver base that the maker's push agent would call with the token (onToken), a pass-through message (onPushMsg) and notification events (onEvent). Nothing on this machine sends the agent's broadcasts, so onReceive hands nothing on. */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    /** What happened to a notification of the agent, or the answer to a report. */
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message; true when it was taken. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
