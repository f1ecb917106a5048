/*
 * Banner variant whose blocks are split into left, middle and right lists, read from the JSON keys
 * l_blocks, m_blocks and r_blocks. Parcelling appends the three lists after the Banner fields, and
 * blockCount totals all three so callers get a single count.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class TopBanner extends Banner implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "l_blocks")
    public List<Block> leftBlockList;

    @SerializedName(value = "m_blocks")
    public List<Block> middleBlockList;

    @SerializedName(value = "r_blocks")
    public List<Block> rightBlockList;

    public TopBanner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Banner's fields are written first, and the Parcel constructor calls super(in) before its
        // own reads, so both sides stay aligned. The lists then follow in left, middle, right
        // order, matching the reads below.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.leftBlockList);
        dest.writeTypedList(this.middleBlockList);
        dest.writeTypedList(this.rightBlockList);
    }

    protected TopBanner(Parcel in) {
        super(in);
        this.leftBlockList = in.createTypedArrayList(Block.CREATOR);
        this.middleBlockList = in.createTypedArrayList(Block.CREATOR);
        this.rightBlockList = in.createTypedArrayList(Block.CREATOR);
    }

    @Override
    public int blockCount() {
        // Adds CollectionUtils.size of each list; for example, 2 left, 0 middle and 3 right blocks
        // give 5.
        return CollectionUtils.size(leftBlockList)
                + CollectionUtils.size(rightBlockList)
                + CollectionUtils.size(middleBlockList);
    }

    public static final Parcelable.Creator<TopBanner> CREATOR = new Parcelable.Creator<TopBanner>() {
        @Override
        public TopBanner createFromParcel(Parcel source) {
            return new TopBanner(source);
        }

        @Override
        public TopBanner[] newArray(int size) {
            return new TopBanner[size];
        }
    };
}
