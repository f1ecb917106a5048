package com.velreren.zt.live.base.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for user id, name and icon. Any field may be null.
 */
public class QLUserInfo implements Parcelable {

    
    private String userId;
    private String userName;
    private String userIcon;

    public QLUserInfo() {
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in QLUserInfo(Parcel): id, name, icon.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userIcon);
    }

    /**
     * Reads in the same order writeToParcel writes. Changing one without the other mixes up the
     * fields.
     */
    protected QLUserInfo(Parcel in) {
        userId=in.readString();
        userName=in.readString();
        userIcon=in.readString();
    }

    public static final Creator<QLUserInfo> CREATOR = new Creator<QLUserInfo>() {
        @Override
        public QLUserInfo createFromParcel(Parcel in) {
            return new QLUserInfo(in);
        }

        @Override
        public QLUserInfo[] newArray(int size) {
            return new QLUserInfo[size];
        }
    };

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
