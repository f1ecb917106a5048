/*
 * Bound service that owns an OaidClient, starts its init on a background executor when created,
 * and gives binders for reading ids and registering callbacks. Each getter first rebroadcasts the
 * cached snapshot, if the client reports one, to every registered callback. It then returns the
 * requested id, or "" when the client returns no snapshot. The service is also the client's
 * callback, so a snapshot that init reports goes out through the same broadcast.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.util.ExecutorUtil;

public class OaidService extends Service implements OaidClient.OaidCallback {

    private OaidClient mOaidClient;

    private RemoteCallbackList<IOpenDeviceIdCallback> mRemoteCallbacks;

    /**
     * 无论分发还是直接获取oaid，都要调用该接口，确认oaid是否已刷新
     */
    private void dispatchOaidInfoReady() {
        // Broadcasts only when the client reports cached data, so a getter called before anything
        // is cached notifies no one.
        if (mOaidClient.hasCached()) {
            //有缓存数据，触发消息分发
            onOaidInfoReady(mOaidClient.getLocalOaidInfo());
        }
    }

    private IBinder getOaidService() {
        // A new stub is built on each onBind; every stub shares mOaidClient and mRemoteCallbacks.
        return new IOaidService.Stub() {
            /**
             * 获取AAID
             */
            @Override
            public String getAaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo info = mOaidClient.getLocalOaidInfo();
                return info != null ? info.aaid : "";
            }

            /**
             * 获取OAID
             */
            @Override
            public String getOaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo info = mOaidClient.getLocalOaidInfo();
                return info != null ? info.oaid : "";
            }

            /**
             * 获取VAID
             */
            @Override
            public String getVaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo info = mOaidClient.getLocalOaidInfo();
                return info != null ? info.vaid : "";
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                // Null callbacks are ignored; RemoteCallbackList also drops a callback whose
                // process dies.
                if (callback != null) {
                    mRemoteCallbacks.register(callback);
                }
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                if (callback != null) {
                    mRemoteCallbacks.unregister(callback);
                }
            }
        };
    }

    private void initSdkAsync() {
        // Init runs on the shared fixed executor, so onCreate returns without waiting for it.
        ExecutorUtil.getFixedExecutors().submit(new Runnable() {
            @Override
            public void run() {
                mOaidClient.init();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.i("QyContext_IQSDK_DeviceId", "OaidService#onBind");
        return getOaidService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mOaidClient = new OaidClient(this);
        // The callback list exists before this service becomes the client's callback and before
        // init starts, so a ready notification never finds it null.
        mRemoteCallbacks = new RemoteCallbackList<>();
        mOaidClient.setOaidCallback(this);
        initSdkAsync();
        DebugLog.i("QyContext_IQSDK_DeviceId", "OaidService#onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i("QyContext_IQSDK_DeviceId", "OaidService#onDestroy");
    }

    @Override
    public void onOaidInfoReady(OaidInfo info) {
        // RemoteCallbackList allows only one broadcast at a time, so getters on binder threads and
        // the init callback are serialized here. A RemoteException from one callback is printed,
        // and the loop goes on to the rest.
        synchronized (this) {
            final int size = mRemoteCallbacks.beginBroadcast();
            for (int i = 0; i < size; i++) {
                try {
                    mRemoteCallbacks.getBroadcastItem(i)
                            .onSupport(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i("QyContext_IQSDK_DeviceId", "OaidService#onStartCommand");
        // The system does not restart the service if it is killed after a start command.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.i("QyContext_IQSDK_DeviceId", "OaidService#onUnbind");
        return super.onUnbind(intent);
    }
}
