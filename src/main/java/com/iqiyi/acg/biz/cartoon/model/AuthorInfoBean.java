/*
 * Parcelable author profile built either from a comic-detail Author, which sets isAuthor true, or
 * from a Cp, which sets it false and maps cpName and cpId onto authorName and authorId. A full
 * constructor and a no-argument constructor serve other callers. writeToParcel and the Parcel
 * constructor must keep the same field order, with each boolean stored as one byte.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

//作者信息
public class AuthorInfoBean implements Parcelable {
    public boolean isAuthor;
    public String uid;
    public String authorName;
    public String authorId;
    public int userComicType;
    public String name;
    public String icon;
    public String selfDesc;
    public String talentDesc;
    public boolean hasAction;
    public String actionDesc;
    /**
     * None of the value constructors set this, so it stays false until assigned, yet it is still
     * parcelled.
     */
    public boolean showAnimation;

    public AuthorInfoBean() {
    }

    public AuthorInfoBean(boolean isAuthor,
                          String uid,
                          String authorName,
                          String authorId,
                          int userComicType,
                          String name,
                          String icon,
                          String selfDesc,
                          String talentDesc,
                          boolean hasAction,
                          String actionDesc) {
        this.isAuthor = isAuthor;
        this.uid = uid;
        this.authorName = authorName;
        this.authorId = authorId;
        this.userComicType = userComicType;
        this.name = name;
        this.icon = icon;
        this.selfDesc = selfDesc;
        this.talentDesc = talentDesc;
        this.hasAction = hasAction;
        this.actionDesc = actionDesc;
    }

    /**
     * Reads every field from author without a null check, so a null author throws
     * NullPointerException.
     */
    public AuthorInfoBean(ComicDetailNBean.Author author){
        isAuthor = true;
        uid = author.uid;
        authorName = author.authorName;
        authorId = author.authorId;
        userComicType = author.userComicType;
        name = author.name;
        icon = author.icon;
        selfDesc = author.selfDesc;
        talentDesc = author.talentDesc;
        hasAction = author.hasAction;
        actionDesc = author.actionDesc;
    }

    /**
     * Same copy for a Cp; isAuthor false records that the profile came from the Cp record, and a
     * null cp throws as well.
     */
    public AuthorInfoBean(ComicDetailNBean.Cp cp){
        isAuthor = false;
        uid = cp.uid;
        authorName = cp.cpName;
        authorId = cp.cpId;
        userComicType = cp.userComicType;
        name = cp.name;
        icon = cp.icon;
        selfDesc = cp.selfDesc;
        talentDesc = cp.talentDesc;
        hasAction = cp.hasAction;
        actionDesc = cp.actionDesc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: isAuthor, uid, authorName, authorId, userComicType, name,
        // icon, selfDesc, talentDesc, hasAction, actionDesc, showAnimation. The Parcel constructor
        // reads in exactly this order, and moving a field on one side shifts every later value.
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeInt(this.userComicType);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.selfDesc);
        dest.writeString(this.talentDesc);
        dest.writeByte(this.hasAction ? (byte) 1 : (byte) 0);
        dest.writeString(this.actionDesc);
        dest.writeByte(this.showAnimation ? (byte) 1 : (byte) 0);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<AuthorInfoBean> CREATOR = new Creator<AuthorInfoBean>() {
        @Override
        public AuthorInfoBean createFromParcel(Parcel in) {
            return new AuthorInfoBean(in);
        }

        @Override
        public AuthorInfoBean[] newArray(int size) {
            return new AuthorInfoBean[size];
        }
    };

    protected AuthorInfoBean(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 written for each boolean.
        this.isAuthor = in.readByte() != 0;
        this.uid = in.readString();
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.userComicType = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.selfDesc = in.readString();
        this.talentDesc = in.readString();
        this.hasAction = in.readByte() != 0;
        this.actionDesc = in.readString();
        this.showAnimation = in.readByte() != 0;
    }
}
