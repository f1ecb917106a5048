/*
 * Android service that binds to IMService and registers itself as that binder's message, feature
 * and connection callback. Incoming messages are forwarded to ChatHandler, notices go to the
 * client registered for their business, and session events become ClientManager connection events.
 * A broadcast receiver watches connectivity changes, starting a heartbeat when the network is
 * connected and otherwise updating ConnState. The static mService is the live instance from
 * onCreate until onDestroy, and ServiceController checks it before starting or stopping the
 * service.
 */
package com.velreren.imsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.api.client.IMBaseClient;
import com.velreren.imsdk.chat.ChatHandler;
import com.velreren.imsdk.chat.Heartbeat;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.http.helper.HistoryHelper;
import com.velreren.imsdk.http.helper.RosterHttpHelper;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PPMessageService extends Service
        implements IMBinder.ImCallback, IMBinder.ImNewFeatureCallback, ImConnectionCallback {
    private static final String TAG = "PPMesageService";

    private ConnectivityManager mConnManager;
    private IMBinder imBinder;

    /**
     * Non-null only between onCreate and onDestroy, so it can serve as a "running" flag.
     */
    public static PPMessageService mService;

    public static PPMessageService getInstance() {
        return mService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IMLog.debug(TAG, "[PP][MessageService] onBind");
        return null;
    }

    @Override
    public void onCreate() {
        IMLog.debug(TAG, "[PP][MessageService] OnCreate...");
        AcgLog2.warn("IM_BADA", "[PP][MessageService] OnCreate...");
        // Set first, so getInstance is non-null for the rest of creation.
        mService = this;

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The three login actions are registered, but onReceive acts only on connectivity changes;
        // for these it only logs the action.
        intentFilter.addAction("com.iqiyi.hotchat.user.login");
        intentFilter.addAction("com.iqiyi.hotchat.user.login.timeout");
        intentFilter.addAction("com.iqiyi.hotchat.user.login.incorrect");
        registerReceiver(mBroadcastReceiver, intentFilter);

        // ConnState is initialized before the IM binding and the receive thread start. The
        // receiver later reads it through ConnState.getInstance.
        ConnState.initConnState(ContextHolder.getContext());

        // 启动IMSDK服务
        Intent intent = new Intent(this, IMService.class);
        // BIND_AUTO_CREATE creates IMService if needed, and the binder arrives later in
        // mIMServiceConn.
        bindService(intent, mIMServiceConn, Context.BIND_AUTO_CREATE);

        ChatHandler.startReceiveThread();
    }

    @Override
    public void onDestroy() {
        IMLog.verbose(TAG, "[PP][MessageService] Destroying PPMessageService now.");
        AcgLog2.warn("IM_BADA", "[PP][MessageService] im 被销毁");
        // Undoes the bind and receiver registration from onCreate. Clearing mService lets a later
        // ServiceController.start create a fresh instance.
        unbindService(mIMServiceConn);
        unregisterReceiver(mBroadcastReceiver);
        mService = null;

        super.onDestroy();
    }

    @Override
    public void onErrorReceive(BaseError error) {
        // Only conflict errors are acted on; other errors are ignored.
        if (error instanceof ConflictError) {
            onUserConflict();
        }
    }

    @Override
    public boolean onMessageReceive(BaseMessage message) {
        IMLog.debug(TAG, "[PP][MessageService] onMessageReceive: " + message);
        AcgLog2.warn("IM_BADA", "PPMessageService => 接收一条消息：" + message.toString());
        // 1.为消息设置业务名
        message.setBusiness("cmc");

        // 2.补全账号信息
        RosterHttpHelper.hasCompleteAccount(Long.parseLong(message.getFrom()));

        // 3.消息分发处理
        ChatHandler.onMessageReceive(message);

        return true;
    }

    @Override
    public void onMessageAckReceive(String ackId) {

    }

    @Override
    public void onMessageSent(final BaseMessage message) {
        IMLog.debug(TAG, "[PP][MessageService] onMessageSent: " + message.getBody());
        AcgLog2.warn("IM_BADA", "[PP][MessageService] onMessageSent: " + message.getBody());
        // The stored status is changed and listeners told only when ChatHandler reports that the
        // send status was updated. The notification is posted to the main thread.
        if (ChatHandler.updateMessageSendStatus(message)) {
            HCSender.getInstance().modifySendStatus(message.getMessageId(), message.getSendStatus());
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ChatHandler.notifyMessageSent(message);
                }
            });
        }
    }

    @Override
    public boolean onNoticeReceive(final BaseNotice notice) {
        IMLog.debug(TAG, "[PP][MessageService] onNoticeReceive:" + notice);

        // A notice whose business has no registered client is dropped, but it still counts as
        // handled.
        final IMBaseClient client = ClientManager.getClient(notice.getBusiness());
        if (client != null) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the runnable runs on the main thread, so one
                    // cleared in between is skipped.
                    if (client.getNoticeCallback() != null) {
                        client.getNoticeCallback().onNoticeReceive(notice);
                    }
                }
            });
        }

        return true;
    }

    @Override
    public boolean onCommandReceive(BaseCommand command) {
        return true;
    }

    @Override
    public void onSessionError(Code code) {
        IMLog.verbose(TAG, "[PP][MessageService] onSessionError");
        AcgLog2.warn("IM_BADA", "[PP][MessageService] onSessionError");
        // Session errors are only forwarded as connection event 1005.
        ClientManager.dispatchConnectionEvent(1005);
    }

    @Override
    public void onSessionStart(ImLoginInfo loginInfo, ImDevice device) {
        AcgLog2.warn("IM_BADA", "离线消息：MessageService =>  onSessionStart");
        IMLog.verbose(TAG, "[PP][MessageService] onSessionStart");
        // Offline messages are fetched only for a logged-in user; the 1004 event is dispatched in
        // either case.
        if (UserInfo2.isLoggedIn()) {
            HistoryHelper.fetchOfflineMessages(Business.nameOf(String.valueOf(Business.bada)));
        }
        ClientManager.dispatchConnectionEvent(1004);
    }

    @Override
    public void onSessionStop() {
        AcgLog2.warn("IM_BADA", "[PP][MessageService] onSessionStop");
        IMLog.verbose(TAG, "[PP][MessageService] onSessionStop");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null start intent is logged and answered with START_REDELIVER_INTENT instead of the
        // superclass result.
        if (intent == null) {
            IMLog.warn(TAG, "[PP][MessageService] null intent for service starting");
            return START_REDELIVER_INTENT;
        }

        boolean isInit = ConnState.getInstance().isInitState();
        int sourceType = 0;

        IMLog.verbose(TAG,
                "[PP][MessageService] onStartCommand() isInit: " + isInit + " sourceType: " + sourceType);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Receives the binder from the bindService call in onCreate.
     */
    private ServiceConnection mIMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof IMBinder) {
                AcgLog2.warn("IM_BADA", "im 链接成功");
                IMLog.verbose(TAG, "[PP][MessageService] onServiceConnected successfully.");
                imBinder = (IMBinder) service;
                if (imBinder != null) {
                    // Registers this service for all three callback kinds, so every IM event
                    // reaches the methods above.
                    imBinder.setImConnectionCallback(PPMessageService.this);
                    imBinder.setImCallback(PPMessageService.this);
                    imBinder.setImNewFeatureCallback(PPMessageService.this);

                    // Offline messages are fetched here on connection and again in onSessionStart,
                    // each time only if the user is logged in.
                    if(UserInfo2.isLoggedIn()){
                        HistoryHelper.fetchOfflineMessages(Business.nameOf(String.valueOf(Business.bada)));
                    }
                }
            } else {
                IMLog.verbose(TAG, "[PP][MessageService] Service is not an IBinder instance.");
                AcgLog2.warn("IM_BADA", "[PP][MessageService] Service is not an IBinder instance.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the binder reference marks the IM service as disconnected.
            imBinder = null;
        }
    };

    @Override
    public boolean isMessageSent(String messageId) {
        return true;
    }

    @Override
    public void onUserConflict() {
        IMLog.verbose(TAG, "onUserConflict");
        AcgLog2.warn("IM_BADA", "onUserConflict");
        // Logs out first, then sets connection state 6000 before telling clients with event 1003.
        HCLogin.getInstance().logout(null);
        ConnState.getInstance().setConnState(6000);
        // 广播外部的接收器
        ClientManager.dispatchConnectionEvent(1003);
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        return null;
    }

    // 网络广播接收器，动态注册，用来监听网络状态改变
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            IMLog.verbose(TAG, "Broadcast action = " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                IMLog.verbose(TAG, "[PP][MessageService][Broadcast] 网络状态改变");

                // The ConnectivityManager is looked up on the first broadcast and reused
                // afterwards.
                if (mConnManager == null) {
                    mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo info = mConnManager.getActiveNetworkInfo();
                // The state update below runs when there is no active network or when a network
                // exists but is not connected.
                if (info != null) {
                    IMLog.verbose(TAG, "[PP][MessageService][Broadcast] 网络类型 : " + info.getTypeName());
                    IMLog.verbose(TAG, "[PP][MessageService][Broadcast] 网络状态 : " + info.getState());
                    IMLog.verbose(TAG, "[PP][MessageService][Broadcast] 网络名称 : " + info.getExtraInfo());
                    if (info.isConnected()) {
                        // 有网络的话，3s后发一次心跳
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main looper 3 seconds after a connected broadcast;
                                // each such broadcast schedules one more heartbeat start.
                                Heartbeat.startHeartbeat();
                            }
                        }, TimeUnit.SECONDS.toMillis(3));
                    } else {
                        // The state is changed only after ConnState has left its initial state.
                        if (!ConnState.getInstance().isInitState()) {
                            ConnState.getInstance().setConnState(6002);
                        }
                    }
                } else if (!ConnState.getInstance().isInitState()) {
                    ConnState.getInstance().setConnState(6002);
                }
            }
        }
    };
}
