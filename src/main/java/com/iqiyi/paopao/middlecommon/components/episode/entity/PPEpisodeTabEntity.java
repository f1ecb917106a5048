/*
 * Parcelable tab in an episode selector. It covers a range of episode numbers and carries their
 * count, a title, its selection state, two timestamps and the episodes it lists. Fields are read
 * in the order writeToParcel writes them, with the episode list last.
 */
package com.iqiyi.paopao.middlecommon.components.episode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 选集对应的tab数据
 */
public class PPEpisodeTabEntity implements Parcelable {

    /**
     * tab的索引id
     */
    public int tabId;
    /**
     * 起始选集号
     */
    public int startIndex;
    /**
     * 结束选集号
     */
    public int endIndex;
    /**
     * 选集数量
     */
    public int count;
    /**
     * 标题
     */
    public String title;
    /**
     * 是否选中
     */
    public boolean selected;

    /**
     * 开始时间时间戳
     */
    public long startTime;

    /**
     * 更新时间时间戳
     */
    public long updateTime = -1;

    /**
     * 剧集列表
     */
    public ArrayList<PPEpisodeEntity> episodes = new ArrayList<>();

    protected PPEpisodeTabEntity(Parcel in) {
        tabId = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        count = in.readInt();
        title = in.readString();
        selected = in.readByte() != 0;
        startTime = in.readLong();
        // updateTime is written as is, so its -1 default survives the round trip.
        updateTime = in.readLong();
        // Episodes are rebuilt through PPEpisodeEntity.CREATOR into a new ArrayList, each with its
        // own nested feed.
        episodes = in.createTypedArrayList(PPEpisodeEntity.CREATOR);
    }

    public static final Creator<PPEpisodeTabEntity> CREATOR = new Creator<PPEpisodeTabEntity>() {
        @Override
        public PPEpisodeTabEntity createFromParcel(Parcel in) {
            return new PPEpisodeTabEntity(in);
        }

        @Override
        public PPEpisodeTabEntity[] newArray(int size) {
            return new PPEpisodeTabEntity[size];
        }
    };

    public PPEpisodeTabEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(count);
        dest.writeString(title);
        // selected is stored as a byte, 1 or 0, and read back as true when nonzero.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(updateTime);
        dest.writeTypedList(episodes);
    }
}
