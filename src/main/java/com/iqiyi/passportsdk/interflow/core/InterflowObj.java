package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the service hands a caller app: whether this app is signed in, the encoded user name and
 * the encoded interflow token.
 */
public class InterflowObj implements Parcelable {
    public boolean isIqiyiLogin;
    public String iqiyiLoginName;
    public String interflowToken;

    public InterflowObj() {
    }

    protected InterflowObj(Parcel in) {
        isIqiyiLogin = in.readInt() != 0;
        iqiyiLoginName = in.readString();
        interflowToken = in.readString();
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isIqiyiLogin ? 1 : 0);
        dest.writeString(iqiyiLoginName);
        dest.writeString(interflowToken);
    }
}
