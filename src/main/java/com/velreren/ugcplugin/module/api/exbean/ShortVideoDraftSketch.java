/*
 * Carries a short-video draft's id, title, duration, and local cover and video paths between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, or values would be read into the wrong fields.
 */
package com.velreren.ugcplugin.module.api.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoDraftSketch implements Parcelable {
    public String draftItemId;
    public String title;
    /**
     * writeToParcel unboxes this through writeLong, so it must be non-null before parceling;
     * unparceling always yields a non-null value.
     */
    public Long duration;
    public String coverLocalPath;
    public String videoLocalPath;

    public ShortVideoDraftSketch() {

    }

    public ShortVideoDraftSketch(Parcel in) {
        draftItemId = in.readString();
        title = in.readString();
        duration = in.readLong();
        coverLocalPath = in.readString();
        videoLocalPath = in.readString();
    }

    public static final Creator<ShortVideoDraftSketch> CREATOR = new Creator<ShortVideoDraftSketch>() {
        @Override
        public ShortVideoDraftSketch createFromParcel(Parcel in) {
            return new ShortVideoDraftSketch(in);
        }

        @Override
        public ShortVideoDraftSketch[] newArray(int size) {
            return new ShortVideoDraftSketch[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(draftItemId);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(coverLocalPath);
        dest.writeString(videoLocalPath);
    }
}
