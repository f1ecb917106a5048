/*
 * Data model for a list of FloatItem blocks plus three paging strings. It is filled by field
 * assignment and copied across Android Parcels. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatData implements Parcelable, Serializable {
    public ArrayList<FloatItem> blocks;

    public String block_size;
    public String block_now;
    public String has_more;

    public FloatData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each FloatItem is written by its own writeToParcel, and the constructor rebuilds them
        // with FloatItem.CREATOR, so the two classes must agree on the layout.
        dest.writeTypedList(this.blocks);
        dest.writeString(this.block_size);
        dest.writeString(this.block_now);
        dest.writeString(this.has_more);
    }

    protected FloatData(Parcel in) {
        this.blocks = in.createTypedArrayList(FloatItem.CREATOR);
        this.block_size = in.readString();
        this.block_now = in.readString();
        this.has_more = in.readString();
    }

    public static final Parcelable.Creator<FloatData> CREATOR = new Parcelable.Creator<FloatData>() {
        @Override
        public FloatData createFromParcel(Parcel source) {
            return new FloatData(source);
        }

        @Override
        public FloatData[] newArray(int size) {
            return new FloatData[size];
        }
    };
}
