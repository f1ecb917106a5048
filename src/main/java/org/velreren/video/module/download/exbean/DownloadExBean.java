package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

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
    public List<FileDownloadObject> mFileObjectList;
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
}
