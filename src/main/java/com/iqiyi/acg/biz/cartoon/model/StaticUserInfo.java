/*
 * Holds a user info object and a type string and implements Android Parcelable, so both can be
 * passed through a Parcel. writeToParcel writes the nested UserInfoBean through its own Parcelable
 * code and then the type string, and the Parcel constructor reads them back in that order.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticUserInfo implements Parcelable {
    public UserInfoBean userInfo;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested object is written first, so it must also be read first.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.type);
    }

    public StaticUserInfo() {
    }

    protected StaticUserInfo(Parcel in) {
        // The class loader lets Parcel find UserInfoBean when it rebuilds the nested object.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<StaticUserInfo> CREATOR = new Creator<StaticUserInfo>() {
        @Override
        public StaticUserInfo createFromParcel(Parcel source) {
            return new StaticUserInfo(source);
        }

        @Override
        public StaticUserInfo[] newArray(int size) {
            return new StaticUserInfo[size];
        }
    };

    /**
     * A nested Parcelable with a long uid, a name and a url, written and read in that same order.
     */
    public static class UserInfoBean implements Parcelable {

        public long uid;
        public String name;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uid);
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        public UserInfoBean() {
        }

        protected UserInfoBean(Parcel in) {
            this.uid = in.readLong();
            this.name = in.readString();
            this.url = in.readString();
        }

        /**
         * This CREATOR lets the outer readParcelable call rebuild this nested type.
         */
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
