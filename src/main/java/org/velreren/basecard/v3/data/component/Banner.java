/*
 * Base data for a banner on a card: an effective flag and two class names that are parceled, plus
 * a transient back-reference to its card that is neither parceled nor serialized. blockCount
 * returns 0 here; BottomBanner overrides it and appends its own fields after this class's parcel
 * data, so this write order is shared with subclasses.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecard.v3.data.Card;

public class Banner implements Parcelable, Serializable {
    private static final long serialVersionUID = 1l;

    public int effective;

    public String banner_class;

    public String separator_class;

    transient public Card card;

    public Banner() {
    }

    public int blockCount() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(effective);
        dest.writeString(banner_class);
        dest.writeString(separator_class);
    }

    protected Banner(Parcel in) {
        effective = in.readInt();
        banner_class = in.readString();
        separator_class = in.readString();
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
