/*
 * Parcelable record for one picture in a fan circle list. It holds titles, a selected flag, an id,
 * the size, remote, thumbnail and local locations, a description, a type, a file id, a sort order,
 * a timestamp and an extra string. Its private fields have no accessors, so only the Parcel
 * constructor sets them; the public description, picType and fileId can be set directly.
 * QZFansCircleBeautyPicListEntity carries a list of these through writeTypedList and this CREATOR.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QZFansCircleBeautyPicEntity implements Parcelable {
    /**
     * Reads the fifteen values in exactly the order writeToParcel writes them. The fields are
     * declared below in a different order, which does not affect the Parcel.
     */
    public QZFansCircleBeautyPicEntity(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        // selected travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        this.selected = in.readByte() != 0;
        this.picId = in.readLong();
        this.picWidth = in.readInt();
        this.picHeight = in.readInt();
        this.picUrl = in.readString();
        this.thumbUrl = in.readString();
        this.localPath = in.readString();
        this.description = in.readString();
        this.picType = in.readInt();
        this.fileId = in.readString();
        this.sortOrder = in.readInt();
        this.timestamp = in.readLong();
        this.extra = in.readString();
    }

    /**
     * Leaves every field at its default: null strings, zero numbers and selected false.
     */
    public QZFansCircleBeautyPicEntity() {
    }

    /**
     * Used by createTypedArrayList in QZFansCircleBeautyPicListEntity and by the framework to
     * rebuild each picture.
     */
    public static final Creator<QZFansCircleBeautyPicEntity> CREATOR = new Creator<QZFansCircleBeautyPicEntity>() {
        @Override
        public QZFansCircleBeautyPicEntity createFromParcel(Parcel in) {
            return new QZFansCircleBeautyPicEntity(in);
        }

        @Override
        public QZFansCircleBeautyPicEntity[] newArray(int size) {
            return new QZFansCircleBeautyPicEntity[size];
        }
    };


    private String title;
    private String subtitle;
    private long picId;
    private boolean selected;//是否选中
    private int picWidth;
    private int picHeight;
    private String  picUrl;
    private String thumbUrl;
    private String localPath;
    public String description;
    public int  picType;
    public String fileId;
    private int sortOrder;
    private long timestamp;
    private String extra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeLong(this.picId);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeString(this.picUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.localPath);
        dest.writeString(this.description);
        dest.writeInt(this.picType);
        dest.writeString(this.fileId);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.timestamp);
        dest.writeString(this.extra);
    }
}
