package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The index entry of a card (its "index" in the page data). Nothing in the code reads its
 * contents, so it carries none; a card parcels and restores it as a present or absent entry.
 */
public class Tab implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public Tab() {
    }

    protected Tab(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
