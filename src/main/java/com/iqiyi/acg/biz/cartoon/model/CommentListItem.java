/*
 * Carries the fields shown for one comment in a list and moves them between Android components as
 * a Parcelable. writeToParcel writes each field in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. Booleans travel as single bytes and masterTags as a length followed by the
 * array. Outside parceling, values move only through plain getters and setters with no checks.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentListItem implements Parcelable {

    private String commentId;
    private String posterAvatarUrl;
    private String posterName;
    private long postTime;
    private long snsTime;
    private String commentTitle;
    private String commentContent;
    private long replyCount;
    private long likeCount;
    private boolean iLikeIt;
    private String posterId;
    private boolean isMember;
    private boolean isAuthor;
    private boolean isAdministrator;
    private boolean isOfficial;
    private long recommend;
    private long top;

    private int userlevel;
    private long[] masterTags;

    /**
     * Leaves every String and the masterTags array null and every number and flag at 0 or false;
     * callers fill the item through the setters.
     */
    public CommentListItem() {

    }

    /**
     * Reads must match writeToParcel in both order and type: swapping two reads, or adding a field
     * on one side only, makes every later value come from the wrong bytes.
     */
    private CommentListItem(Parcel in) {
        commentId = in.readString();
        posterAvatarUrl = in.readString();
        posterName = in.readString();
        postTime = in.readLong();
        snsTime = in.readLong();
        commentTitle = in.readString();
        commentContent = in.readString();
        replyCount = in.readLong();
        likeCount = in.readLong();
        // Each boolean arrives as one byte; writeToParcel writes 1 or 0, and any nonzero byte
        // reads back as true.
        iLikeIt = in.readByte() != 0;
        posterId = in.readString();
        isMember = in.readByte() != 0;
        isAuthor = in.readByte() != 0;
        isAdministrator = in.readByte() != 0;
        isOfficial = in.readByte() != 0;
        recommend = in.readLong();
        top = in.readLong();

        userlevel = in.readInt();
        // The int read here is the count written by writeToParcel; with 0 the array is left null,
        // so an empty masterTags array sent across comes back as null. With a count of 3, a
        // long[3] is allocated first, because readLongArray fills an existing array and throws if
        // the length stored by writeLongArray differs from that array's length.
        int masterTagsSize = in.readInt();
        if (masterTagsSize > 0) {
            masterTags = new long[masterTagsSize];
            in.readLongArray(masterTags);
        }
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the private
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<CommentListItem> CREATOR = new Creator<CommentListItem>() {
        @Override
        public CommentListItem createFromParcel(Parcel in) {
            return new CommentListItem(in);
        }

        @Override
        public CommentListItem[] newArray(int size) {
            return new CommentListItem[size];
        }
    };

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPosterAvatarUrl() {
        return posterAvatarUrl;
    }

    public void setPosterAvatarUrl(String posterAvatarUrl) {
        this.posterAvatarUrl = posterAvatarUrl;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public long getPostTime() {
        return postTime;
    }

    public long getSnsTime() {
        return snsTime;
    }

    public void setSnsTime(long snsTime) {
        this.snsTime = snsTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean doiLikeIt() {
        return iLikeIt;
    }

    public void setiLikeIt(boolean iLikeIt) {
        this.iLikeIt = iLikeIt;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isAdministrator() {
        return isAdministrator;
    }

    public void setAdministrator(boolean administrator) {
        isAdministrator = administrator;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public long getRecommend() {
        return recommend;
    }

    public void setRecommend(long recommend) {
        this.recommend = recommend;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public long[] getMasterTags() {
        return masterTags;
    }

    public void setMasterTags(long[] masterTags) {
        this.masterTags = masterTags;
    }

    /**
     * Returns 0 because the parceled content holds no file descriptors, only strings and numbers.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not consulted, so the same item always produces the same byte
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(commentId);
        parcel.writeString(posterAvatarUrl);
        parcel.writeString(posterName);
        parcel.writeLong(postTime);
        parcel.writeLong(snsTime);
        parcel.writeString(commentTitle);
        parcel.writeString(commentContent);
        parcel.writeLong(replyCount);
        parcel.writeLong(likeCount);
        parcel.writeByte((byte) (iLikeIt ? 1 : 0));
        parcel.writeString(posterId);
        parcel.writeByte((byte) (isMember ? 1 : 0));
        parcel.writeByte((byte) (isAuthor ? 1 : 0));
        parcel.writeByte((byte) (isAdministrator ? 1 : 0));
        parcel.writeByte((byte) (isOfficial ? 1 : 0));
        parcel.writeLong(recommend);
        parcel.writeLong(top);

        parcel.writeInt(userlevel);
        // Null and empty arrays both write a single 0 and nothing else, which the reader maps to
        // null. Otherwise the length is written once here and again by writeLongArray before the
        // elements, so {7, 9} writes 2, then 2, 7, 9.
        if (masterTags == null || masterTags.length == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(masterTags.length);
            parcel.writeLongArray(masterTags);
        }
    }
}
