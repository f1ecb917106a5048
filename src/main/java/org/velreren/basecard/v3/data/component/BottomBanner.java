/*
 * Extends Banner with a list of blocks parsed from the "blocks" key. blockCount reports how many
 * there are, and the parcel layout is Banner's fields followed by the typed block list, read back
 * in the same order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class BottomBanner extends Banner implements Parcelable, Serializable {
    private static final long serialVersionUID = 1l;

    @SerializedName("blocks")
    public List<Block> blockList;

    public int blockCount() {
        return CollectionUtils.size(blockList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after Banner's fields; the Parcel constructor calls super(in) first so the list
        // is read from the right position. A null list is written as null and reads back as null,
        // and the transient card reference is not carried.
        dest.writeTypedList(blockList);
    }

    public BottomBanner() {
    }

    protected BottomBanner(Parcel in) {
        super(in);
        blockList = in.createTypedArrayList(Block.CREATOR);
    }

    public static final Creator<BottomBanner> CREATOR = new Creator<BottomBanner>() {
        @Override
        public BottomBanner createFromParcel(Parcel in) {
            return new BottomBanner(in);
        }

        @Override
        public BottomBanner[] newArray(int size) {
            return new BottomBanner[size];
        }
    };
}
