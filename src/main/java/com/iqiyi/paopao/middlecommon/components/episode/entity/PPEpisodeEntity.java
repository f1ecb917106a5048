/*
 * Parcelable record for one episode: identifiers, display text and URLs, flags such as VIP or
 * playing state, and an optional linked feed. The Parcel constructor and writeToParcel must keep
 * the same field order and types, because a Parcel carries no field names and a mismatch shifts
 * every later read. type and playCount are left out of the parcel, so a copy rebuilt from a Parcel
 * has both at 0.
 */
package com.iqiyi.paopao.middlecommon.components.episode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;

/**
 * 单集entity
 */
public class PPEpisodeEntity implements Parcelable {

    public long id;//视频id
    public long albumId;//专辑ID
    public long tvId;//视频id
    public String title;//title
    public int order;//视频集数
    public long duration;//时长
    public String imageUrl;//图片地址
    public String shareUrl;//分享链接
    public String description;//简介
    public int status = 0;//状态
    public boolean isVip;//是否vip
    public boolean isFree;//是否免费
    public boolean isPlaying;//是否正在播放
    public boolean isSelected;//是否已被选中
    public String jumpUrl;//跳转链接
    public int type;//类型，不参与序列化
    public int score;//评分
    public long createTime;//发布时间
    public String subtitle;//副标题
    public String coverUrl;//封面url
    public int episodeNo;//集号
    public String sourceTag;//剧集来源
    public long playCount;//播放量，不参与序列化
    public FeedDetailEntity feed;//关联的feed数据

    protected PPEpisodeEntity(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        tvId = in.readLong();
        title = in.readString();
        order = in.readInt();
        duration = in.readLong();
        imageUrl = in.readString();
        shareUrl = in.readString();
        description = in.readString();
        status = in.readInt();
        // Each boolean is read from one byte, with nonzero meaning true, matching the 1/0 bytes
        // written below.
        isVip = in.readByte() != 0;
        isFree = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        jumpUrl = in.readString();
        score = in.readInt();
        createTime = in.readLong();
        subtitle = in.readString();
        coverUrl = in.readString();
        episodeNo = in.readInt();
        sourceTag = in.readString();
        // The feed class's loader is used to recreate the feed; a null feed written by
        // writeParcelable comes back as null.
        feed = in.readParcelable(FeedDetailEntity.class.getClassLoader());
    }

    public static final Creator<PPEpisodeEntity> CREATOR = new Creator<PPEpisodeEntity>() {
        @Override
        public PPEpisodeEntity createFromParcel(Parcel in) {
            return new PPEpisodeEntity(in);
        }

        @Override
        public PPEpisodeEntity[] newArray(int size) {
            return new PPEpisodeEntity[size];
        }
    };

    /**
     * Empty constructor for building an entity field by field; status starts at 0.
     */
    public PPEpisodeEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeLong(tvId);
        dest.writeString(title);
        dest.writeInt(order);
        dest.writeLong(duration);
        dest.writeString(imageUrl);
        dest.writeString(shareUrl);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(jumpUrl);
        dest.writeInt(score);
        dest.writeLong(createTime);
        dest.writeString(subtitle);
        dest.writeString(coverUrl);
        dest.writeInt(episodeNo);
        dest.writeString(sourceTag);
        // The caller's flags are passed on to the nested feed's own writeToParcel.
        dest.writeParcelable(feed, flags);
    }
}
