/*
 * Keeps one process-wide push connection over the shared socket. It registers a SocketBinder
 * callback, sends a connect packet and waits up to 10 seconds for a success response. If that
 * fails, it retries every 5 minutes on a Timer. Static state (mStart, context, daemon client) sits
 * beside a singleton holding the timer, connect flag and lock. initImService stores the context,
 * configures the SDK and, below Android P, starts the daemon client. selfStartWork or startWork
 * then registers the callback and connects. Incoming packets reach onMsgArrived, which dispatches
 * and acknowledges push messages and wakes the waiting connect.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.net.NetUtils;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.commom.utils.VersionUtils;
import com.iqiyi.daemonservice.DaemonReceiver;
import com.iqiyi.daemonservice.DaemonService;
import com.iqiyi.daemonservice.nativesupercls.DaemonClient;
import com.iqiyi.daemonservice.nativesupercls.DaemonNameCfgs;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.impushservice.pingback.ImPingBackAgent;
import com.iqiyi.impushservice.pingback.PushRecvPingBackAgent;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushConnectResp;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushMessage;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushOneMessage;
import com.iqiyi.pushservice.PushType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ImPushServiceManager {
    /**
     * Eager singleton; the static entry points delegate their instance work to it.
     */
    private static ImPushServiceManager mInstance = new ImPushServiceManager();
    /**
     * Minimum gap between two self-started connect attempts; other callers skip this check.
     */
    private final int CONNECT_ALLOW_MIN_INTERVAL_MILLISECOND = 10 * 1000;
    private static DaemonClient mDaemonClient;
    private ImPushMessageManager mImPushMessageManager = new ImPushMessageManager();
    /**
     * connectImPush waits on this monitor, and onMsgArrived notifies it when the connect response
     * succeeds.
     */
    private final Object RESPONSE_LOCK = new Object();
    private final static String TAG = "ImPushServiceManager";
    private static boolean isDebugable = false;
    /**
     * Held weakly so this static field does not keep a Context alive. It starts empty and is
     * replaced by selfStartWork and initImService.
     */
    private static WeakReference<Context> context = new WeakReference<Context>(null);
    private static String sDaemonReceiverName = "";

    /**
     * Becomes true after a successful connect, after which connect returns early. stopWork clears
     * it, and so does selfStartWork when serviceResume is true.
     */
    private static boolean mStart = false;
    /**
     * Reset by connectImPush before each attempt and set by onMsgArrived on the socket thread when
     * the response code is A00000.
     */
    private boolean mConnect = false;

    //5分钟连接一次
    private Timer mConnectTimer = null;


    private ImPushServiceManager() {
    }

    /**
     * Time of the last connect attempt that passed the throttle, whether or not it succeeded.
     */
    private long latestConnectTime = 0;

    private void connect(boolean callbyselfstart) {
        if (mStart) {
            LogUtils.logd(TAG ,"connect mStart true");
            return;
        }
        if (context.get() == null) {
            return;
        }


        String deviceId = QiyiPrefUtils.getImToken(context.get());
        final int appId = QiyiPrefUtils.getAppId(context.get());
        LogUtils.logd(TAG ,"connect  deviceId = " + deviceId + " appId = " + appId);

        if (!TextUtils.isEmpty(deviceId) && appId > 0) {
            long currentTimeMilliSecond = System.currentTimeMillis();
            LogUtils.logd(TAG, "connect isSelfStart = " + callbyselfstart + " latestConnectTime = " + latestConnectTime + " currentTimeMilliSecond = " + currentTimeMilliSecond);

            // Example: the last attempt was at 100000 ms and a self-start comes at 105000. Because
            // 100000 + 10000 > 105000 it is ignored, while a call at 111000 goes ahead.
            if (callbyselfstart && latestConnectTime > 0
                    && latestConnectTime + CONNECT_ALLOW_MIN_INTERVAL_MILLISECOND > currentTimeMilliSecond) {
                LogUtils.logd(TAG, "connect frequently, ignore this");
                return;
            }
            latestConnectTime = currentTimeMilliSecond;

            final String token = deviceId;


            // Runs on its own thread because connectImPush can block for up to 10 seconds.
            Thread thread  = new Thread(new Runnable() {
                public void run() {
                    // Cancels any pending retry timer so this attempt does not run alongside a
                    // scheduled one.
                    stopTryConnectTask();
                    boolean connectResult = connectImPush();
                    LogUtils.logd(TAG ,"connect connectImPush result = " + connectResult);
                    if (connectResult) {
                        mStart = true;
                        stopTryConnectTask();

                        LogUtils.logd("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                    } else {
                        // firstDelay is false, so the first retry runs at once and later ones run
                        // every 5 minutes.
                        startTryConnectTask(false,  token,  appId);
                    }
                }
            }, "im-push-connect");
            thread.start();
        }
    }

    /**
     * Returns false right away if the packet can't be sent. Otherwise it waits up to 10 s and
     * returns mConnect, so a timeout without a response gives false. A success that arrives before
     * the wait begins still gives true once the timeout ends.
     */
    private boolean connectImPush() {

        mConnect = false;  //set to false every time
        boolean result = sendImConnect();
        LogUtils.logd(TAG ,"connectImPush result = " + result);
        if (result) {

            try {
                synchronized (RESPONSE_LOCK) {
                    RESPONSE_LOCK.wait(10000);
                }
                LogUtils.logd(TAG ,"connectImPush mConnect = " + mConnect);
            } catch (Exception e) {
                LogUtils.logd(TAG ,"connectImPush Exception = " + e);
                e.printStackTrace();
                return false;
            }

        }

        return mConnect;
    }

    /**
     * Returns early while a timer exists, so at most one retry schedule runs. Being synchronized
     * with stopTryConnectTask keeps changes to mConnectTimer in order.
     */
    private synchronized void startTryConnectTask(boolean firstDelay,  final String deviceId, final int appId) {
        if (mConnectTimer != null) {
            return;
        }
        LogUtils.logd(TAG ,"startTryConnectTask");

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                LogUtils.logd(TAG ,"startTryConnectTask run deviceId = " + deviceId + " appid = " + appId);
                // With an empty token or non-positive app id, the task cancels its own timer
                // rather than retrying.
                if (TextUtils.isEmpty(deviceId) || appId <= 0) {
                    stopTryConnectTask();
                } else {


                    boolean connectResult = connectImPush();
                    LogUtils.logd(TAG ,"startTryConnectTask connectImPush result = " + connectResult);
                    if (connectResult) {
                        mStart = true;
                        stopTryConnectTask();

                        LogUtils.logd("ImPushServiceManager", "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                    }
                }
            }
        };

        mConnectTimer = new Timer();
        // A first delay of 5 minutes or none, then fixed-delay repeats every 5 minutes.
        long firstDelayTime = firstDelay ? 1000 * 60 * 5 : 0;
        mConnectTimer.schedule(task, firstDelayTime, 5 * 60 * 1000); // retry every 5 minutes
    }

    /**
     * Timer.cancel is allowed from inside the running task, and the current run is then the last
     * one, which is how a successful retry stops itself.
     */
    private synchronized void stopTryConnectTask() {
        if (mConnectTimer == null) {
            return;
        }
        try {
            LogUtils.logd(TAG ,"stopTryConnectTask");
            mConnectTimer.cancel();
        } catch (Exception e) {

        }

        mConnectTimer = null;
    }

    private boolean sendImConnect() {

        if (context.get() == null) {
            return false;
        }

        String qyid = QiyiPrefUtils.getQiyiDeviceId(context.get());
        long polling = QiyiPrefUtils.getMsgId(context.get());
        int version = NetUtils.getNetType(context.get());


        String version1 = QiyiPrefUtils.getAppVer(context.get());
        String userid = HCPrefUtils.getUid(context.get());
        // Platform is passed as 21. The network type (held in version) goes in as network, the
        // stored message id as polling, and via as null.
        boolean result = mImPushMessageManager.sendConnectMessage(
                userid, qyid, QiyiPrefUtils.getImToken(context.get()),
                QiyiPrefUtils.getAppId(context.get()), version1, 21,
                version, polling, null);

        return result;
    }

    private void onMsgArrived(byte[] msg) {
        if (msg == null || msg.length == 0 || context.get() == null) {
            LogUtils.logd(TAG, "onMsgArrived msg empty");
            return;
        }

        // Token and device id are read before parsing because they are needed for the
        // acknowledgement and the pingbacks.
        String pushToken = QiyiPrefUtils.getImToken(context.get());
        String deviceId = QiyiPrefUtils.getQiyiDeviceId(context.get());

        try {
            PushPacket$PushOneMessage result = PushPacket$PushOneMessage.parseFrom(msg);
            LogUtils.logd(TAG ,"onMsgArrived oneMessage = " + result);

            switch (result.getElementCase()) {
                case 4: // push message
                    PushPacket$PushMessage msgContent = result.getPushMessage();
                    if (msgContent != null) {
                        // The qos field is held in appId. An acknowledgement is sent only when it
                        // equals 1, and only after the message has been dispatched.
                        int appId = msgContent.qos;
                        long msgID = msgContent.pushid;

                        dispatchMsg(msgContent);

                        if (appId == 1) {
                            String userid = null;
                            if (context.get() != null) {
                                userid = HCPrefUtils.getUid(context.get());
                            }
                            mImPushMessageManager.sendPushAck(pushToken, msgID, userid, deviceId);
                        }
                    }
                    break;
                case 3: // connect response
                    PushPacket$PushConnectResp pushConnectResp = result.getPushConnectResp();
                    String code = "";
                    if (pushConnectResp != null) {
                        code = pushConnectResp.code;
                    }

                    // Only the code A00000 counts as a successful connect. Any other code, or an
                    // empty one when the response is absent, is reported to both pingback agents
                    // with status 103.
                    if (TextUtils.equals("A00000", code)) {
                        // Set before notifyAll so that the woken connect thread reads true.
                        mConnect = true;
                        synchronized (RESPONSE_LOCK) {
                            RESPONSE_LOCK.notifyAll();
                        }



                        // A successful connect is reported with status 102.
                        PushRecvPingBackAgent.sendConnectionStatisticsAsync(context.get(), 102, deviceId, -1, "code: " + code);

                    } else {
                        ImPingBackAgent.sendConnectionStatisticsAsync(code, pushToken, deviceId, true);         // 发送连接统计
                        String message = "code: " + code + " message: " + pushConnectResp.msg;

                        PushRecvPingBackAgent.sendConnectionStatisticsAsync(context.get(), 103, deviceId, -1, message);

                    }
                    break;
                default:
                    break;

            }


        } catch (InvalidProtocolBufferNanoException e) {
            LogUtils.logd(TAG ,"onMsgArrived InvalidProtocolBufferNanoException e = " + e);

        } catch (Exception e) {
            // Parse errors and all other exceptions are logged and dropped, so the socket callback
            // never sees them.
            LogUtils.logd(TAG ,"onMsgArrived Exception e = " + e);

        }
    }

    private void dispatchMsg(PushPacket$PushMessage msgContent) {
        LogUtils.logd(TAG ,"dispatchMsg appId = " + msgContent.appid + " message " + msgContent.payload + " msgID " + msgContent.pushid +" netTime = "+msgContent.ts);
        // A message with an empty payload is reported with status 106 and is not passed to KPush.
        if (TextUtils.isEmpty(msgContent.payload)) {
            PushRecvPingBackAgent.sendMessagePingBackAsync(context.get(), 106,PushType.TIGASE_PUSH,"MSG NULL");
            LogUtils.logd(TAG ,"dispatchMsg message null");
            return;
        }

        KPush.INSTANCE.dispatchMessage(msgContent);
    }

    /**
     * Registered with SocketBinder by setPushCallback and removed by resetPushCallback, always as
     * this same instance.
     */
    private SocketBinder.Callback imCallback = new SocketBinder.Callback() {
        @Override
        public int getBiz() {
            return 2;
        }

        @Override
        public void onSocketConnected() {
            LogUtils.logd(TAG, "onSocketConnected connect");
            // serviceResume is true, which clears mStart so a reconnected socket sends a new
            // connect packet. callbyselfstart is false, so the 10-second throttle does not apply.
            ImPushServiceManager.selfStartWork(HCSDK.INSTANCE.getSDKContext(), true, false);
        }

        @Override
        public void onSocketClosed() {

        }

        @Override
        public void onSocketClosedOnError(Throwable e) {

        }

        @Override
        public void onDataReceived(byte[] data, long[] extra) {
            try {
                // Guarded here as well so that a failure during dispatch does not reach
                // SocketBinder's receive path.
                onMsgArrived(data);
            } catch (Exception e) {
                LogUtils.loge("onDataReceived msg broadcast error = " + e.toString());
            }
        }
    };

    private void setPushCallback() {
        LogUtils.logd(TAG, "setPushCallback");
        SocketBinder.INSTANCE.addCallback(imCallback);
    }

    private void resetPushCallback() {
        LogUtils.logd(TAG, "resetPushCallback");
        SocketBinder.INSTANCE.removeCallback(imCallback);
    }

    /**
     * Needs a stored token and a positive app id before it registers the callback and connects.
     * Otherwise it does nothing.
     */
    public static synchronized void startWork(final boolean callbyselfstart) {
        LogUtils.logd(TAG, "startWork");
        String token = QiyiPrefUtils.getImToken(context.get());
        int appid = QiyiPrefUtils.getAppId(context.get());
        if (!TextUtils.isEmpty(token) && appid > 0) {
            mInstance.setPushCallback();
            mInstance.connect(callbyselfstart);
        }
    }

    /**
     * Clears mStart so the next startWork connects again. latestConnectTime is left as it is, so
     * the throttle still applies to self-starts.
     */
    public static synchronized void stopWork() {
        LogUtils.logd(TAG, "stopWork");
        mStart = false;
        mInstance.stopTryConnectTask();
        mInstance.resetPushCallback();


    }


    /**
     * Replaces the stored context and starts work only when the stored allow flag is true. Any
     * Throwable is logged and dropped.
     */
    public static synchronized void selfStartWork(Context c, boolean serviceResume, boolean callbyselfstart) {
        try {
            if (c == null) {

                LogUtils.logd(TAG, "selfStartWork error mContext = null");
                return;
            }
            context = new WeakReference<Context>(c);
            boolean allow = QiyiPrefUtils.getAllowQiyiPushService(c);
            LogUtils.logd(TAG, "selfStartWork mStart = " + mStart + " socketConnected = " + serviceResume + " allowQiyiPush = " + allow);

            if (serviceResume) {
                mStart = false;
            }


            if (allow) {
                startWork(callbyselfstart);
            }

        } catch (Throwable e) {
            LogUtils.logd("selfStartWork e = " + e);
        }

    }

    /**
     * Stores the context first, because config() reads preferences through it.
     */
    public static synchronized void initImService(Context c) {
        if (c == null) {
            LogUtils.logd(TAG, "initImService context == null");
            return;
        }
        context = new WeakReference<Context>(c);

        HCSDK.INSTANCE.initPush(c, config());
        initDaemonCfgInfo(c);
    }


    /**
     * Takes effect only if called before initImService, because createDaemonConfigurations reads
     * this name during init.
     */
    public static void setDaemonReceiverName(String daemonReceiverName){
        sDaemonReceiverName = daemonReceiverName;
    }

    /**
     * Reuses the SDK's existing config when there is one. The stored business name is used as both
     * business and service name, and debugging and keep-alive are forced on.
     */
    private static HCConfig config() {
        String app_name = QiyiPrefUtils.getBusiness(context.get());
        HCConfig config = HCSDK.INSTANCE.getConfig() != null
                ? HCSDK.INSTANCE.getConfig()
                : new HCConfig();
        config.setBusiness(app_name);
        config.setServiceName(app_name);
        config.setDebuggerEnable(true);
        config.setAlwaysKeepAlive(true);
        Map<String, String> host = QiyiPrefUtils.getHost(context.get());
        // With no stored hosts, a default map with connector, api and history entries is used.
        if (host == null || host.isEmpty()) {
            host = new HashMap<>();
            host.put("connector", "connector.example");
            host.put("api", "api.example");
            host.put("history", "history.example");
        }
        config.setHostMap(host);
        // tv diff
        if ("tvguo".equalsIgnoreCase(app_name)) {
            config.setResource("tv");
        }
        return config;
    }


    private static void initDaemonCfgInfo(Context context) {

        // The daemon client is created only on versions below Android P; otherwise mDaemonClient
        // stays unset.
        if (VersionUtils.lessThan(Build.VERSION_CODES.P)) {
            LogUtils.logd(TAG, "initDaemonCfgInfo");
            mDaemonClient = new DaemonClient(createDaemonConfigurations(context));
            mDaemonClient.onAttachBaseContext(context);
        }
    }

    /**
     * 守护进程配置
     *
     * @return cfg
     */
    private static DaemonNameCfgs createDaemonConfigurations(Context context) {


        // The first entry pairs this app's package with IMService and the receiver name set
        // through setDaemonReceiverName. The second pairs ".DaemonService" with DaemonService and
        // DaemonReceiver.
        DaemonNameCfgs.DaemonNameCfg daemonCfg1 = new DaemonNameCfgs.DaemonNameCfg(context.getPackageName(), IMService.class.getCanonicalName(), sDaemonReceiverName);
        DaemonNameCfgs.DaemonNameCfg daemonCfg2 = new DaemonNameCfgs.DaemonNameCfg(".DaemonService", DaemonService.class.getCanonicalName(), DaemonReceiver.class.getCanonicalName());

        return new DaemonNameCfgs(daemonCfg1, daemonCfg2);
    }
}
