/*
 * Parcelable page of fan circle pictures. It holds a name, total count, page number and size, a
 * hasMore int, a status, a paging cursor and the picture list. The list goes through
 * writeTypedList and createTypedArrayList with QZFansCircleBeautyPicEntity.CREATOR, so its
 * elements carry no type tags. The eight values must be read in the order they are written.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QZFansCircleBeautyPicListEntity implements Parcelable {

    private String name;
    private int totalCount;
    private int pageNum;
    private int pageSize;
    private int hasMore;
    private int status;
    private String cursor;
    private List<QZFansCircleBeautyPicEntity> picList;

    /**
     * Leaves picList null and every count at 0.
     */
    public QZFansCircleBeautyPicListEntity() {
    }

    public QZFansCircleBeautyPicListEntity(Parcel in) {
        this.name = in.readString();
        this.totalCount = in.readInt();
        this.pageNum = in.readInt();
        this.pageSize = in.readInt();
        this.hasMore = in.readInt();
        this.status = in.readInt();
        this.cursor = in.readString();
        // Rebuilds each element with the picture CREATOR; a null list written by writeTypedList
        // comes back as null and not as an empty list.
        this.picList = in.createTypedArrayList(QZFansCircleBeautyPicEntity.CREATOR);
    }

    public static final Creator<QZFansCircleBeautyPicListEntity> CREATOR = new Creator<QZFansCircleBeautyPicListEntity>() {
        @Override
        public QZFansCircleBeautyPicListEntity createFromParcel(Parcel in) {
            return new QZFansCircleBeautyPicListEntity(in);
        }

        @Override
        public QZFansCircleBeautyPicListEntity[] newArray(int size) {
            return new QZFansCircleBeautyPicListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.hasMore);
        dest.writeInt(this.status);
        dest.writeString(this.cursor);
        // Writes the list last, matching the read at the end of the Parcel constructor.
        dest.writeTypedList(this.picList);
    }

}
