package com.iqiyi.video.qyplayersdk.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.player.listener.IHeadsetStatusListener;

/**
 * The player's headset watch (QYVideoView registers it for the wired headset's plug broadcast and
 * the Bluetooth A2DP connection change): a wired headset plugged in, or a Bluetooth headset
 * connected, tells the listener. Unplugging and disconnecting tell it nothing.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    static final String ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";
    static final String ACTION_A2DP_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";

    private final IHeadsetStatusListener listener;

    public HeadsetBroadcastReceiver(IHeadsetStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        boolean plugged = false;
        if (ACTION_HEADSET_PLUG.equals(action)) {
            // "state": 1 plugged, 0 unplugged.
            plugged = intent.getIntExtra("state", 0) == 1;
        } else if (ACTION_A2DP_STATE_CHANGED.equals(action)) {
            plugged = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    == BluetoothProfile.STATE_CONNECTED;
        }
        if (plugged) {
            listener.onHeadsetPlugged();
        }
    }
}
