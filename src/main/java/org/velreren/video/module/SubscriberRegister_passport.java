/*
 * Hands the object returned by k.abk() to the EventMetroManager.getInstance() instance to be
 * registered as an event subscriber.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.k;

import org.greenrobot.eventbus.EventMetroManager;

public class SubscriberRegister_passport {
    public static void registerSubscriber(Context context, String customName) {
        EventMetroManager.getInstance().registerSubscriber(k.abk());
    }
}
