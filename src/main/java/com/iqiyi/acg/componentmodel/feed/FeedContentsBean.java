/*
 * Describes one content item of a feed: mainly an image with its size, format and several
 * addresses, made Parcelable so it can be passed in a Bundle or Intent. writeToParcel writes seven
 * ints and then five strings, and the Parcel constructor reads them back in that same order.
 * CREATOR hands each Parcel to that constructor. The int fields have getters and setters, though
 * most fields are also public.
 */
package com.iqiyi.acg.componentmodel.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedContentsBean implements Parcelable {
    /**
     * Parcelable requires this: createFromParcel rebuilds one object, and newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Creator<FeedContentsBean> CREATOR = new Creator<FeedContentsBean>() {
        @Override
        public FeedContentsBean createFromParcel(Parcel source) {
            return new FeedContentsBean(source);
        }

        @Override
        public FeedContentsBean[] newArray(int size) {
            return new FeedContentsBean[size];
        }
    };
    private long feedId;
    private int itemType;
    private int itemSubType;
    private int contentIndex;
    public int dynamic;
    public int formatType;
    public int width;
    public int height;
    public String status;
    public String imageUrl;
    public String imageBigUrl;
    public String imageMiddleUrl;
    public String imageSmallUrl;


    /**
     * Sets only imageUrl; every other field keeps its default of 0 or null.
     */
    public FeedContentsBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public FeedContentsBean() {
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. Swapping two
     * reads of the same type silently puts values in the wrong fields, and a type mismatch
     * misaligns every later read.
     */
    protected FeedContentsBean(Parcel in) {
        this.itemType = in.readInt();
        this.itemSubType = in.readInt();
        this.contentIndex = in.readInt();
        this.dynamic = in.readInt();
        this.formatType = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // readString gives back null where null was written, so unset strings come back as null.
        this.status = in.readString();
        this.imageUrl = in.readString();
        this.imageBigUrl = in.readString();
        this.imageMiddleUrl = in.readString();
        this.imageSmallUrl = in.readString();
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(int itemSubType) {
        this.itemSubType = itemSubType;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: a new field must be written here and read in the
        // constructor at the same position.
        dest.writeInt(this.itemType);
        dest.writeInt(this.itemSubType);
        dest.writeInt(this.contentIndex);
        dest.writeInt(this.dynamic);
        dest.writeInt(this.formatType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.status);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageBigUrl);
        dest.writeString(this.imageMiddleUrl);
        dest.writeString(this.imageSmallUrl);
    }
}
