/*
 * Parcelable record of one sound recording: a file path, an int id and a long time value, written
 * to and read from a Parcel in that fixed order.
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundRecordingItem implements Parcelable {

    private String filePath;
    private int recordingId;
    private long time;

    public SoundRecordingItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other would misread the int and the long.
     */
    public SoundRecordingItem(Parcel in) {
        filePath = in.readString();
        recordingId = in.readInt();
        time = in.readLong();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Android needs this public static CREATOR field to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<SoundRecordingItem> CREATOR = new Parcelable.Creator<SoundRecordingItem>() {

        @Override
        public SoundRecordingItem createFromParcel(Parcel in) {
            return new SoundRecordingItem(in);
        }

        @Override
        public SoundRecordingItem[] newArray(int size) {
            return new SoundRecordingItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "SoundRecordingItem{" +
                "mFilePath='" + filePath + '\'' +
                ", mId=" + recordingId +
                ", mTime=" + time +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string, int, long order must match the Parcel constructor.
        dest.writeString(filePath);
        dest.writeInt(recordingId);
        dest.writeLong(time);
    }

    public void setRecordingId(int recordingId) {
        this.recordingId = recordingId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
