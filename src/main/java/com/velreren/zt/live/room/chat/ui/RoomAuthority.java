/*
 * Holds a chat room's permission data as Gson fills it: two lists of integer roles, six lists of
 * strings keyed per operation, and an unBanTime value. The getters hand out the stored list fields
 * themselves. For Parcel transport, writeToParcel and the Parcel constructor walk the nine fields
 * in one fixed order, which must stay identical on both sides. Any list may be absent in the JSON
 * and stay null; the Parcel calls used write a null list as a marker and read it back as null.
 */
package com.velreren.zt.live.room.chat.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间权限相关
 */

public class RoomAuthority implements Parcelable {

    @SerializedName("specialRoleList")
    private List<Integer> specialRoles;
    @SerializedName("banOpAuthority")
    private List<String> banOpAuthorities;
    @SerializedName("banAtAuthority")
    private List<String> banAtAuthorities;
    @SerializedName("unBanOpAuthority")
    private List<String> unBanOpAuthorities;
    @SerializedName("delMsgAuthority")
    private List<String> delMsgAuthorities;
    @SerializedName("addRoomManagerAuthority")
    private List<String> addRoomManagerAuthorities;
    @SerializedName("delRoomManagerAuthority")
    private List<String> delRoomManagerAuthorities;
    @SerializedName("unBanTime")
    private long unBanTime;
    @SerializedName("beOperatorSpecialRoleList")
    private List<Integer> beOperatorSpecialRoles;


    public List<String> getAddRoomManagerAuthorities() {
        return addRoomManagerAuthorities;
    }

    public List<String> getBanAtAuthorities() {
        return banAtAuthorities;
    }

    public List<String> getBanOpAuthorities() {
        return banOpAuthorities;
    }

    public List<Integer> getBeOperatorSpecialRoles() {
        return beOperatorSpecialRoles;
    }

    public List<String> getDelMsgAuthorities() {
        return delMsgAuthorities;
    }

    public List<String> getDelRoomManagerAuthorities() {
        return delRoomManagerAuthorities;
    }

    public List<Integer> getSpecialRoles() {
        return specialRoles;
    }

    public List<String> getUnBanOpAuthorities() {
        return unBanOpAuthorities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 与构造函数中的readArrayList对应
        dest.writeList(this.specialRoles);
        // String lists are written with writeStringList, matched by createStringArrayList in the
        // constructor.
        dest.writeStringList(this.banOpAuthorities);
        dest.writeStringList(this.banAtAuthorities);
        dest.writeStringList(this.unBanOpAuthorities);
        dest.writeStringList(this.delMsgAuthorities);
        dest.writeStringList(this.addRoomManagerAuthorities);
        dest.writeStringList(this.delRoomManagerAuthorities);
        // The long sits between the string lists and the last integer list, and the constructor
        // reads it at the same position.
        dest.writeLong(this.unBanTime);
        dest.writeList(this.beOperatorSpecialRoles);
    }

    protected RoomAuthority(Parcel in) {
        // readArrayList returns an untyped ArrayList that is assigned unchecked to a List of
        // Integer; the elements come back as Integer because writeList wrote them as Integer
        // values.
        this.specialRoles = in.readArrayList(Integer.class.getClassLoader());
        this.banOpAuthorities = in.createStringArrayList();
        this.banAtAuthorities = in.createStringArrayList();
        this.unBanOpAuthorities = in.createStringArrayList();
        this.delMsgAuthorities = in.createStringArrayList();
        this.addRoomManagerAuthorities = in.createStringArrayList();
        this.delRoomManagerAuthorities = in.createStringArrayList();
        this.unBanTime = in.readLong();
        this.beOperatorSpecialRoles = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Parcel uses this creator to rebuild instances and arrays of RoomAuthority.
     */
    public static final Creator<RoomAuthority> CREATOR = new Creator<RoomAuthority>() {
        @Override
        public RoomAuthority createFromParcel(Parcel source) {
            return new RoomAuthority(source);
        }

        @Override
        public RoomAuthority[] newArray(int size) {
            return new RoomAuthority[size];
        }
    };
}
