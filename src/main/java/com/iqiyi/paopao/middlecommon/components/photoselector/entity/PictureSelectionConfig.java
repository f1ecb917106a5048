/*
 * Carries the options for one photo-pick session: how many photos may be picked, crop aspect,
 * which features are on, where output goes, and which paths start selected. Instances cross
 * component boundaries as Parcels. The Parcel constructor and writeToParcel must read and write
 * the fields in the same fixed order.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class PictureSelectionConfig implements Parcelable {

    public int selectionMode;

    public boolean showCamera;

    public String title;

    public String outputPath;

    public int aspectX;

    public int aspectY;

    public int minSelectCount;

    /**
     * Only an instance built with the no-argument constructor keeps this default of 4; the Parcel
     * constructor overwrites it with the stored value.
     */
    public int maxSelectCount =4;

    public boolean enableCompress;

    public boolean enablePreview;

    public boolean enableCrop;

    public List<String> selectedPaths;

    public boolean isOriginal;


    public PictureSelectionConfig() {

    }


    /**
     * Field order here mirrors writeToParcel exactly, so any field added or reordered must change
     * in both places at once.
     */
    protected PictureSelectionConfig(Parcel in) {
        selectionMode = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        showCamera = in.readByte() != 0;
        title = in.readString();
        outputPath = in.readString();
        aspectX = in.readInt();
        aspectY = in.readInt();
        minSelectCount = in.readInt();
        maxSelectCount = in.readInt();
        enableCompress = in.readByte() != 0;
        enablePreview = in.readByte() != 0;
        enableCrop = in.readByte() != 0;
        // When writeStringList was given null, createStringArrayList returns null, so
        // selectedPaths can come back null instead of empty.
        selectedPaths = in.createStringArrayList();
        isOriginal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectionMode);
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeString(title);
        dest.writeString(outputPath);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(minSelectCount);
        dest.writeInt(maxSelectCount);
        dest.writeByte((byte) (enableCompress ? 1 : 0));
        dest.writeByte((byte) (enablePreview ? 1 : 0));
        dest.writeByte((byte) (enableCrop ? 1 : 0));
        dest.writeStringList(selectedPaths);
        dest.writeByte((byte) (isOriginal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel in) {
            return new PictureSelectionConfig(in);
        }

        @Override
        public PictureSelectionConfig[] newArray(int size) {
            return new PictureSelectionConfig[size];
        }
    };

}
