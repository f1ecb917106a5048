package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "download" and "download_service" modules and their answer: the action number,
 * the context, the values of the request (iValue, lValue, sValue1, sValue2, mObj) and the lists it
 * carries (videos, files, keys, add results).
 */
public class DownloadExBean extends ModuleBean {

    /** Module bits of the download module's actions. */
    public static final int MODULE_ID = 0x400000;

    public Context mContext;
    public int iValue;
    public long lValue;
    public String sValue1;
    public String sValue2;
    public Object mObj;
    public Bundle bundle;
    /** A callback binder of another process. */
    public IBinder mBinder;
    public DownloadObject mVideoObj;
    public List<DownloadObject> mVideoList;
    public List<_SD> mBList;
    public List<_SSD> mSSDList;
    public List<String> mDownloadKeyList;
    /** The cube engine's file tasks whose state changed (message 116). */
    public List<DownloadFileObjForCube> mFileObjectList;
    /** Feedback records of the download center (its own type). */
    @SuppressWarnings("rawtypes")
    public List mFeedbackList;
    /** The download center's cache of videos by key. */
    public Map<String, Object> mVideoCache;
    public AutoEntity mAutoEnitity;

    public DownloadExBean() {
    }

    public DownloadExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static DownloadExBean obtain(int action) {
        return new DownloadExBean(action);
    }

    /**
     * A bean as it crosses to the download service's process and back (IDownloadAidl): the
     * action, the values, the bundle and callback binder, the videos, keys, files and auto-download
     * entity. The context, mObj, the feedback list and the video cache stay in their process.
     */
    @SuppressWarnings("unchecked")
    protected DownloadExBean(Parcel in) {
        super(in);
        iValue = in.readInt();
        lValue = in.readLong();
        sValue1 = in.readString();
        sValue2 = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
        mBinder = in.readStrongBinder();
        mVideoObj = in.readParcelable(DownloadObject.class.getClassLoader());
        mVideoList = in.createTypedArrayList(DownloadObject.CREATOR);
        mBList = (List<_SD>) in.readSerializable();
        mSSDList = (List<_SSD>) in.readSerializable();
        mDownloadKeyList = in.createStringArrayList();
        mFileObjectList = (List<DownloadFileObjForCube>) in.readSerializable();
        mAutoEnitity = (AutoEntity) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iValue);
        dest.writeLong(lValue);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeBundle(bundle);
        dest.writeStrongBinder(mBinder);
        dest.writeParcelable(mVideoObj, flags);
        dest.writeTypedList(mVideoList);
        dest.writeSerializable(serializable(mBList));
        dest.writeSerializable(serializable(mSSDList));
        dest.writeStringList(mDownloadKeyList);
        dest.writeSerializable(serializable(mFileObjectList));
        dest.writeSerializable(mAutoEnitity);
    }

    private static Serializable serializable(List<?> list) {
        if (list == null || list instanceof Serializable) {
            return (Serializable) list;
        }
        return new ArrayList<>(list);
    }

    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel source) {
            return new DownloadExBean(source);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };
}
