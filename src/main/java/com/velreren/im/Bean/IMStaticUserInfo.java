/*
 * Parcelable wrapper that pairs a nested user record (uid, name, url) with a type string so it can
 * be passed through a Parcel. Each class writes its fields in a fixed order and its Parcel
 * constructor reads them back in the same order. The outer writeToParcel hands the nested object
 * to writeParcelable, and reading it back goes through the nested CREATOR.
 */
package com.velreren.im.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IMStaticUserInfo implements Parcelable {
    public UserInfoBean userInfo;
    public String type;
    public IMStaticUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor below. A new field has to be
        // appended in both places, or the reads shift onto the wrong values.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.type);
    }

    protected IMStaticUserInfo(Parcel in) {
        // Passing UserInfoBean's class loader lets readParcelable locate its CREATOR. A null
        // userInfo written above reads back as null.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<IMStaticUserInfo> CREATOR = new Creator<IMStaticUserInfo>() {
        @Override
        public IMStaticUserInfo createFromParcel(Parcel source) {
            return new IMStaticUserInfo(source);
        }

        @Override
        public IMStaticUserInfo[] newArray(int size) {
            return new IMStaticUserInfo[size];
        }
    };





    public static class UserInfoBean implements Parcelable {

        public long uid;
        public String name;
        public String url;

        public UserInfoBean() {
        }

        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "uid=" + uid +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as long, string, string, which is the same sequence the constructor below
            // reads.
            dest.writeLong(this.uid);
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        protected UserInfoBean(Parcel in) {
            this.uid = in.readLong();
            this.name = in.readString();
            this.url = in.readString();
        }

        public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel source) {
                return new UserInfoBean(source);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };
    }
}
