package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app (APK) download as the app store plugin reports it across processes.
 */
public class DownloadAPK implements Parcelable {

    public String id;
    public String name;
    public String downloadUrl;
    public String errorCode;
    public long totalSize;
    public long completeSize;
    public int status;
    public String packageName;
    public String fileAbsPath;
    public String fid;
    public int downloadWay;
    public int mNeedDel;
    public int apktype;
    public long speed;
    public String version;

    public DownloadAPK() {
    }

    protected DownloadAPK(Parcel in) {
        id = in.readString();
        name = in.readString();
        downloadUrl = in.readString();
        errorCode = in.readString();
        totalSize = in.readLong();
        completeSize = in.readLong();
        status = in.readInt();
        packageName = in.readString();
        fileAbsPath = in.readString();
        fid = in.readString();
        downloadWay = in.readInt();
        mNeedDel = in.readInt();
        apktype = in.readInt();
        speed = in.readLong();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(downloadUrl);
        dest.writeString(errorCode);
        dest.writeLong(totalSize);
        dest.writeLong(completeSize);
        dest.writeInt(status);
        dest.writeString(packageName);
        dest.writeString(fileAbsPath);
        dest.writeString(fid);
        dest.writeInt(downloadWay);
        dest.writeInt(mNeedDel);
        dest.writeInt(apktype);
        dest.writeLong(speed);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadAPK> CREATOR = new Creator<DownloadAPK>() {
        @Override
        public DownloadAPK createFromParcel(Parcel in) {
            return new DownloadAPK(in);
        }

        @Override
        public DownloadAPK[] newArray(int size) {
            return new DownloadAPK[size];
        }
    };

    @Override
    public String toString() {
        return "DownloadAPK{" + name + ", " + packageName + ", status=" + status + ", " + completeSize + "/" + totalSize + "}";
    }
}
