/*
 * Adds page-level statistics and an ad string map to the base fields. It parcels them after the
 * base strings in a fixed order that the Parcel constructor mirrors.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class PageStatistics extends BaseStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String rpage;
    public String s_docids;
    public String s_ct;
    public String ad_str;
    public String tunetype;
    public String no_show_pingback;
    /**
     * Starts as an empty map, so new instances never hold null here. A Parcel that recorded a null
     * map reads back as null, though.
     */
    public HashMap<String, String> ad_str_map = new HashMap<>();
    //时长pingback上报标识
    public int send_duration_pingback;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.rpage);
        dest.writeString(this.s_docids);
        dest.writeString(this.s_ct);
        dest.writeString(this.ad_str);
        dest.writeString(this.tunetype);
        dest.writeString(this.no_show_pingback);
        // writeMap must stay in this slot; the constructor reads the map back between
        // no_show_pingback and send_duration_pingback.
        dest.writeMap(this.ad_str_map);
        dest.writeInt(this.send_duration_pingback);
    }

    public PageStatistics() {
    }

    protected PageStatistics(Parcel in) {
        super(in);
        this.rpage = in.readString();
        this.s_docids = in.readString();
        this.s_ct = in.readString();
        this.ad_str = in.readString();
        this.tunetype = in.readString();
        this.no_show_pingback = in.readString();
        // readHashMap returns a raw map that is assigned unchecked. The class loader only matters
        // for non-primitive values, so plain string entries read back unchanged.
        this.ad_str_map = in.readHashMap(HashMap.class.getClassLoader());
        this.send_duration_pingback = in.readInt();
    }

    public static final Parcelable.Creator<PageStatistics> CREATOR = new Parcelable.Creator<PageStatistics>() {
        @Override
        public PageStatistics createFromParcel(Parcel source) {
            return new PageStatistics(source);
        }

        @Override
        public PageStatistics[] newArray(int size) {
            return new PageStatistics[size];
        }
    };
}
