/*
 * Carries the identifying strings of a SoSource (pkg, version and gray_ver) as a small value that
 * can be parcelled or serialized. The public constructor copies these strings from a SoSource, and
 * CREATOR rebuilds them from a Parcel.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.video.nativelib.model.SoSource;

public class DownloadSource implements Parcelable, Serializable {
    public String pkg;
    public String version;
    public String gray_ver;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Write order pkg, version, gray_ver must match the private Parcel constructor; Parcel
        // writes and reads null strings as null.
        parcel.writeString(pkg);
        parcel.writeString(version);
        parcel.writeString(gray_ver);
    }

    private DownloadSource(Parcel in){
        pkg = in.readString();
        version = in.readString();
        gray_ver = in.readString();
    }

    /**
     * Reads the SoSource fields directly, so a null soSource throws a NullPointerException.
     */
    public DownloadSource(SoSource soSource) {
        pkg = soSource.pkg;
        version = soSource.version;
        gray_ver = soSource.gray_ver;
    }

    public static Parcelable.Creator<DownloadSource> CREATOR = new Parcelable.Creator<DownloadSource>(){

        @Override
        public DownloadSource createFromParcel(Parcel parcel) {
            return new DownloadSource(parcel);
        }

        @Override
        public DownloadSource[] newArray(int i) {
            return new DownloadSource[i];
        }
    };

}
