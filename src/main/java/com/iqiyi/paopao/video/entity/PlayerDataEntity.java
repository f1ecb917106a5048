/*
 * Carries the basic data a player needs and makes it Parcelable so it can be passed between
 * Android components. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order with the same types. A field added to one therefore has to be added at the same
 * position in the other, or every later value is read misaligned. Booleans travel as a single
 * byte.
 */
package com.iqiyi.paopao.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放器需要的基础数据
 */
public class PlayerDataEntity implements Parcelable {
    private long tvId;
    private long albumId;
    private String title;
    private String coverUrl;
    private String videoUrl;
    private int videoType;
    private long duration;
    private String pageUrl;
    private long playPosition;
    private int sourceType;
    private boolean autoPlay;
    /**
     * The initial values on these fields apply only to the no-argument constructor; the Parcel
     * constructor overwrites every one of them.
     */
    private int playMode = 2;
    private boolean muted = false;
    private String sessionId;
    private String pingbackExtra;
    private int minDefinition = -1;
    private int maxDefinition = -1;
    private int retryCount = 0;
    private double speed = -1;
    private long bufferTime = 0;
    private long lastPlayTime = 0;
    private String extraJson;
    private boolean fullScreen = false;
    private long seekPosition = -1;
    private String channelId;
    private int bitrate = 0;
    private int width;
    private int height;
    private String source;
    private int episode = -1;
    private int category;
    private String startType = "start_type_manual";

    public PlayerDataEntity() {
    }

    /**
     * The reads mirror writeToParcel exactly: for example, tvId and albumId are both longs, so
     * swapping their order would silently exchange the two values.
     */
    protected PlayerDataEntity(Parcel in) {
        tvId = in.readLong();
        albumId = in.readLong();
        title = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        videoType = in.readInt();
        duration = in.readLong();
        pageUrl = in.readString();
        playPosition = in.readLong();
        sourceType = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        autoPlay = in.readByte() != 0;
        playMode = in.readInt();
        muted = in.readByte() != 0;
        sessionId = in.readString();
        pingbackExtra = in.readString();
        minDefinition = in.readInt();
        maxDefinition = in.readInt();
        retryCount = in.readInt();
        speed = in.readDouble();
        bufferTime = in.readLong();
        lastPlayTime = in.readLong();
        extraJson = in.readString();
        fullScreen = in.readByte() != 0;
        seekPosition = in.readLong();
        channelId = in.readString();
        bitrate = in.readInt();
        width = in.readInt();
        height = in.readInt();
        source = in.readString();
        episode = in.readInt();
        category = in.readInt();
        // startType is the last value written, so it is read last.
        startType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the wire layout that the Parcel constructor reads back.
        dest.writeLong(tvId);
        dest.writeLong(albumId);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeInt(videoType);
        dest.writeLong(duration);
        dest.writeString(pageUrl);
        dest.writeLong(playPosition);
        dest.writeInt(sourceType);
        // The boolean is encoded as byte 1 for true and 0 for false.
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeInt(playMode);
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeString(sessionId);
        dest.writeString(pingbackExtra);
        dest.writeInt(minDefinition);
        dest.writeInt(maxDefinition);
        dest.writeInt(retryCount);
        dest.writeDouble(speed);
        dest.writeLong(bufferTime);
        dest.writeLong(lastPlayTime);
        dest.writeString(extraJson);
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeLong(seekPosition);
        dest.writeString(channelId);
        dest.writeInt(bitrate);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(source);
        dest.writeInt(episode);
        dest.writeInt(category);
        dest.writeString(startType);
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special content such as file descriptors is flagged.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up a public static field named CREATOR to rebuild
     * instances.
     */
    public static final Creator<PlayerDataEntity> CREATOR = new Creator<PlayerDataEntity>() {
        @Override
        public PlayerDataEntity createFromParcel(Parcel in) {
            return new PlayerDataEntity(in);
        }

        @Override
        public PlayerDataEntity[] newArray(int size) {
            // The new array holds only nulls.
            return new PlayerDataEntity[size];
        }
    };

}
