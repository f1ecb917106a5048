package com.iqiyi.video.download.ipc.aidl;

import android.os.Parcel;

import org.velreren.video.module.download.exbean.DownloadExBean;

/** A bean on a binder call: a presence flag, then the bean's parcel. */
final class IpcBeans {

    private IpcBeans() {
    }

    static void write(Parcel parcel, DownloadExBean bean) {
        if (bean == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bean.writeToParcel(parcel, 0);
        }
    }

    static DownloadExBean read(Parcel parcel) {
        return parcel.readInt() != 0 ? DownloadExBean.CREATOR.createFromParcel(parcel) : null;
    }
}
