/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the network quality data of one service type. */
public interface IQoeCallBack extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.wireless.IQoeCallBack";

    void callBack(int serviceType, Bundle qoeInfo) throws RemoteException;

    /** The binder an app hands the service to be told. */
    abstract class Stub extends Binder implements IQoeCallBack {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
