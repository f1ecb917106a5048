/*
 * Holds one comment's text, author data, counters, media and flags, links it to a parent comment
 * and a list of child comments, and carries it across Android Parcel boundaries. writeToParcel and
 * the Parcel constructor handle the same fields in the same order, and the CREATOR calls that
 * constructor when the object is unparceled. A field added to one of the two methods must be added
 * to the other at the same place, or every later field is read from the wrong bytes. Two comments
 * are equal, and hash alike, when their commentId values match, whatever their other content.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.components.a21aux.CommentSticker;
import com.iqiyi.paopao.middlecommon.entity.AudioEntity;
import com.iqiyi.paopao.middlecommon.entity.MediaEntity;

import java.util.ArrayList;

/**
 * Comment的基本属性内容
 *
 */

public class CommentEntity implements Parcelable {
    /**
     * Rebuilds comments for Parcel.readParcelable and for createTypedArrayList, which builds each
     * child comment through this same CREATOR.
     */
    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel in) {
            return new CommentEntity(in);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
    private int commentType;
    private String content;
    private long createTime;
    private int status;
    private String userName;

    /**
     * 头像资源
     */
    private String avatarUrl;
    private String userIcon;
    private String userLevelIcon;
    private String title;
    private String subtitle;

    /**
     * 评论摘要
     */
    private String summary;

    /**
     * 评论排序时间
     */
    private long sortTime;
    private boolean isVerified;
    private String tag;

    /**
     * 点赞数
     */
    private long likeCount;
    private String shareUrl;
    private String jumpUrl;

    /**
     * 评论图片url
     */
    private String picUrl;

    /**
     * 评论id
     */
    private long commentId;

    /**
     * 回复量
     */
    private long replyCount;

    /**
     * 浏览量
     */
    private long viewCount;

    /**
     * 具体时间戳
     */
    private long timestamp;
    private int mediaType;
    public boolean isFavorite;

    private boolean hasLiked;
    private String extra;
    private int width;
    private int height;
    /**
     * Parceled as a full nested object, so the parent's own fields and its child list travel
     * inside each child that refers to it.
     */
    private CommentEntity parentComment;

    /**
     * 子评论
     */
    private ArrayList<CommentEntity>  childComments;

    private int childCount;
    /**
     * Starts at -1 rather than 0, and the value is written and read back, so an unparceled copy
     * keeps -1 if it was never set.
     */
    private long  sortOrder = -1;
    private boolean isDeleted;
    // 子评论列表在同一次序列化中只写入一次
    private boolean needWriteChildren = true;
    private int subType;
    private boolean isAnonymous;
    private AudioEntity audio;
    private boolean hasVoice;

    // int 默认是0 position当初始化0的时候无法判断到底是替代了子评论的位置还是自己没有赋值
    private int position = -1;
    private CommentSticker stickerEntity;

    /**
     * 评论备注
     */
    public String remark;

    private int replyType;
    private MediaEntity media;
    private long starCount;
    private long shareCount;
    public int favoriteCount;

    /**
     * 评论配图地址
     */
    public String coverUrl;

    /**
     * 一级评论返回页码
     */
    private int pageNumber;

    /**
     * 原评论摘要
     */
    private String sourceTitle;

    /**
     * 原评论内容摘要
     */
    private String sourceContent;
    private boolean isRecommended;
    private boolean isBlocked;
    private boolean isHot = false;
    private boolean isSelected = false;
    private String label;

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    /**
     * Leaves every field at its Java default except sortOrder and position, which start at -1, and
     * needWriteChildren, which starts true.
     */
    public CommentEntity(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back from a
     * single byte, where any nonzero value means true.
     */
    protected CommentEntity(Parcel in) {
        commentType = in.readInt();
        content = in.readString();
        createTime = in.readLong();
        status = in.readInt();
        userName = in.readString();
        avatarUrl = in.readString();
        userIcon = in.readString();
        userLevelIcon = in.readString();
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        sortTime = in.readLong();
        isVerified = in.readByte() != 0;
        tag = in.readString();
        likeCount = in.readLong();
        shareUrl = in.readString();
        jumpUrl = in.readString();
        picUrl = in.readString();
        commentId = in.readLong();
        replyCount = in.readLong();
        viewCount = in.readLong();
        timestamp = in.readLong();
        mediaType = in.readInt();
        isFavorite = in.readByte() != 0;
        hasLiked = in.readByte() != 0;
        extra = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Finds the CREATOR through the given class loader and returns null when a null parent was
        // written.
        parentComment = in.readParcelable(CommentEntity.class.getClassLoader());
        // Gets null when this write was nested in the writer's own child-list write, through a
        // child pointing back to it. childComments can then be null though the source had children.
        childComments = in.createTypedArrayList(CommentEntity.CREATOR);
        // Read on its own and not derived from childComments, so it can differ from the size of
        // the rebuilt list.
        childCount = in.readInt();
        sortOrder = in.readLong();
        isDeleted = in.readByte() != 0;
        subType = in.readInt();
        isAnonymous = in.readByte() != 0;
        // Each nested object is read with its own class's loader and may be null, matching
        // writeParcelable on the writing side.
        audio = in.readParcelable(AudioEntity.class.getClassLoader());
        hasVoice = in.readByte() != 0;
        position = in.readInt();
        stickerEntity = in.readParcelable(CommentSticker.class.getClassLoader());
        remark = in.readString();
        replyType = in.readInt();
        media = in.readParcelable(MediaEntity.class.getClassLoader());
        starCount = in.readLong();
        shareCount = in.readLong();
        favoriteCount = in.readInt();
        coverUrl = in.readString();
        pageNumber = in.readInt();
        sourceTitle = in.readString();
        sourceContent = in.readString();
        isRecommended = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
        isHot = in.readByte() != 0;
        label = in.readString();
        visible = in.readByte() != 0;
    }

    /**
     * Needs the exact same runtime class, so an instance of a subclass never equals a plain
     * CommentEntity, even with the same commentId.
     */
    @Override
    public boolean equals(Object o){
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CommentEntity entity = (CommentEntity) o;
        return commentId == entity.commentId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for commentId
        // 0x100000002 this is 0x100000002 ^ 0x1 = 0x100000003, whose low 32 bits give 3.
        return ((int) (commentId ^ (commentId >>> 32)));
    }


    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Returns the stored reference itself, so changes made through it reach the same parent
     * object.
     */
    public CommentEntity getParentComment() {
        return parentComment;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor; booleans are written as
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentType);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeString(userName);
        dest.writeString(avatarUrl);
        dest.writeString(userIcon);
        dest.writeString(userLevelIcon);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(summary);
        dest.writeLong(sortTime);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeString(tag);
        dest.writeLong(likeCount);
        dest.writeString(shareUrl);
        dest.writeString(jumpUrl);
        dest.writeString(picUrl);
        dest.writeLong(commentId);
        dest.writeLong(replyCount);
        dest.writeLong(viewCount);
        dest.writeLong(timestamp);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (hasLiked ? 1 : 0));
        dest.writeString(extra);
        dest.writeInt(width);
        dest.writeInt(height);
        // Writes the parent with its own writeToParcel, which also writes the parent's child list
        // unless the parent is already inside its own list write.
        dest.writeParcelable(parentComment, flags);
        // The flag is cleared before the list is written. A nested write of this same instance,
        // reached through its children, then emits null instead of the list again. The flag is
        // set again once the list is written, so a later writeToParcel writes the list again.
        if (needWriteChildren) {
            needWriteChildren = false;
            dest.writeTypedList(childComments);
            needWriteChildren = true;
        }else{
            dest.writeTypedList(null);
        }

        // Written after the child list, so a null list marker still keeps the fields that follow
        // aligned.
        dest.writeInt(childCount);
        dest.writeLong(sortOrder);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeInt(subType);
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
        dest.writeParcelable(audio, flags);
        dest.writeByte((byte) (hasVoice ? 1 : 0));
        dest.writeInt(position);
        dest.writeParcelable(stickerEntity, flags);
        dest.writeString(remark);
        dest.writeInt(replyType);
        dest.writeParcelable(media, flags);
        dest.writeLong(starCount);
        dest.writeLong(shareCount);
        dest.writeInt(favoriteCount);
        dest.writeString(coverUrl);
        dest.writeInt(pageNumber);
        dest.writeString(sourceTitle);
        dest.writeString(sourceContent);
        dest.writeByte((byte) (isRecommended ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeString(label);
        // Last field written; it must stay last to match the final read in the Parcel constructor.
        dest.writeByte((byte) (visible ? 1 : 0));
    }

}
