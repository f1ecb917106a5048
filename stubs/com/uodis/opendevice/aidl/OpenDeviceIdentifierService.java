/* Stand-in for the phone maker's device identifier (OAID) system service interface (a device service, not rebuilt): only a service in this process can answer; a binder of another process answers that the service is not available here. */
package com.uodis.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind the binder. */
        public static OpenDeviceIdentifierService a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OpenDeviceIdentifierService) {
                return (OpenDeviceIdentifierService) local;
            }
            return new OpenDeviceIdentifierService() {
                @Override
                public String getOaid() throws RemoteException {
                    throw new RemoteException("no device identifier service on this host");
                }

                @Override
                public boolean isOaidTrackLimited() throws RemoteException {
                    throw new RemoteException("no device identifier service on this host");
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
