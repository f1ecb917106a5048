package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A layout that a page names as its latest: its name, version and the url to fetch it from.
 */
public class LayoutVersion implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public String url;

    public LayoutVersion() {
    }

    protected LayoutVersion(Parcel in) {
        name = in.readString();
        version = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LayoutVersion{name='" + name + "', version='" + version + "', url='" + url + "'}";
    }

    public static final Creator<LayoutVersion> CREATOR = new Creator<LayoutVersion>() {
        @Override
        public LayoutVersion createFromParcel(Parcel in) {
            return new LayoutVersion(in);
        }

        @Override
        public LayoutVersion[] newArray(int size) {
            return new LayoutVersion[size];
        }
    };
}
