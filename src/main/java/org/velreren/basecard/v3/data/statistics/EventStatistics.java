/*
 * Extends block statistics with six event strings. They are written after everything
 * BlockStatistics writes, and read back in the same order after super(in) has consumed the base
 * and block fields.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventStatistics extends BlockStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String tcid;
    public String fc;
    public String docId;
    public String siteId;
    /**
     * Declared separately from the CardStatistics field of the same name; the two classes share no
     * such field through BaseStatistics.
     */
    public String r_click_usract;
    public String isshortv;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tcid);
        dest.writeString(this.fc);
        dest.writeString(this.docId);
        dest.writeString(this.siteId);
        dest.writeString(this.r_click_usract);
        dest.writeString(this.isshortv);
    }

    public EventStatistics() {
    }

    protected EventStatistics(Parcel in) {
        super(in);
        this.tcid = in.readString();
        this.fc = in.readString();
        this.docId = in.readString();
        this.siteId = in.readString();
        this.r_click_usract = in.readString();
        this.isshortv = in.readString();
    }

    /**
     * Needed in this class too: the inherited BlockStatistics.CREATOR would build a
     * BlockStatistics and leave these six strings unread in the Parcel.
     */
    public static final Parcelable.Creator<EventStatistics> CREATOR = new Parcelable
            .Creator<EventStatistics>() {
        @Override
        public EventStatistics createFromParcel(Parcel source) {
            return new EventStatistics(source);
        }

        @Override
        public EventStatistics[] newArray(int size) {
            return new EventStatistics[size];
        }
    };
}
