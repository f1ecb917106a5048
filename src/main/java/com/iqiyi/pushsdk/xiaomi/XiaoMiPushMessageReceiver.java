/*
 * Broadcast receiver with a public no-argument constructor whose onReceive ignores every intent it
 * gets.
 */
package com.iqiyi.pushsdk.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XiaoMiPushMessageReceiver extends BroadcastReceiver {

    public XiaoMiPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
