/*
 * Describes a user's identity badge (an identity code, a url, a vflag and a mem string) and can
 * travel both as an Android Parcel and through Java serialization. The constants name the known
 * identity codes, the instance checks compare the stored code against one of them, and isBigV
 * tests a raw code without needing an instance.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserIdentity  implements Parcelable, Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3225722446379138568L;
    private int identity;
    private String url;
    private int vflag;
    private String mem;//人设信息

    public static final int IDENTITY_BOOK_AUTHOR = -1;//图书作者
    public static final int IDENTITY_STAR = 16;//星杯
    public static final int IDENTITY_VERIFILED = 23;//达人
    public static final int IDENTITY_AUTHOR = 24;//作家v
    public static final int IDENTITY_OFFICAL = 25;//官v
    public static final int IDENTITY_IQIYI_ACCOUNT = 26;//视频号
    public static final int IDENTITY_KOL = 1001;//官配作者

	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

    public boolean isStar(){
        return identity == IDENTITY_STAR;
    }

    public boolean isPgcUser(){
        return identity == IDENTITY_IQIYI_ACCOUNT;
    }

    /**
     * Returns true for exactly 16, 25, 24 and 23, the values of IDENTITY_STAR, IDENTITY_OFFICAL,
     * IDENTITY_AUTHOR and IDENTITY_VERIFILED; for example 26 (IDENTITY_IQIYI_ACCOUNT), 1001 and -1
     * all give false.
     */
    public static boolean isBigV(int identity) {
        return identity == 16 || identity == 25 || identity == 24|| identity == 23;
    }

   public int getVflag() {
        return vflag;
    }

    public void setVflag(int vflag) {
        this.vflag = vflag;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.identity);
        dest.writeString(this.url);
        dest.writeInt(this.vflag);
        dest.writeString(this.mem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserIdentity() {
    }

    /**
     * Reads identity, url, vflag and mem in the order writeToParcel wrote them.
     */
    protected UserIdentity(Parcel in) {
        this.identity = in.readInt();
        this.url = in.readString();
        this.vflag = in.readInt();
        this.mem = in.readString();
    }

    public static final Parcelable.Creator<UserIdentity> CREATOR = new Parcelable.Creator<UserIdentity>() {
        @Override
        public UserIdentity createFromParcel(Parcel in) {
            return new UserIdentity(in);
        }

        @Override
        public UserIdentity[] newArray(int size) {
            return new UserIdentity[size];
        }
    };
}
