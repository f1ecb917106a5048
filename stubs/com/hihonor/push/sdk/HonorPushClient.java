/* Stand-in for the Honor push SDK (a phone maker's device service, served by no registry): the client of the maker's push service. The service is not on this machine: push is not supported and every request answers a failure. */
package com.hihonor.push.sdk;

import android.content.Context;

import java.util.List;

public final class HonorPushClient {
    /** The failure every request answers: the maker's push service is not on this device. */
    public static final int ERROR_NOT_SUPPORTED = -1;
    private static final String NOT_SUPPORTED = "honor push service not supported";
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitEnabled) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        fail(callback);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        fail(callback);
    }

    public void getNotificationCenterStatus(HonorPushCallback<Boolean> callback) {
        fail(callback);
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        fail(callback);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        fail(callback);
    }

    public void getUnReadMessageBox(HonorPushCallback<List<HonorPushDataMsg>> callback) {
        fail(callback);
    }

    private static void fail(HonorPushCallback<?> callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NOT_SUPPORTED, NOT_SUPPORTED);
        }
    }
}
