package org.velreren.android.plugin.nativeInvoke;

import android.content.Context;

import org.velreren.android.plugin.ipc.IPCBean;

/**
 * The host's answers to what plugins ask of it: sign-in, search, playback, sharing, the app store
 * and web pages (InvokeClient runs them in the host process).
 */
public interface InvokeClientInf {
    void invokeAlertAppStoreMessage(Context context, IPCBean data);

    void invokeRegister(Context context, IPCBean data);

    void invokeLogin(Context context, IPCBean data);

    void invokeSearch(Context context, IPCBean data);

    void invokeSearch(Context context, String data);

    void invokeLogout(Context context, IPCBean data);

    void invokeStartPlayer(Context context, IPCBean data);

    void invokeStartPlayerForPlugin(Context context, String playParamJson);

    void invokeShareWX(Context context, IPCBean data);

    void invokeShare(Context context, String shareJson);

    void invokeNotifyLANPushDownload(Context context, IPCBean data);

    void invokeAlertInstallDailog(Context context, IPCBean data);

    void invokeOpenAppHomePage(Context context, IPCBean data);

    void invokeOpenHtml5(Context context, IPCBean data);
}
