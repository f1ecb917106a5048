/*
 * Holds one audio clip's remote url, its duration and its local file path, and carries them
 * between components either as a Parcel or through Java serialization. writeToParcel and the
 * Parcel constructor must handle the same three fields in the same order, because a Parcel keeps
 * no field names.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AudioEntity implements Parcelable,
        Serializable {
    /**
     * A fixed id keeps Java-serialized copies readable after rebuilds, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3667502778793145225L;

    private String url;
    private long duration;
    /**
     * 音频在本地的路径
     */
    private String mPath;

    public AudioEntity() {
    }

    /**
     * Reads in the same order that writeToParcel writes: url, duration, path.
     */
    protected AudioEntity(Parcel in) {
        url = in.readString();
        duration = in.readLong();
        mPath = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Android uses this to rebuild instances and arrays when they are read back from a Parcel.
     */
    public static final Creator<AudioEntity> CREATOR = new Creator<AudioEntity>() {
        @Override
        public AudioEntity createFromParcel(Parcel in) {
            return new AudioEntity(in);
        }

        @Override
        public AudioEntity[] newArray(int size) {
            return new AudioEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeLong(duration);
        parcel.writeString(mPath);
    }
}
