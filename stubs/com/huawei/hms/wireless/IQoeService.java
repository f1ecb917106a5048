/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The QoE service: registers and unregisters an app's callback. */
public interface IQoeService extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.wireless.IQoeService";

    int registerNetQoeCallBack(String packageName, IQoeCallBack callBack) throws RemoteException;

    int unRegisterNetQoeCallBack(String packageName, IQoeCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IQoeService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind the binder; only one in this process can answer here. */
        public static IQoeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQoeService ? (IQoeService) local : null;
        }
    }
}
