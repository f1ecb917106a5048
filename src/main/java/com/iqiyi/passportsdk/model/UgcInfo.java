/*
 * Holds a user's profile and content counters and carries them between components as a Parcelable.
 * writeToParcel writes the thirteen fields in a fixed order, and the Parcel constructor reads them
 * back in exactly that order. Any field added or moved must change both methods together, or later
 * values land in the wrong fields. CREATOR is what Android uses to rebuild instances.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcInfo implements Parcelable{
    public String code;
    public int friendsFollow;
    public int friendsFans;
    public String creditTotal;
    public int videos;
    public int isVerify;
    /**
     * Defaults to SPACE_NORMAL for objects built with the no-argument constructor. The Parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    public String spaceShowTemplate = SPACE_NORMAL;
    public int verify_type;
    public int friendsType;
    public String uid;
    public String uname;
    public String avatar;
    public int publishVideoCount;

    public static final String SPACE_NORMAL = "1";
    public static final String SPACE_SUPER = "2";

    public UgcInfo(){}

    protected UgcInfo(Parcel in) {
        code = in.readString();
        friendsFollow = in.readInt();
        friendsFans = in.readInt();
        creditTotal = in.readString();
        videos = in.readInt();
        isVerify = in.readInt();
        spaceShowTemplate = in.readString();
        verify_type = in.readInt();
        friendsType = in.readInt();
        uid = in.readString();
        uname = in.readString();
        avatar = in.readString();
        publishVideoCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(friendsFollow);
        dest.writeInt(friendsFans);
        dest.writeString(creditTotal);
        dest.writeInt(videos);
        dest.writeInt(isVerify);
        dest.writeString(spaceShowTemplate);
        dest.writeInt(verify_type);
        dest.writeInt(friendsType);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(avatar);
        dest.writeInt(publishVideoCount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel in) {
            return new UgcInfo(in);
        }

        @Override
        public UgcInfo[] newArray(int size) {
            return new UgcInfo[size];
        }
    };
}
