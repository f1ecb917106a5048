package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of an app download of an ad: its url and package, the status (-2 when no task stands),
 * progress (percent), sizes and why it paused.
 */
public class AdAppDownloadBean implements Parcelable {
    private String downloadUrl;
    private String packageName;
    private int status;
    private int progress;
    private long completeSize;
    private long totalSize;
    private int pauseReason;

    public AdAppDownloadBean() {
    }

    protected AdAppDownloadBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
        status = in.readInt();
        progress = in.readInt();
        completeSize = in.readLong();
        totalSize = in.readLong();
        pauseReason = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeInt(pauseReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdAppDownloadBean> CREATOR = new Creator<AdAppDownloadBean>() {
        @Override
        public AdAppDownloadBean createFromParcel(Parcel in) {
            return new AdAppDownloadBean(in);
        }

        @Override
        public AdAppDownloadBean[] newArray(int size) {
            return new AdAppDownloadBean[size];
        }
    };

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }
}
