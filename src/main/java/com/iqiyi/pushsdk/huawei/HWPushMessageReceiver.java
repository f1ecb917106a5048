/*
 * Broadcast receiver with a public no-argument constructor whose onReceive ignores every intent it
 * gets.
 */
package com.iqiyi.pushsdk.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HWPushMessageReceiver extends BroadcastReceiver {

    public HWPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
