package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names an app download of an ad for the ad app download module: by its url or its package.
 */
public class AdAppDownloadExBean implements Parcelable {
    private String downloadUrl;
    private String packageName;

    public AdAppDownloadExBean() {
    }

    protected AdAppDownloadExBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdAppDownloadExBean> CREATOR = new Creator<AdAppDownloadExBean>() {
        @Override
        public AdAppDownloadExBean createFromParcel(Parcel in) {
            return new AdAppDownloadExBean(in);
        }

        @Override
        public AdAppDownloadExBean[] newArray(int size) {
            return new AdAppDownloadExBean[size];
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
}
