/*
 * Holds picture data (shape, size, page urls, type and url) and implements Android Parcelable, so
 * it can be written to a Parcel and rebuilt from one. The class is marked deprecated.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class PicturesBean implements Parcelable {

    public int shape;
    public String size;
    public String detailPage;
    public String smallPage;
    public int type;
    public String url;
    public String listPage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shape);
        dest.writeString(this.size);
        dest.writeString(this.detailPage);
        dest.writeString(this.smallPage);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.listPage);
    }

    public PicturesBean() {
    }

    protected PicturesBean(Parcel in) {
        this.shape = in.readInt();
        this.size = in.readString();
        this.detailPage = in.readString();
        this.smallPage = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.listPage = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<PicturesBean> CREATOR = new Creator<PicturesBean>() {
        @Override
        public PicturesBean createFromParcel(Parcel source) {
            return new PicturesBean(source);
        }

        @Override
        public PicturesBean[] newArray(int size) {
            return new PicturesBean[size];
        }
    };
}
