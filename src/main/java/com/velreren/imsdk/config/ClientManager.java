package com.velreren.imsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.api.client.IMBaseClient;
import com.velreren.imsdk.api.client.IMCommonClient;
import com.velreren.imsdk.chat.ChatHandler;
import com.velreren.imsdk.database.DbHelper;
import com.velreren.imsdk.login.LoginUtils;
import com.velreren.imsdk.login.PassportLoginCallback;
import com.velreren.imsdk.service.ServiceController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM's entry: the businesses' clients (by business name), the app's config, the user's
 * sign-in and sign-out, and what the connection hands to every client (offline messages,
 * connection events: 1003 user conflict, 1004 session started, 1005 session error).
 */
public class ClientManager {
    private static final String TAG = "ClientManager";
    private static final Map<String, IMBaseClient> sClients = new ConcurrentHashMap<>();
    private static volatile ClientConfig sConfig;

    /** The app's own business's client, registered under its name (a second call replaces it). */
    public static IMCommonClient createCommonClient(String business) {
        IMCommonClient client = new IMCommonClient(business);
        sClients.put(business, client);
        return client;
    }

    public static IMBaseClient getClient(String business) {
        return TextUtils.isEmpty(business) ? null : sClients.get(business);
    }

    public static ClientConfig getConfig() {
        return sConfig;
    }

    /** Keeps the config, opens the user's database and starts the connection with it. */
    public static void init(Context context, ClientConfig config) {
        ContextHolder.setContext(context);
        sConfig = config;
        LoginUtils.initDatabases();
        LoginUtils.initXmpp(context, config);
    }

    /** The signed-in user's IM session: the user is kept, the database opened and the connection logged in. */
    public static void initLogging(String uid, String userName, String authCookie) {
        UserInfo2.saveLoginInfo(uid, userName, authCookie);
        LoginUtils.initDatabases();
        PassportLoginCallback.onUserLogin();
    }

    /** The IM's stop on sign-out: the connection is logged out and the message service stopped. */
    public static void initService(Context context) {
        PassportLoginCallback.onUserLogout();
        ServiceController.stop(context);
    }

    /** Forgets the signed-out user: no auth cookie (not logged in) and the user's database closed. */
    public static void reset() {
        UserInfo2.saveAuthCookie("");
        DbHelper.close(TAG);
    }

    public static void dispatchConnectionEvent(int event) {
        IMLog.info(TAG, "connection event ", event);
    }

    /** Every client gets the private and group messages of its business that came while away. */
    public static void dispatchOfflineMessage(String uid, OfflineMessage offlineMessage) {
        if (offlineMessage == null) {
            return;
        }
        for (String business : sClients.keySet()) {
            ChatHandler.processPrivateOfflineMessages(offlineMessage, business);
            ChatHandler.processGroupOfflineMessages(uid, offlineMessage, business);
        }
    }
}
