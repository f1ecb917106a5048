/*
 * Carries user and video values between Android components as an immutable Parcelable. Each field
 * is set once, either by the public constructor or by the protected Parcel constructor. CREATOR
 * rebuilds instances through the Parcel constructor, which must read in the order writeToParcel
 * writes.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 从播放器跳转到上游的参数.
 */
public class PlayerToRewardParams implements Parcelable {
    /**
     * The platform looks up this public static field by name when unparceling, so renaming or
     * removing it breaks reading the object back.
     */
    public static final Creator<PlayerToRewardParams> CREATOR = new Creator<PlayerToRewardParams>() {
        @Override
        public PlayerToRewardParams createFromParcel(Parcel in) {
            return new PlayerToRewardParams(in);
        }

        @Override
        public PlayerToRewardParams[] newArray(int size) {
            return new PlayerToRewardParams[size];
        }
    };
    // 用户头像
    private final String userIcon;
    // 用户昵称
    private final String userName;
    // 用户id
    private final String uid;
    // 自定义字段
    private final String rseat;
    // 视频Id
    private final String aid;
    // 频道Id
    private final int cid;
    // 赠送币的数量
    private final String mcnt;

    /**
     * The arguments take aid before rseat, the reverse of the parcel order. Swapping two String
     * arguments still compiles without error.
     */
    public PlayerToRewardParams(String userIcon, String userName, String uid, String aid, String rseat, int cid,
            String mcnt) {
        this.userIcon = userIcon;
        this.userName = userName;
        this.uid = uid;
        this.aid = aid;
        this.rseat = rseat;
        this.cid = cid;
        this.mcnt = mcnt;
    }


    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getRseat() {
        return rseat;
    }

    public String getAid() {
        return aid;
    }

    public int getCid() {
        return cid;
    }

    public String getMcnt() {
        return mcnt;
    }

    /**
     * Only the five strings are checked, so a cid of 0 or an empty mcnt still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userIcon) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(uid) && !TextUtils
                .isEmpty(rseat) && !TextUtils.isEmpty(aid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is four strings, then aid, the int cid and mcnt, and it must match the Parcel
        // constructor exactly.
        dest.writeString(userIcon);
        dest.writeString(userName);
        dest.writeString(uid);
        dest.writeString(rseat);
        dest.writeString(aid);
        dest.writeInt(cid);
        dest.writeString(mcnt);
    }


    protected PlayerToRewardParams(Parcel in) {
        userIcon = in.readString();
        userName = in.readString();
        uid = in.readString();
        rseat = in.readString();
        aid = in.readString();
        cid = in.readInt();
        mcnt = in.readString();
    }
}
