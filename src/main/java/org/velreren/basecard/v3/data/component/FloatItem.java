/*
 * Model for one floating block: a title read from the JSON key "block", a list of id strings, and
 * paging data. It is parcelled field by field in a fixed order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatItem implements Parcelable, Serializable {
    @SerializedName("block")
    public String title;

    public ArrayList<String> ids;

    public Boolean has_more;
    public String next_url;

    public FloatItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.ids);
        // writeValue is used for the Boolean so that a null has_more makes the round trip. The
        // constructor reads it back with readValue and casts it.
        dest.writeValue(this.has_more);
        dest.writeString(this.next_url);
    }

    protected FloatItem(Parcel in) {
        this.title = in.readString();
        this.ids = in.createStringArrayList();
        this.has_more = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.next_url = in.readString();
    }

    public static final Parcelable.Creator<FloatItem> CREATOR = new Parcelable.Creator<FloatItem>() {
        @Override
        public FloatItem createFromParcel(Parcel source) {
            return new FloatItem(source);
        }

        @Override
        public FloatItem[] newArray(int size) {
            return new FloatItem[size];
        }
    };
}
