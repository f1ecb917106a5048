/*
 * Block subclass for a video card's end layer, adding a type code and a CardStatistics field. Only
 * type is appended to the Parcel, after the Block fields.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecard.v3.data.statistics.CardStatistics;

/**
 * Video卡片的结束分层数据
 */

public class VideoLayerBlock extends Block implements Parcelable, Serializable {
    public CardStatistics mEndLayerStatistics;
    public int type;

    protected VideoLayerBlock(Parcel in) {
        super(in);
        // Read after super(in) has consumed Block's fields, matching writeToParcel, which writes
        // type after super.writeToParcel.
        type = in.readInt();
    }

    public VideoLayerBlock() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoLayerBlock> CREATOR = new Creator<VideoLayerBlock>() {
        @Override
        public VideoLayerBlock createFromParcel(Parcel in) {
            return new VideoLayerBlock(in);
        }

        @Override
        public VideoLayerBlock[] newArray(int size) {
            return new VideoLayerBlock[size];
        }
    };
}
