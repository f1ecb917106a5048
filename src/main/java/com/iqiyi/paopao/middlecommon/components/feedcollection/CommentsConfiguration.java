/*
 * Carries a set of boolean switches, one sort type and two int limits for a comment area, and
 * passes them through a Parcel. Each boolean goes as one byte, 1 or 0, and each int as a four-byte
 * value. writeToParcel and the Parcel constructor use the same order, which is not the declaration
 * order, because showLocation comes right after showAuthor, so changes have to follow the method
 * order rather than the field list.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置评论点的UI
 *
 *
 */

public class CommentsConfiguration implements Parcelable {
    /**
     * Used by Parcel.readParcelable to rebuild the configuration through the Parcel constructor.
     */
    public static final Creator<CommentsConfiguration> CREATOR = new Creator<CommentsConfiguration>() {
        @Override
        public CommentsConfiguration createFromParcel(Parcel in) {
            return new CommentsConfiguration(in);
        }

        @Override
        public CommentsConfiguration[] newArray(int size) {
            return new CommentsConfiguration[size];
        }
    };
    /**
     * These defaults apply only to objects made with the no-arg constructor; an unparceled object
     * takes every parceled value from the sender.
     */
    private boolean allowComments = false;
    private boolean allowLike = false;
    private int sortType = 0;
    private boolean allowShare = false;
    private boolean allowReport = false;
    private boolean showHot = false;
    private boolean showTime = false;
    private boolean allowDelete = false;
    private boolean showAvatar = false;
    private boolean showAuthor = false;
    private boolean allowReply = false;
    private boolean showEmoji = false;
    private boolean allowImage = false;
    /**
     * showLocation and showFooter start true, unlike the other switches, which start false.
     */
    private boolean showLocation = true;
    private boolean showTop = false;
    private boolean isCompact = false;
    private boolean showFooter = true;
    private boolean allowRepost = false;
    private boolean allowMention = false;

    private boolean allowPoll = false;
    /**
     * Both limits start at 0 and are parceled as plain ints, with no range check on either side.
     */
    private int maxLength = 0;
    private int maxCount = 0;

    /**
     * Reads in the same order as writeToParcel; any nonzero byte counts as true.
     */
    protected CommentsConfiguration(Parcel in) {
        allowComments = in.readByte() != 0;
        allowLike = in.readByte() != 0;
        sortType = in.readInt();
        allowShare = in.readByte() != 0;
        allowReport = in.readByte() != 0;
        showHot = in.readByte() != 0;
        showTime = in.readByte() != 0;
        allowDelete = in.readByte() != 0;
        showAvatar = in.readByte() != 0;
        showAuthor = in.readByte() != 0;
        // Read here, out of declaration order, because writeToParcel writes it right after
        // showAuthor.
        showLocation = in.readByte() != 0;
        allowReply = in.readByte() != 0;
        showEmoji = in.readByte() != 0;
        allowImage = in.readByte() != 0;
        showTop = in.readByte() != 0;
        isCompact = in.readByte() != 0;
        showFooter = in.readByte() != 0;
        allowRepost = in.readByte() != 0;
        allowMention = in.readByte() != 0;
        maxLength = in.readInt();
        maxCount = in.readInt();
    }

    /**
     * Gives an object with the field defaults above.
     */
    public CommentsConfiguration() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the read order of the Parcel constructor, and both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (allowComments ? 1 : 0));
        dest.writeByte((byte) (allowLike ? 1 : 0));
        dest.writeInt(sortType);
        dest.writeByte((byte) (allowShare ? 1 : 0));
        dest.writeByte((byte) (allowReport ? 1 : 0));
        dest.writeByte((byte) (showHot ? 1 : 0));
        dest.writeByte((byte) (showTime ? 1 : 0));
        dest.writeByte((byte) (allowDelete ? 1 : 0));
        dest.writeByte((byte) (showAvatar ? 1 : 0));
        dest.writeByte((byte) (showAuthor ? 1 : 0));
        dest.writeByte((byte) (showLocation ? 1 : 0));
        dest.writeByte((byte) (allowReply ? 1 : 0));
        dest.writeByte((byte) (showEmoji ? 1 : 0));
        dest.writeByte((byte) (allowImage ? 1 : 0));
        dest.writeByte((byte) (showTop ? 1 : 0));
        dest.writeByte((byte) (isCompact ? 1 : 0));
        dest.writeByte((byte) (showFooter ? 1 : 0));
        dest.writeByte((byte) (allowRepost ? 1 : 0));
        dest.writeByte((byte) (allowMention ? 1 : 0));
        // The two limits close the parcel, after the nineteen switch bytes and the sortType int.
        dest.writeInt(maxLength);
        dest.writeInt(maxCount);
    }
}
