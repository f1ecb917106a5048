/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hms.wireless;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the network quality data of one service type. */
public interface IQoeCallBack extends IInterface {
    void callBack(int serviceType, Bundle qoeInfo) throws RemoteException;
}
