/*
 * Holds a media file's dimensions, duration, frame rate, audio channel count, bit depth and a
 * supported flag, and passes them between components as a Parcelable. The protected Parcel
 * constructor, reached through CREATOR, reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.velreren.ugcplugin.module.api.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcMediaInfo implements Parcelable {

    public int width;
    public int height;
    public long duration;
    /**
     * These defaults apply only to instances built with the no-argument constructor; unparceling
     * overwrites them with the written values.
     */
    public int frameRate = 30;
    public int audioChannel = 2;
    public int bitDepth = 8;
    public boolean supported;


    public UgcMediaInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(frameRate);
        dest.writeInt(audioChannel);
        dest.writeInt(bitDepth);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(supported ? (byte) 1 : (byte) 0);
    }

    public static final Creator<UgcMediaInfo> CREATOR = new Creator<UgcMediaInfo>() {
        @Override
        public UgcMediaInfo createFromParcel(Parcel in) {
            return new UgcMediaInfo(in);
        }

        @Override
        public UgcMediaInfo[] newArray(int size) {
            return new UgcMediaInfo[size];
        }
    };

    protected UgcMediaInfo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.frameRate = in.readInt();
        this.audioChannel = in.readInt();
        this.bitDepth = in.readInt();
        this.supported = in.readByte() != 0;
    }
}
