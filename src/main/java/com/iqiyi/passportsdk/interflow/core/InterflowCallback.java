/*
 * Binder passed to another app's interflow service so that the service can call back with a
 * result. Incoming transactions 20, 24 and 26 are decoded by the InterflowHandler, which runs the
 * registered callback on the main thread. This object then tells the service with code 21 that it
 * is done and unbinds the ServiceConnection. When built around a remote IBinder, it instead
 * forwards every transaction to that binder and exposes it through asBinder. Callers must set the
 * wanted callback before the service replies, because the handler drops results that arrive while
 * no callback is set.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.interflow.authcallback.SignCallback;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.authcallback.UserInfoCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

@Keep
public class InterflowCallback extends Binder implements IInterface {
    private final InterflowHandler mHandler = new InterflowHandler();
    private ServiceConnection serviceConnection;
    private IBinder service;
    /**
     * Key handed to the handler to decode token results; the two-argument constructor leaves it at
     * 0.
     */
    private long requestKey;
    /**
     * Set only by the single-argument constructor; when it is non-null, onTransact forwards
     * everything to it and asBinder returns it.
     */
    private IBinder mRemoteCallback;

    public InterflowCallback(ServiceConnection serviceConnection,IBinder service){
        this(serviceConnection, service, 0);
    }
    public InterflowCallback(ServiceConnection serviceConnection, IBinder service, long requestKey) {
        this.serviceConnection = serviceConnection;
        this.service = service;
        this.requestKey = requestKey;
    }
    public InterflowCallback(IBinder remote) {
        this.mRemoteCallback = remote;
    }

    private void onCallbackFinish() {
        Parcel bundle = Parcel.obtain();
        // Writes this Binder into the parcel so the service receives the callback being finished.
        bundle.writeStrongBinder(this);
        try {
            // 21: unregister this callback at the service, sent one-way
            service.transact(21, bundle, null, 1);
        } catch (RemoteException localRemoteException) {
            ExceptionLogger.printStackTrace("InterflowCallback", localRemoteException);
        } finally {
            bundle.recycle();
        }
    }

    private void transactFinishAndUnBindService() {
        onCallbackFinish();
        PassportSdkFacade.getAppContext().unbindService(serviceConnection);
    }

    public void setGetTokenCallback(TokenCallback callback) {
        mHandler.setTokenCallback(callback);
    }

    public void setGameRegisterSignCallback(SignCallback signCallback) {
        mHandler.setSignCallback(signCallback);
    }

    public void setUserInfoWithIqiyiAuthCallback(UserInfoCallback userInfoCallback){

        mHandler.setUserInfoCallback(userInfoCallback);

    }

    @Override
    public IBinder asBinder() {
        return mRemoteCallback;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (mRemoteCallback != null) {
            return mRemoteCallback.transact(code, data, reply, flags) ;
        }

        switch (code) {
            case 20: // token result
                mHandler.sendTokenFromParcel(data, requestKey);

                transactFinishAndUnBindService();
                return true;
            case 24: // register sign result
                mHandler.sendSignResultFromParcel(data);
                transactFinishAndUnBindService();
                return true;
            case 26: // user info result
                mHandler.sendUserInfoFromParcel(data);
                transactFinishAndUnBindService();
            default:
                break;
        }
        return true;
    }

}
