/* Stand-in for the phone maker's (OPPO) push service SDK (a device service, not rebuilt): the callback of the SDK's requests, each answer a no-op until a subclass takes it; the maker's service is not on this machine, so nothing calls it here. */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter {
    public void onRegister(int responseCode, String registerID) {
    }

    public void onUnRegister(int responseCode) {
    }

    public void onGetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onSetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onUnsetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onSetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onUnsetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onGetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
    }

    public void onGetPushStatus(int responseCode, int status) {
    }

    public void onGetNotificationStatus(int responseCode, int status) {
    }

    public void onSetPushTime(int responseCode, String s) {
    }
}
