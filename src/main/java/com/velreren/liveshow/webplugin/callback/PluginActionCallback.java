package com.velreren.liveshow.webplugin.callback;

/** The host's side of the web plugins: what a plugin page asks the room to do or to answer. */
public interface PluginActionCallback {
    void onAction(String msgType, int action, String msgData);

    Object onRequest(int action, String msgData);
}
