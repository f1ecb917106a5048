/*
 * Holds three int controls for block pingbacks, all defaulting to 0, and is parcelled as a nested
 * Parcelable inside CardStatistics.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatisticsControl implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public int block_show_pingback = 0;
    public int block_send_time = 0;
    public int block_merge_send = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three ints are written and read in the same fixed order. A new field must be added to
     * both writeToParcel and the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.block_show_pingback);
        dest.writeInt(this.block_send_time);
        dest.writeInt(this.block_merge_send);
    }

    public StatisticsControl() {
    }

    protected StatisticsControl(Parcel in) {
        this.block_show_pingback = in.readInt();
        this.block_send_time = in.readInt();
        this.block_merge_send = in.readInt();
    }

    /**
     * createFromParcel is what CardStatistics reaches through readParcelable, using the class
     * loader it passes.
     */
    public static final Parcelable.Creator<StatisticsControl> CREATOR = new Parcelable.Creator<StatisticsControl>() {
        @Override
        public StatisticsControl createFromParcel(Parcel source) {
            return new StatisticsControl(source);
        }

        @Override
        public StatisticsControl[] newArray(int size) {
            return new StatisticsControl[size];
        }
    };
}
