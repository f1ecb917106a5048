/*
 * Parcelable snapshot of one cast video, holding its state, duration, rate, path and title, with a
 * readable toString.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class CastVideoState implements Parcelable {
    /**
     * These initial values never survive, because both constructors assign every field.
     */
    public int state = 3;            // 视频状态对应投屏状态
    public long duration = 0;        // 视频状态对应Duration
    public String rate = "";            // 视频播放比例
    public String path = "";            // 视频Path
    public String title = "";          // 视频标题

    @SuppressWarnings("java:S107")
    public CastVideoState(String path, String title, int state, long duration, String rate) {
        this.path = path;
        this.title = title;
        this.state = state;
        this.duration = duration;
        this.rate = rate;
    }

    @Override
    public String toString() {
        final String format = "CastVideoState [path=%s, title=%s, state=%s, duration=%s, rate =%s]";
        return String.format(format, path, title, state, duration, rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (state, duration, rate, path, title) must match the reads in the Parcel
        // constructor exactly; any mismatch shifts every later field.
        dest.writeInt(this.state);
        dest.writeLong(this.duration);
        dest.writeString(this.rate);
        dest.writeString(this.path);
        dest.writeString(this.title);
    }

    /**
     * Called by CREATOR to rebuild an instance from a Parcel.
     */
    protected CastVideoState(Parcel in) {
        this.state = in.readInt();
        this.duration = in.readLong();
        this.rate = in.readString();
        this.path = in.readString();
        this.title = in.readString();
    }

    /**
     * Android uses this to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CastVideoState> CREATOR = new Parcelable.Creator<CastVideoState>() {
        public CastVideoState createFromParcel(Parcel source) {
            return new CastVideoState(source);
        }

        public CastVideoState[] newArray(int size) {
            return new CastVideoState[size];
        }
    };
}
