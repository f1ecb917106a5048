/*
 * Collects network quality data from the Huawei wireless kit while monitoring is active, and
 * forwards predicted weak-network periods to the player. startMonitor asks WirelessClient for the
 * QoE service intent, which arrives asynchronously, and binds to it; onServiceConnected then
 * registers qoeCallBack, which turns one channel's metrics from a Bundle into JSON and passes it
 * to every registered listener. At the same time, a broadcast receiver for the network prediction
 * action packs entering time, leaving time and type into a set_p2p_params JSON for PumaPlayer.
 * stopMonitor unregisters the callback, unbinds the service and removes the receiver. The base
 * class QoeMonitor calls start and stop as the first listener arrives and the last one leaves.
 */
package org.teldetix.video.adapter.sdk.qoe;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.wireless.IQoeCallBack;
import com.huawei.hms.wireless.IQoeService;
import com.huawei.hms.wireless.NetworkQoeClient;
import com.huawei.hms.wireless.WirelessClient;
import com.huawei.hms.wireless.WirelessResult;
import com.iqiyi.video.qyplayersdk.adapter.aux.RootHandler;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 华为的qoe监听
 */
public class HuaweiQoeMonitorImpl extends QoeMonitor {

    private static final String TAG = "{HuaweiQoeMonitorImpl}";

    /**
     * Holds the receiver made by the latest registerWeakNetReceiver call; it is cleared only after
     * a successful unregister, so a failed unregister keeps the reference.
     */
    private BroadcastReceiver weakNetReceiver;

    /**
     * Set when the service connects and cleared on disconnect or unbind; while it is non-null,
     * unbindQoeService unregisters qoeCallBack before unbinding.
     */
    private IQoeService qoeService;


    /**
     * The same connection instance is passed to bindService and unbindService, because Android
     * matches the unbind to the binding through this object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            qoeService = IQoeService.Stub.asInterface(service);
            if (qoeService != null) {
                DebugLog.d(TAG, "onServiceConnected bind service success");
                try {
                    // The package name and callback passed here must match those passed to
                    // unRegisterNetQoeCallBack in unbindQoeService.
                    qoeService.registerNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped, and unbindQoeService checks this field first. Once it
            // is null, unbindQoeService skips unregistering the callback.
            qoeService = null;
            DebugLog.d(TAG, "onServiceDisconnected");
        }
    };


    /**
     * Kept in a field so that the callback passed at unregister time is the same object that was
     * registered.
     */
    private IQoeCallBack qoeCallBack = new IQoeCallBack.Stub() {

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

        /**
         * 回调
         *
         * @param serviceType 通道的业务类型
         * @param bundle      回调参数
         * @throws RemoteException AIDL通信可能抛出RemoteException
         */
        @Override
        public void callBack(int serviceType, Bundle bundle) throws RemoteException {
            if (bundle == null || serviceType != 0) {
                // bundle为空或类型不为0时直接返回
                return;
            }

            // If the key is missing, the value stays 0 and nothing is dispatched.
            int channelNum = 0;
            if (bundle.containsKey("channelNum")) {
                channelNum = bundle.getInt("channelNum");
            }
            DebugLog.i(TAG, "qoe callback: channelNum = ", channelNum);
            if (channelNum > 0) {
                int channelIndex;
                // 从Bundle中获取通道的RTT信息
                int upDelay = bundle.getInt("uLRtt" + 0);
                int downDelay = bundle.getInt("dlRtt" + 0);
                // 从Bundle中获取通道的带宽信息
                int upBandWidth = bundle.getInt("uLBandwidth" + 0);
                int downBandWidth = bundle.getInt("dLBandwidth" + 0);
                // 从Bundle中获取通道的丢包信息
                int upLossRate = bundle.getInt("uLPkgLossRate" + 0);
                // 从Bundle中获取流量转发比例
                int dlRate = bundle.getInt("dLRate" + 0);
                // 从Bundle中获取通道对应Socket的Index
                channelIndex = bundle.getInt("channelIndex" + 0);

                try {
                    // The keys are renamed for listeners: for example uLRtt0=40 and dlRtt0=30
                    // become {"UpDelay":40,"DownDelay":30,...}; channelIndex is logged but not
                    // included.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UpDelay", upDelay);
                    jsonObject.put("DownDelay", downDelay);
                    jsonObject.put("UpBandWidth", upBandWidth);
                    jsonObject.put("DownBandWidth", downBandWidth);
                    jsonObject.put("UpLossRate", upLossRate);
                    jsonObject.put("DlRate", dlRate);
                    DebugLog.i(TAG, "qoe callback:", jsonObject.toString(),
                            "; channelIndex:", channelIndex);
                    dispatchQoeData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    private void registerWeakNetReceiver() {
        // A new receiver replaces the field on each call, and stopMonitor can only unregister the
        // one currently stored.
        weakNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extras that are absent default to 0.
                int enteringTime = intent.getIntExtra("enteringTime", 0);
                int leavingTime = intent.getIntExtra("leavingTime", 0);
                int type = intent.getIntExtra("type", 0);
                DebugLog.d(TAG, "receive weak network. enteringTime:", enteringTime,
                        "; leavingTime:", leavingTime, "; type:", type);
                JSONObject jsonObject = new JSONObject();
                JSONObject signalPrediction = new JSONObject();
                // The result nests as
                // {"set_p2p_params":{"key":"signal_prediction","value":"{\"type\":..,\"enteringTime\":..,\"leavingTime\":..}"}},
                // and the value is the inner object encoded as a string.
                JSONObject setP2PParams = new JSONObject();
                try {
                    signalPrediction.put("type", type);
                    signalPrediction.put("enteringTime", enteringTime);
                    signalPrediction.put("leavingTime", leavingTime);

                    setP2PParams.put("key", "signal_prediction");
                    setP2PParams.put("value", signalPrediction.toString());

                    jsonObject.put("set_p2p_params", setP2PParams);
                    DebugLog.d(TAG, "set_p2p_params", jsonObject.toString());
                    // set p2p params.
                    PumaPlayer.SetMctoPlayerState(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hms.action.ACTION_NETWORK_PREDICTION");
        // It is registered on the application context, so it stays active until stopMonitor
        // removes it.
        QyContext.getAppContext().registerReceiver(weakNetReceiver, filter);
    }

    private void unregisterWeakNetReceiver() {
        if (weakNetReceiver != null) {
            try {
                QyContext.getAppContext().unregisterReceiver(weakNetReceiver);
                weakNetReceiver = null;
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 解绑服务，取消注册回调
     */
    private void unbindQoeService() {
        if (qoeService != null) {
            try {
                qoeService.unRegisterNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (serviceConnection != null) {
            DebugLog.d(TAG, "unBindQoeService");
            try {
                // Android throws IllegalArgumentException here if the connection was never bound,
                // for example when the intent request failed; it is caught so that stopping still
                // continues.
                QyContext.getAppContext().unbindService(serviceConnection);
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // This is cleared explicitly because Android does not call onServiceDisconnected after a
        // deliberate unbind.
        qoeService = null;
    }

    /**
     * 获取服务，完成服务的绑定
     */
    private void bindQoeService() {
        try {
            NetworkQoeClient networkQoeClient = WirelessClient.getNetworkQoeClient(QyContext.getAppContext());
            if (networkQoeClient != null) {
                // The intent request is asynchronous, so startMonitor returns before any binding
                // happens.
                networkQoeClient.getNetworkQoeServiceIntent().addOnSuccessListener(new OnSuccessListener<WirelessResult>() {
                    @Override
                    public void onSuccess(WirelessResult wirelessResult) {
                        DebugLog.i(TAG, "bindQoeService onSuccess");
                        if (wirelessResult != null && wirelessResult.getIntent() != null) {
                            Intent intent = wirelessResult.getIntent();
                            try {
                                // BIND_AUTO_CREATE starts the service if it is not running;
                                // onServiceConnected then performs the callback registration.
                                QyContext.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DebugLog.d(TAG, "bindQoeService result/intent is null!");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.e(TAG, "bindQoeService onFailure");
                        // Only ApiException carries a status code worth logging.
                        if (e instanceof ApiException) {
                            DebugLog.e(TAG, "errorCode:" + ((ApiException) e).getStatusCode());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // In debug mode the exception propagates to the caller of startMonitor; otherwise it
            // is only printed.
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void stopMonitor() {
        DebugLog.i(TAG, "stopQoeMonitor");
        // The callback is unregistered inside unbindQoeService before the unbind, and then the
        // receiver is removed.
        unbindQoeService();
        unregisterWeakNetReceiver();
    }

    private void dispatchQoeData(JSONObject qoeInfo) {
        // With no listeners, the QoE data is dropped.
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (RootHandler listener : listeners) {
            if (listener != null) {
                // Each listener receives the event tagged with the source name "huawei" along with
                // the same JSONObject instance.
                listener.onEvent("huawei", qoeInfo);
            }
        }
    }

    @Override
    public void startMonitor() {
        DebugLog.i(TAG, "startQoeMonitor");
        // The service binding completes later, while the receiver is registered immediately.
        bindQoeService();
        registerWeakNetReceiver();
    }
}
