/*
 * Carries a jump request (an action, a source and a nested BizParamsEntity) across Android Parcel
 * boundaries. writeToParcel writes action, then source, then params; the protected Parcel
 * constructor reads them back in that same order; and CREATOR sends unparcelling to that
 * constructor.
 */
package com.velreren.zt.live.base.biz;

import android.os.Parcel;
import android.os.Parcelable;

public class BizJumpData implements Parcelable {
    private BizParamsEntity params;
    private String action;
    private String source;
    public BizJumpData(){}

    public BizParamsEntity getParams() {
        return params;
    }

    //实现Parcelable需要生成一个非空的对象
    public static final Parcelable.Creator<BizJumpData> CREATOR = new Parcelable.Creator<BizJumpData>() {

        @Override
        public BizJumpData createFromParcel(Parcel source) {
            return new BizJumpData(source);
        }

        @Override
        public BizJumpData[] newArray(int size) {
            return new BizJumpData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.source);
        dest.writeParcelable(this.params, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every field that follows.
     */
    protected BizJumpData(Parcel in) {
        this.action = in.readString();
        this.source = in.readString();
        this.params = in.readParcelable(BizParamsEntity.class.getClassLoader());
     }
}
