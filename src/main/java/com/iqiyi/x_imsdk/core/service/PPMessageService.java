/*
 * An Android service that binds to IMService and registers itself on the returned IMBinder as the
 * connection, message and new-feature callback. Sent messages go to MessageDispatcher after their
 * status is stored, received messages go straight to MessageDispatcher, and notices go to the
 * listener of the NoticeHandlerHolder found for their business. Session start, session error and
 * user conflict become numeric events through ListenerRegistry. A broadcast receiver watches
 * connectivity, scheduling ConnectionKeeper.reconnect when a network is connected and otherwise
 * setting ConnState to 6002 unless it is still in its init state. The static mService is set in
 * onCreate and cleared in onDestroy, so getInstance returns null outside that span.
 */
package com.iqiyi.x_imsdk.core.service;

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
import android.util.Log;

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
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.x_imsdk.core.config.FeatureSwitch;
import com.iqiyi.x_imsdk.core.dispatch.ConnectionKeeper;
import com.iqiyi.x_imsdk.core.dispatch.MessageDispatcher;
import com.iqiyi.x_imsdk.core.http.report.HttpReporter;
import com.iqiyi.x_imsdk.core.log.AppLogger;
import com.iqiyi.x_imsdk.core.registry.ListenerRegistry;
import com.iqiyi.x_imsdk.core.registry.holder.NoticeHandlerHolder;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PPMessageService extends Service
        implements IMBinder.ImCallback, IMBinder.ImNewFeatureCallback, ImConnectionCallback {
    private static final String TAG = "PPMesageService";
    /**
     * Null until onServiceConnected gets an IMBinder, and set back to null in
     * onServiceDisconnected.
     */
    private IMBinder imBinder;
    /**
     * Fetched on the first connectivity broadcast and reused afterwards.
     */
    private ConnectivityManager mConnManager;
    public static PPMessageService mService;

    public static PPMessageService getInstance() {
        return mService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.debug(TAG, "[PP][MessageService] onBind");
        // Binding to this service gives callers no interface; it does its work while started.
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.debug(TAG, "[PP][MessageService] OnCreate...");
        // Published first so getInstance returns this service while the rest of onCreate runs.
        mService = this;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // These login actions reach onReceive, which only logs them; only CONNECTIVITY_ACTION is
        // acted on.
        filter.addAction("com.iqiyi.hotchat.user.login");
        filter.addAction("com.iqiyi.hotchat.user.login.timeout");
        filter.addAction("com.iqiyi.hotchat.user.login.incorrect");
        registerReceiver(mBroadcastReceiver, filter);
        // onStartCommand and the receiver both call ConnState.getInstance(), so the state is
        // initialised here before either runs.
        ConnState.initConnState(AppContextHolder.getContext());
        // BIND_AUTO_CREATE starts IMService if needed; the binder arrives later, asynchronously,
        // in mIMServiceConn.
        bindService(
                new Intent(this, IMService.class), mIMServiceConn, Context.BIND_AUTO_CREATE
        );
        MessageDispatcher.init();

    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "[PP][MessageService] Destroying PPMessageService now.");
        // These calls pair with bindService and registerReceiver in onCreate; Android throws
        // IllegalArgumentException for a connection or receiver that was never registered.
        unbindService(mIMServiceConn);
        unregisterReceiver(mBroadcastReceiver);
        mService = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service with nothing to deliver;
        // here that case is logged and START_REDELIVER_INTENT is returned.
        if (intent == null) {
            AppLogger.error(TAG, "[PP][MessageService] null intent for service starting");
            return START_REDELIVER_INTENT;
        }

        AppLogger.info(
                TAG, "[PP][MessageService] onStartCommand() isInit: " + ConnState.getInstance().isInitState()
                        + " sourceType: 0"
        );
        // For a real intent the default from Service.onStartCommand is returned.
        return super.onStartCommand(intent, flags, startId);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            AppLogger.info(TAG, "Broadcast action = " + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                AppLogger.info(TAG, "[PP][MessageService][Broadcast] 网络状态改变");
                if (mConnManager == null) {
                    mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                // getActiveNetworkInfo returns null when no network is active.
                NetworkInfo activeNetInfo = mConnManager.getActiveNetworkInfo();
                // With no active network nothing is logged, and the state is set as for a network
                // that is not connected.
                if (activeNetInfo != null) {
                    AppLogger.info(
                            TAG, "[PP][MessageService][Broadcast] 网络类型 : "
                                    + activeNetInfo.getTypeName()
                    );
                    AppLogger.info(TAG, "[PP][MessageService][Broadcast] 网络状态 : " + activeNetInfo.getState());
                    AppLogger.info(
                            TAG, "[PP][MessageService][Broadcast] 网络名称 : "
                                    + activeNetInfo.getExtraInfo()
                    );
                    // The delay is 3000 ms; each broadcast that finds a connected network posts
                    // its own reconnect, so several quick broadcasts lead to several reconnect
                    // calls.
                    if (activeNetInfo.isConnected()) {
                        // Reconnect a few seconds after the network comes back
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConnectionKeeper.reconnect();
                            }
                        }, TimeUnit.SECONDS.toMillis(3));
                    } else {
                        // While ConnState is still in its init state, 6002 is not written and the
                        // init state is kept.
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

    private ServiceConnection mIMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Callbacks are registered only when the binder is an IMBinder; otherwise imBinder
            // keeps its previous value and no IM events reach this service.
            if (service instanceof IMBinder) {
                AppLogger.info(TAG, "[PP][MessageService] onServiceConnected successfully.");
                imBinder = (IMBinder) service;
                if (imBinder != null) {
                    imBinder.setImConnectionCallback(PPMessageService.this);
                    imBinder.setImCallback(PPMessageService.this);
                    imBinder.setImNewFeatureCallback(PPMessageService.this);
                }
            } else {
                AppLogger.info(TAG, "[PP][MessageService] Service is not an IBinder instance.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // No callbacks are re-registered here; they are set again only by a later
            // onServiceConnected.
            imBinder = null;
        }
    };

    @Override
    public void onUserConflict() {
        AppLogger.info(TAG, "onUserConflict");
        HCLogin.getInstance().logout(null);
        ConnState.getInstance().setConnState(6000);
        ListenerRegistry.notifyEvent(1003);
    }


    @Override
    public void onMessageSent(final BaseMessage message) {
        Log.i(TAG, "[PP][MessageService] onMessageSent: " + message.getMessageId() + ", sendStatus:" + message.getSendStatus());
        AppLogger.debug(TAG, "[PP][MessageService] onMessageSent: " + message.getBody());
        // When the dispatcher approves, the status is stored through HCSender on the calling
        // thread before dispatchSent is posted to the main thread; otherwise nothing is stored or
        // dispatched.
        if (MessageDispatcher.shouldUpdateSendStatus(message)) {
            HCSender.getInstance().modifySendStatus(message.getMessageId(), message.getSendStatus());
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.dispatchSent(message);
                }
            });
        }
    }


    @Override
    public boolean onMessageReceive(BaseMessage message) {
        Log.i(TAG, "[PP][MessageService] onMessageReceive: " + message.getMessageId());
        AppLogger.debug(TAG, "[PP][MessageService] onMessageReceive: " + message);

        // Dispatched on the calling thread, unlike sent messages and notices, which are posted to
        // the main looper; true is returned for every message.
        MessageDispatcher.dispatchReceived(message);
        return true;
    }

    @Override
    public boolean onCommandReceive(BaseCommand message) {
        // Commands are accepted by returning true without any handling.
        return true;
    }

    @Override
    public boolean onNoticeReceive(final BaseNotice notice) {
        AppLogger.debug(TAG, "[PP][MessageService] onNoticeReceive:" + notice);
        String business = notice.getBusiness();
        // The holder is looked up now, but its listener is read when the post runs; a listener
        // cleared in between is skipped by the null check. A notice whose business has no holder
        // is still answered with true.
        final NoticeHandlerHolder handler = ListenerRegistry.findHolder(business);
        if (handler != null) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (handler.getNoticeListener() != null) {
                        handler.getNoticeListener().onNotice(notice);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onMessageAckReceive(String s) {
    }

    @Override
    public void onErrorReceive(BaseError baseError) {
        // Only a ConflictError leads to an action; all other errors are ignored.
        if (baseError instanceof ConflictError) {
            onUserConflict();
        }
    }

    @Override
    public void onSessionStart(ImLoginInfo sdkLoginInfo, ImDevice imDevice) {
        AppLogger.info(TAG, "[PP][MessageService] onSessionStart");
        // The business name comes from the current ListenerRegistry config; event 1004 is fired
        // whether or not a report is sent.
        if (FeatureSwitch.isReportEnabled()) {
            HttpReporter.report(Business.nameOf(ListenerRegistry.getCurrentConfig().getBusiness()));
        }
        ListenerRegistry.notifyEvent(1004);
    }

    @Override
    public void onSessionStop() {
        AppLogger.info(TAG, "[PP][MessageService] onSessionStop");
    }

    @Override
    public void onSessionError(ImConnectionCallback.Code code) {
        AppLogger.info(TAG, "[PP][MessageService] onSessionError");
        // The code is not passed on; every session error becomes the same event 1005.
        ListenerRegistry.notifyEvent(1005);
    }

    @Override
    public boolean isMessageSent(String messageId) {
        // Every message id is reported as sent.
        return true;
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        // Returns null rather than an empty list.
        return null;
    }
}
