/*
 * Holds a video material with its id, category, cover image and feed total, plus nested video and
 * audio material objects. isValied checks the id and category before the material is used. The
 * Parcel form carries the four plain fields and the nested video material, but not the audio
 * material.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *摘要描述：视频素材数据<br/>
 *
 */
public class FeedSelfMadeVideoMaterial implements Parcelable,
        Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 素材id
     */
    private long id;
    /**
     * 素材归属类别
     */
    private int categoryType;
    /**
     * 素材封面图
     */
    private String image;
    /**
     * 素材详情中，feed总数
     */
    private int totalFeed;

    /**
     * 视频素材实体
     */
    private VideoMaterialEntity materialEntity;

    /**
     * Not part of the Parcel form, so it is set only through setAudioMaterialEntity.
     */
    private AudioMaterialEntity audioMaterialEntity;

    public FeedSelfMadeVideoMaterial() {
    }

    /**
     * Reads the four plain fields in write order. The nested video material is then rebuilt with
     * that class's loader, so its own CREATOR can be found. If null was written, it reads back as
     * null.
     */
    protected FeedSelfMadeVideoMaterial(Parcel in) {
        id = in.readLong();
        categoryType = in.readInt();
        image = in.readString();
        totalFeed = in.readInt();
        materialEntity = in.readParcelable(VideoMaterialEntity.class.getClassLoader());
    }

    public static final Creator<FeedSelfMadeVideoMaterial> CREATOR = new Creator<FeedSelfMadeVideoMaterial>() {
        @Override
        public FeedSelfMadeVideoMaterial createFromParcel(Parcel in) {
            return new FeedSelfMadeVideoMaterial(in);
        }

        @Override
        public FeedSelfMadeVideoMaterial[] newArray(int size) {
            return new FeedSelfMadeVideoMaterial[size];
        }
    };

    public VideoMaterialEntity getMaterialEntity() {
        return materialEntity;
    }

    public void setMaterialEntity(VideoMaterialEntity materialEntity) {
        this.materialEntity = materialEntity;
    }

    public AudioMaterialEntity getAudioMaterialEntity() {
        return audioMaterialEntity;
    }

    public void setAudioMaterialEntity(AudioMaterialEntity audioMaterialEntity) {
        this.audioMaterialEntity = audioMaterialEntity;
    }

    //合法化判断
    public boolean isValied() {
        boolean isValied = true;
        if (id <= 0 || categoryType < 0) {
            isValied = false;
        }
        return isValied;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTotalFeed() {
        return totalFeed;
    }

    public void setTotalFeed(int total) {
        this.totalFeed = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested video material is written last with the same flags, matching the read order in
     * the Parcel constructor. A null material is written as a null marker.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeInt(categoryType);
        parcel.writeString(image);
        parcel.writeInt(totalFeed);
        parcel.writeParcelable(materialEntity, i);
    }
}
