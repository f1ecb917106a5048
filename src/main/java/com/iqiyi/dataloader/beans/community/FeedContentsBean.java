/*
 * Represents one piece of a feed post's content, such as text or an image with its URLs, size and
 * format. It can pass between Android components as a Parcelable and also through Java
 * serialization. writeToParcel and the Parcel constructor must handle the same fourteen fields in
 * the same order, because a Parcel stores values without names and reads them back strictly by
 * position.
 */
package com.iqiyi.dataloader.beans.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedContentsBean implements Parcelable, Serializable {
    public static final int FEED_CONTENT_TYPE_TEXT = 1;
    public static final int FEED_CONTENT_TYPE_IMG = 2;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel by calling the Parcel constructor;
     * newArray only allocates an empty array of the requested size.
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

    private int itemType;
    //为了数据显示和解析
    private int itemSubType;
    //用于判断删除
    private int contentIndex;
    public int dynamic;
    public int formatType;
    public String status;
    private String text;
    public String imageUrl;
    public String httpOuterUrl;
    public String imageBigUrl;
    public String imageMiddleUrl;
    public String imageSmallUrl;
    public int width;
    public int height;

    public FeedContentsBean(){

    }
    /**
     * Builds an image-only item: only imageUrl is set, and every other field keeps its default of
     * 0 or null.
     */
    public FeedContentsBean(String imageUrl){
        this.imageUrl = imageUrl;
    }

    /**
     * Reads seven ints and then seven strings in exactly the order writeToParcel writes them;
     * inserting or reordering a field on one side only would shift every later value into the
     * wrong field.
     */
    protected FeedContentsBean(Parcel in) {
        this.itemType = in.readInt();
        this.itemSubType = in.readInt();
        this.contentIndex = in.readInt();
        this.dynamic = in.readInt();
        this.formatType = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.status = in.readString();

        this.imageUrl = in.readString();
        this.httpOuterUrl = in.readString();
        this.imageBigUrl = in.readString();
        this.imageMiddleUrl = in.readString();
        this.imageSmallUrl = in.readString();

        this.text = in.readString();
    }


    /**
     * True only when formatType is exactly 2; every other value, including the default 0, counts
     * as not GIF.
     */
    public boolean isGif(){
        return formatType == 2;
    }


    public int getContentIndex() {
        return contentIndex;
    }

    public int getDynamic() {
        return dynamic;
    }

    public int getFormatType() {
        return formatType;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getItemSubType() {
        return itemSubType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemSubType(int itemSubType) {
        this.itemSubType = itemSubType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor: itemType, itemSubType, contentIndex, dynamic,
     * formatType, width, height, then status, the five URL strings, and text last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeInt(this.itemSubType);
        dest.writeInt(this.contentIndex);
        dest.writeInt(this.dynamic);
        dest.writeInt(this.formatType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.status);

        dest.writeString(this.imageUrl);
        dest.writeString(this.httpOuterUrl);
        dest.writeString(this.imageBigUrl);
        dest.writeString(this.imageMiddleUrl);
        dest.writeString(this.imageSmallUrl);

        dest.writeString(this.text);
    }
}
