package com.iqiyi.video.download.filedownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * A message between the app and the file download core service (QiyiDownloadCoreService): its
 * action (2000: a file task's event, iValue1 its status; 2001: a message, iValue1 1 for success),
 * two values and the file task it is about.
 */
public class FileDownloadExBean implements Parcelable {

    private final int actionId;
    private int iValue1;
    private String sValue1;
    private FileDownloadObject fileObject;

    public FileDownloadExBean(int actionId) {
        this.actionId = actionId;
    }

    protected FileDownloadExBean(Parcel in) {
        actionId = in.readInt();
        iValue1 = in.readInt();
        sValue1 = in.readString();
        fileObject = (FileDownloadObject) in.readSerializable();
    }

    public int getActionId() {
        return actionId;
    }

    public int getiValue1() {
        return iValue1;
    }

    public void setiValue1(int iValue1) {
        this.iValue1 = iValue1;
    }

    public String getsValue1() {
        return sValue1;
    }

    public void setsValue1(String sValue1) {
        this.sValue1 = sValue1;
    }

    public FileDownloadObject getFileObject() {
        return fileObject;
    }

    public void setFileObject(FileDownloadObject fileObject) {
        this.fileObject = fileObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionId);
        dest.writeInt(iValue1);
        dest.writeString(sValue1);
        dest.writeSerializable(fileObject);
    }

    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>() {
        @Override
        public FileDownloadExBean createFromParcel(Parcel in) {
            return new FileDownloadExBean(in);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };
}
