/*
 * Holds one comment on a post: id, text, time, author id, avatar and name, an action type, status,
 * floor number, an optional audio URL and duration, a like count, an agree flag, an attached
 * MediaEntity and the comment it replies to. It moves through Android parcels and Java
 * serialization. writeToParcel and the Parcel constructor share one fixed sequence, with the
 * replied comment and the media entity nested through writeParcelable. Because repliedComment is
 * itself a StarComments, a whole reply chain is written and rebuilt recursively through this same
 * class.
 */
package com.iqiyi.paopao.middlecommon.components.details.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.entity.MediaEntity;

import java.io.Serializable;

public class StarComments implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of stored instances stable across
     * compatible class changes.
     */
    private static final long serialVersionUID = 4456536132210440164L;
    //对动态的评论
    public final static int COMMENT_FEED = 0;
    //对评论的评论
    public final static int COMMENT_COMMENT = 1;
    //点赞
    public final static int PRAISE_FEED = 2;

    String id;//评论Id
    String content;//评论内容
    long addTime;//评论时间
    String uid;//用户id
    String uicon;//用户头像
    String uname;//用户昵称
    int starAction;//评论的类型
    /**
     * Points to another StarComments. Writing follows this link level by level and stops at null,
     * so the chain must end in null for writeToParcel to return.
     */
    StarComments repliedComment;//被评论的评论
    int status;//状态
    int floor;//楼号
    String audioUrl;//音频的url
    int audioDuration;//音频的时长
    private int agreeCount;
    /**
     * The accessors are setHasAgree and isAgree.
     */
    private boolean hasAgree;
    private MediaEntity mediaEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUicon() {
        return uicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public StarComments getRepliedComment() {
        return repliedComment;
    }

    public void setRepliedComment(StarComments repliedComment) {
        this.repliedComment = repliedComment;
    }

    public int getStarAction() {
        return starAction;
    }

    public void setStarAction(int starAction) {
        this.starAction = starAction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public void setHasAgree(boolean hasAgree) {
        this.hasAgree = hasAgree;
    }

    public boolean isAgree() {
        return hasAgree;
    }

    public void setMediaEntity(MediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
    }

    public MediaEntity getMediaEntity() {
        return mediaEntity;
    }

    public StarComments() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeLong(this.addTime);
        dest.writeString(this.uid);
        dest.writeString(this.uicon);
        dest.writeString(this.uname);
        dest.writeInt(this.starAction);
        dest.writeInt(this.status);
        dest.writeInt(this.floor);
        dest.writeString(this.audioUrl);
        dest.writeInt(this.audioDuration);
        // The nested comment is written here, between audioDuration and agreeCount, not at its
        // declared position. The constructor reads it at the same point, so any reorder must be
        // made on both sides.
        dest.writeParcelable(this.repliedComment, flags);
        dest.writeInt(this.agreeCount);
        // True goes out as 1 and false as 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.hasAgree ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mediaEntity, flags);
    }

    protected StarComments(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.addTime = in.readLong();
        this.uid = in.readString();
        this.uicon = in.readString();
        this.uname = in.readString();
        this.starAction = in.readInt();
        this.status = in.readInt();
        this.floor = in.readInt();
        this.audioUrl = in.readString();
        this.audioDuration = in.readInt();
        // Loads with the StarComments class loader. A null written here ends the chain and comes
        // back as null.
        this.repliedComment = in.readParcelable(StarComments.class.getClassLoader());
        this.agreeCount = in.readInt();
        this.hasAgree = in.readByte() != 0;
        // The media entity is the last value in the layout. Any field appended after it needs a
        // matching read after this line.
        this.mediaEntity = in.readParcelable(MediaEntity.class.getClassLoader());
    }

    /**
     * createFromParcel and newArray route through createEntity and createEntityArray.
     * readParcelable on repliedComment reaches this CREATOR again for each nested level.
     */
    public static final Creator<StarComments> CREATOR = new Creator<StarComments>() {
        @Override
        public StarComments createFromParcel(final Parcel source) {
            return createEntity(source);
        }

        @Override
        public StarComments[] newArray(final int size) {
            return createEntityArray(size);
        }

        public StarComments createEntity(Parcel in) {
            return new StarComments(in);
        }

        public StarComments[] createEntityArray(int size) {
            return new StarComments[size];
        }
    };
}
