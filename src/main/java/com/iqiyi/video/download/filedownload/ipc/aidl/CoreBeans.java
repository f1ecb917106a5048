package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.Parcel;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/** A bean on a core binder call: a presence flag, then the bean's parcel. */
final class CoreBeans {

    private CoreBeans() {
    }

    static void write(Parcel parcel, FileDownloadExBean bean) {
        if (bean == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bean.writeToParcel(parcel, 0);
        }
    }

    static FileDownloadExBean read(Parcel parcel) {
        return parcel.readInt() != 0 ? FileDownloadExBean.CREATOR.createFromParcel(parcel) : null;
    }
}
