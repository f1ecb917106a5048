/*
 * Carries an error from parsing a response or from playback: a local error code, a code sent by
 * the server, the response code and a description. It is a passive holder passed between
 * components as a Parcelable or by Java serialization.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 存放解析或者播放的异常
 *
 */
public class CardVideoError implements Parcelable, Serializable
{
    // 错误码
    public int errorCode;

    // 请求异常下发的信息错误码
    public String serverCode;

    // 请求成功和错误时的返回码
    public int responseCode;

    // 请求或者播放返回的错误描述
    public String desc;

    @Override
    public String toString()
    {
        return "CardVideoError{" +
                "errorCode=" + errorCode +
                ", serverCode='" + serverCode + '\'' +
                ", responseCode=" + responseCode +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel layout is int, string, int, string. The constructor reads in the same order,
        // so a new field must be added to both at the same position.
        dest.writeInt(this.errorCode);
        dest.writeString(this.serverCode);
        dest.writeInt(this.responseCode);
        dest.writeString(this.desc);
    }

    /**
     * An empty instance has both int codes at 0 and both strings null.
     */
    public CardVideoError()
    {
    }

    protected CardVideoError(Parcel in)
    {
        this.errorCode = in.readInt();
        this.serverCode = in.readString();
        this.responseCode = in.readInt();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<CardVideoError> CREATOR = new Parcelable.Creator<CardVideoError>()
    {
        @Override
        public CardVideoError createFromParcel(Parcel source)
        {
            return new CardVideoError(source);
        }

        @Override
        public CardVideoError[] newArray(int size)
        {
            return new CardVideoError[size];
        }
    };
}
