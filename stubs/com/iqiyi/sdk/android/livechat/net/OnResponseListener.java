/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, served by no public registry): the callback of its chat-room HTTP requests. See api.LiveRoomHttpRequest. */
package com.iqiyi.sdk.android.livechat.net;

public interface OnResponseListener {
    void onResponse(HttpResult httpResult);
}
