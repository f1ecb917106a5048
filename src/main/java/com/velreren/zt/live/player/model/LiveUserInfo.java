/*
 * Holds a signed-in user's account state and passes it between Android components through Parcel,
 * with nested types for the login reply, four membership records and one user-content record.
 * LiveUserInfo writes its own fields and then hands the LoginResponse to writeParcelable; that in
 * turn writes its membership objects and UgcInfo the same way. Each Parcel constructor reads
 * fields back in exactly the order its writeToParcel wrote them. LiveUserInfo.clone makes a
 * shallow copy and then swaps in LoginResponse.clone, which also copies each membership object.
 * Every clone method shown returns the receiver itself when super.clone yields no usable copy.
 */
package com.velreren.zt.live.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LiveUserInfo implements Parcelable, Cloneable{

    /**
     * Written first and read first in the parcel; no other shown code reads or sets it.
     */
    private int version;
    private String userId;
    private String userToken;
    private String userCookie;
    private String lastUname;
    private String userPhone;
    private String userAvatar;
    /**
     * New objects start as LOGOUT, but the Parcel constructor can leave this null when the parcel
     * held -1.
     */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse loginResponse;
    private int currentDayDownloadCount;
    /**
     * Created empty by the no-arg constructor and replaced wholesale by the Parcel constructor.
     * clone shares the same map instance between copy and original.
     */
    public HashMap<String, Object> extraData = null;
    /**
     * Constants travel through the parcel as their ordinal, so writer and reader must keep the
     * same constant order. Adding new constants at the end keeps existing ordinals valid.
     */
    public enum USER_STATUS {
        LOGOUT, LOGIN, LOGOUT_FROMUSER, LOGOUT_LOGOUT
    }

    /**
     * Only extraData is created; every string and loginResponse stay null until set.
     */
    public LiveUserInfo() {
        extraData = new HashMap<>();
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    @Override
    public String toString() {
        // The nested loginResponse is printed through its own toString, so its uid, uname and
        // membership entries appear here too.
        return "LiveUserInfo [mLastUname=" + lastUname + ", userStatus=" + userStatus + ", mLoginResponse=" + loginResponse + ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes is the wire format: the Parcel constructor reads the same fields
        // in the same sequence. A new field must go at matching positions in both places, or every
        // later read shifts.
        dest.writeInt(this.version);
        dest.writeString(this.userId);
        dest.writeString(this.userToken);
        dest.writeString(this.userCookie);
        dest.writeString(this.lastUname);
        dest.writeString(this.userPhone);
        dest.writeString(this.userAvatar);
        // A null status is encoded as -1; any other status is encoded as its ordinal, so LOGIN
        // becomes 1 and LOGOUT_LOGOUT becomes 3.
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        // writeParcelable records the class name before the object, and a null login reply is also
        // allowed.
        dest.writeParcelable(this.loginResponse, flags);
        dest.writeInt(this.currentDayDownloadCount);
        // The whole map is serialized, so every value stored in extraData must be Serializable or
        // writing fails.
        dest.writeSerializable(this.extraData);
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    @Override
    public LiveUserInfo clone() {
        LiveUserInfo liveUserInfo = null;
        try {
            // Object.clone copies each field by reference, so the copy shares strings and the
            // extraData map with the original.
            Object object = super.clone();
            if (object instanceof LiveUserInfo) {
                liveUserInfo = (LiveUserInfo) object;
                // Replaces the shared login reply with an independent copy. If loginResponse is
                // null, the call throws here and the catch swallows it. Since liveUserInfo is
                // already assigned, the shallow copy with a null reply is still returned.
                liveUserInfo.setLoginResponse(this.getLoginResponse().clone());
            }
        } catch (Exception e) {
        }
        // When no copy was obtained, the receiver itself comes back. A caller that edits the
        // result would then change the original.
        if (liveUserInfo == null) {
            return this;
        }
        return liveUserInfo;
    }

    /**
     * Rebuilds the object by reading values in the order writeToParcel wrote them.
     */
    protected LiveUserInfo(Parcel in) {
        this.version = in.readInt();
        this.userId = in.readString();
        this.userToken = in.readString();
        this.userCookie = in.readString();
        this.lastUname = in.readString();
        this.userPhone = in.readString();
        this.userAvatar = in.readString();
        int tmpUserStatus = in.readInt();
        // -1 restores null, and any other value indexes values(): 0 gives LOGOUT and 2 gives
        // LOGOUT_FROMUSER. An int outside -1..3 throws ArrayIndexOutOfBoundsException.
        this.userStatus = tmpUserStatus == -1 ? null : USER_STATUS.values()[tmpUserStatus];
        // The class loader lets readParcelable resolve the class name written by writeParcelable
        // and find its CREATOR.
        this.loginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        this.currentDayDownloadCount = in.readInt();
        // The cast is unchecked. If a null map was written, this yields null rather than an empty
        // map.
        this.extraData = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * Android finds this public static field by reflection whenever a parcel names this class.
     * newArray only allocates a typed array of nulls.
     */
    public static final Creator<LiveUserInfo> CREATOR = new Creator<LiveUserInfo>() {
        @Override
        public LiveUserInfo createFromParcel(Parcel source) {
            return new LiveUserInfo(source);
        }

        @Override
        public LiveUserInfo[] newArray(int size) {
            return new LiveUserInfo[size];
        }
    };

    /**
     * Common string fields for the four membership types. Each subclass writes and reads them
     * itself, in its own order, and all of them are null until set.
     */
    private static class VipInfo {
        public String code;
        public String msg;
        public String level;
        public String status;
        public String payType;
        public String name;
        public String vType;
        public String type;
        public String deadline;
        public String channel;
        public String extra;
        public String autoRenew;
    }

    /**
     * The login reply is parcelled inside LiveUserInfo. It is deep-copied only as far as its four
     * membership objects.
     */
    public static class LoginResponse implements Parcelable, Cloneable{
        /**
         * These initial values apply only to the no-arg constructor; the Parcel constructor
         * overwrites each one with whatever was written, null included.
         */
        public String resultCode = "A00000";
        public String resultMessage = "";
        public String errorCode = "";
        public String token = "";
        public boolean isAutoLogin = false;
        public boolean isVerified = false;
        public boolean isBindPhone = false;
        public String passportId = "";
        public String passportToken = "";
        public int expireTime;
        public int serverTime;
        /**
         * Private with no accessor here; it leaves this class only through toString and the
         * parcel.
         */
        private String uid;
        public String uname;
        public String cookieQencry = "";
        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        public String nickname;
        public String avatar;
        public String sessionId;
        public UgcInfo ugcInfo;
        public String province;
        public String city;
        public String gender;
        public String accountType = "0";
        public String birthday;
        public String email;
        public String mobile;
        public String realName;
        public String idCard;
        public String address;
        public String zipCode;
        public String school;
        public String company;
        public String signature;
        public String hobby;
        public String website;
        public String qq;
        public String weibo;
        public String wechat;
        public String location;
        public String homeTown;
        public String industry;
        public String education;
        public String bio;
        public int level;

        public LoginResponse() {
        }

        @Override
        public String toString() {
            return "LoginResponse [uid=" + uid + ", uname=" + uname + ", cookie_qencry=" + cookieQencry + ", vip="
                    + vip + ", accountType=" + accountType + ", tennisVip=" + tennisVip
                    + ", funVip=" + funVip + ", sportVip= " + sportVip + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the wire format that the Parcel constructor mirrors, including
            // the position of ugcInfo between accountType and sessionId.
            dest.writeString(this.resultCode);
            dest.writeString(this.resultMessage);
            dest.writeString(this.errorCode);
            dest.writeString(this.token);
            // Booleans travel as single bytes: true is 1 and false is 0. The reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isAutoLogin ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isBindPhone ? (byte) 1 : (byte) 0);
            dest.writeString(this.passportId);
            dest.writeString(this.passportToken);
            dest.writeInt(this.expireTime);
            dest.writeInt(this.serverTime);
            dest.writeString(this.uid);
            dest.writeString(this.uname);
            dest.writeString(this.cookieQencry);
            // The membership objects are written with flags 0, while ugcInfo below receives the
            // caller's flags. Each may be null.
            dest.writeParcelable(this.vip, 0);
            dest.writeParcelable(this.tennisVip, 0);
            dest.writeParcelable(this.funVip, 0);
            dest.writeParcelable(this.sportVip, 0);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.gender);
            dest.writeString(this.accountType);
            dest.writeParcelable(this.ugcInfo, flags);
            dest.writeString(this.sessionId);
            dest.writeString(this.birthday);
            dest.writeString(this.email);
            dest.writeString(this.mobile);
            dest.writeString(this.realName);
            dest.writeString(this.idCard);
            dest.writeString(this.address);
            dest.writeString(this.zipCode);
            dest.writeString(this.school);
            dest.writeString(this.company);
            dest.writeString(this.signature);
            dest.writeString(this.hobby);
            dest.writeString(this.website);
            dest.writeString(this.qq);
            dest.writeString(this.weibo);
            dest.writeString(this.wechat);
            dest.writeString(this.location);
            dest.writeString(this.homeTown);
            dest.writeString(this.industry);
            dest.writeString(this.education);
            dest.writeString(this.bio);
            dest.writeInt(this.level);
        }

        @Override
        public LoginResponse clone() {
            LoginResponse loginResponse = null;
            try {
                // The shallow copy shares ugcInfo and all strings with the original. Only the
                // membership fields are replaced below.
                Object object = super.clone();
                if (object instanceof LoginResponse) {
                    loginResponse = (LoginResponse) object;
                    // Each membership object present is copied in turn. A null one stays null in
                    // the copy, and the others are still copied.
                    loginResponse.vip = this.vip == null ? null : this.vip.clone();
                    loginResponse.tennisVip = this.tennisVip == null ? null : this.tennisVip.clone();
                    loginResponse.funVip = this.funVip == null ? null : this.funVip.clone();
                    loginResponse.sportVip = this.sportVip == null ? null : this.sportVip.clone();
                }
            } catch (Exception e) {
            }
            // Falls back to the receiver when super.clone gave nothing, so the result may be the
            // same instance.
            if (loginResponse == null) {
                return this;
            }
            return loginResponse;
        }

        protected LoginResponse(Parcel in) {
            // Each read matches the write at the same position in writeToParcel. One skipped or
            // reordered read misaligns every field after it.
            this.resultCode = in.readString();
            this.resultMessage = in.readString();
            this.errorCode = in.readString();
            this.token = in.readString();
            // Any nonzero byte restores true, which matches the 1/0 written for each flag.
            this.isAutoLogin = in.readByte() != 0;
            this.isVerified = in.readByte() != 0;
            this.isBindPhone = in.readByte() != 0;
            this.passportId = in.readString();
            this.passportToken = in.readString();
            this.expireTime = in.readInt();
            this.serverTime = in.readInt();
            this.uid = in.readString();
            this.uname = in.readString();
            this.cookieQencry = in.readString();
            // readParcelable picks the CREATOR by the class name stored in the parcel and returns
            // null when null was written.
            this.vip = in.readParcelable(Vip.class.getClassLoader());
            this.tennisVip = in.readParcelable(TennisVip.class.getClassLoader());
            this.funVip = in.readParcelable(FunVip.class.getClassLoader());
            this.sportVip = in.readParcelable(FunVip.class.getClassLoader());
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.gender = in.readString();
            this.accountType = in.readString();
            // Read at the same position where writeToParcel placed it, between accountType and
            // sessionId.
            this.ugcInfo = in.readParcelable(UgcInfo.class.getClassLoader());
            this.sessionId = in.readString();
            this.birthday = in.readString();
            this.email = in.readString();
            this.mobile = in.readString();
            this.realName = in.readString();
            this.idCard = in.readString();
            this.address = in.readString();
            this.zipCode = in.readString();
            this.school = in.readString();
            this.company = in.readString();
            this.signature = in.readString();
            this.hobby = in.readString();
            this.website = in.readString();
            this.qq = in.readString();
            this.weibo = in.readString();
            this.wechat = in.readString();
            this.location = in.readString();
            this.homeTown = in.readString();
            this.industry = in.readString();
            this.education = in.readString();
            this.bio = in.readString();
            this.level = in.readInt();
        }

        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel source) {
                return new LoginResponse(source);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };
    }

    /**
     * Not Cloneable, so a cloned LoginResponse keeps pointing at the same UgcInfo instance.
     */
    public static class UgcInfo implements Parcelable {
        public String ugcId;
        public int ugcType;
        public int ugcStatus;
        public String ugcTitle;
        public int ugcSize;
        public int ugcDuration;
        /**
         * This default applies only to the no-arg constructor; the Parcel constructor replaces it
         * with the written value.
         */
        public String ugcVersion = "1";
        public int ugcWidth;
        public int ugcHeight;
        public String ugcUrl;
        public String ugcCover;
        public String ugcDesc;
        public int ugcCount;

        public UgcInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of writes defines the layout that the Parcel constructor below reads back
            // field by field.
            dest.writeString(this.ugcId);
            dest.writeInt(this.ugcType);
            dest.writeInt(this.ugcStatus);
            dest.writeString(this.ugcTitle);
            dest.writeInt(this.ugcSize);
            dest.writeInt(this.ugcDuration);
            dest.writeString(this.ugcVersion);
            dest.writeInt(this.ugcWidth);
            dest.writeInt(this.ugcHeight);
            dest.writeString(this.ugcUrl);
            dest.writeString(this.ugcCover);
            dest.writeString(this.ugcDesc);
            dest.writeInt(this.ugcCount);
        }

        protected UgcInfo(Parcel in) {
            this.ugcId = in.readString();
            this.ugcType = in.readInt();
            this.ugcStatus = in.readInt();
            this.ugcTitle = in.readString();
            this.ugcSize = in.readInt();
            this.ugcDuration = in.readInt();
            this.ugcVersion = in.readString();
            this.ugcWidth = in.readInt();
            this.ugcHeight = in.readInt();
            this.ugcUrl = in.readString();
            this.ugcCover = in.readString();
            this.ugcDesc = in.readString();
            this.ugcCount = in.readInt();
        }

        public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
            @Override
            public UgcInfo createFromParcel(Parcel source) {
                return new UgcInfo(source);
            }

            @Override
            public UgcInfo[] newArray(int size) {
                return new UgcInfo[size];
            }
        };
    }

    /**
     * Writes channel before extra and autoRenew, unlike the other three membership types, which
     * write channel last. A Vip parcel must therefore be read by Vip's own CREATOR.
     */
    public static class Vip extends VipInfo implements Parcelable, Cloneable{
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Vip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + payType + ", name=" + name + ", v_type=" + vType + ", type=" + type + ", deadline=" + deadline + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these twelve strings back in this exact order.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.channel);
            dest.writeString(this.extra);
            dest.writeString(this.autoRenew);
        }

        public Vip() {
        }

        protected Vip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.channel = in.readString();
            this.extra = in.readString();
            this.autoRenew = in.readString();
        }

        public static final Creator<Vip> CREATOR = new Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel source) {
                return new Vip(source);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };

        /**
         * Every field is a String, so the shallow copy from super.clone is already independent of
         * the original. If no copy comes back, the receiver itself is returned.
         */
        @Override
        public Vip clone() {
            Vip tmpVip = null;
            try {
                Object object = super.clone();
                if (object instanceof Vip) {
                    tmpVip = (Vip) object;
                }
            } catch (CloneNotSupportedException e) {
            }
            if (tmpVip == null) {
                return this;
            }
            return tmpVip;
        }
    }

    /**
     * Writes extra and autoRenew before channel. Its Parcel constructor follows that same order.
     */
    public static class TennisVip extends VipInfo implements Parcelable, Cloneable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "TennisVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + payType + ", name=" + name + ", v_type=" + vType + ", type=" + type + ", deadline=" + deadline + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Kept in step with the reads in TennisVip(Parcel): channel is written and read last.
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extra);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        public TennisVip() {
        }

        protected TennisVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extra = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        public static final Creator<TennisVip> CREATOR = new Creator<TennisVip>() {
            @Override
            public TennisVip createFromParcel(Parcel source) {
                return new TennisVip(source);
            }

            @Override
            public TennisVip[] newArray(int size) {
                return new TennisVip[size];
            }
        };

        /**
         * A shallow copy is sufficient because every field is a String. The receiver itself is
         * returned if super.clone yields nothing.
         */
        @Override
        public TennisVip clone() {
            TennisVip tmpVip = null;
            try {
                Object object = super.clone();
                if (object instanceof TennisVip) {
                    tmpVip = (TennisVip) object;
                }
            } catch (CloneNotSupportedException e) {
            }
            if (tmpVip == null) {
                return this;
            }
            return tmpVip;
        }
    }

    /**
     * Uses the same field order as TennisVip and SportVip, with channel last.
     */
    public static class FunVip extends VipInfo implements Parcelable, Cloneable{
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "FunVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + payType + ", name=" + name + ", v_type=" + vType + ", type=" + type + ", deadline=" + deadline + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes are paired one-for-one with the reads in FunVip(Parcel).
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extra);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        public FunVip() {
        }

        protected FunVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extra = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        public static final Creator<FunVip> CREATOR = new Creator<FunVip>() {
            @Override
            public FunVip createFromParcel(Parcel source) {
                return new FunVip(source);
            }

            @Override
            public FunVip[] newArray(int size) {
                return new FunVip[size];
            }
        };

        /**
         * Copies all twelve string fields through super.clone. It returns the receiver itself only
         * when no copy was produced.
         */
        @Override
        public FunVip clone() {
            FunVip funVip = null;
            try {
                Object object = super.clone();
                if (object instanceof FunVip) {
                    funVip = (FunVip) object;
                }
            } catch (CloneNotSupportedException e) {
            }
            if (funVip == null) {
                return this;
            }
            return funVip;
        }
    }

    /**
     * Uses the same field order as TennisVip and FunVip, with channel written and read last.
     */
    public static class SportVip extends VipInfo implements Parcelable, Cloneable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "SportVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + payType + ", name=" + name + ", v_type=" + vType + ", type=" + type + ", deadline=" + deadline + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes are paired one-for-one with the reads in SportVip(Parcel).
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.payType);
            dest.writeString(this.name);
            dest.writeString(this.vType);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.extra);
            dest.writeString(this.autoRenew);
            dest.writeString(this.channel);
        }

        public SportVip() {
        }

        protected SportVip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.payType = in.readString();
            this.name = in.readString();
            this.vType = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.extra = in.readString();
            this.autoRenew = in.readString();
            this.channel = in.readString();
        }

        public static final Creator<SportVip> CREATOR = new Creator<SportVip>() {
            @Override
            public SportVip createFromParcel(Parcel source) {
                return new SportVip(source);
            }

            @Override
            public SportVip[] newArray(int size) {
                return new SportVip[size];
            }
        };

        /**
         * Protected and declared to throw, yet the body catches CloneNotSupportedException itself.
         * LoginResponse.clone can call it because both sit in the same outer class, and that
         * caller wraps the call in a catch of Exception.
         */
        @Override
        protected SportVip clone() throws CloneNotSupportedException {
            SportVip sportVip = null;
            try {
                Object object = super.clone();
                if (object instanceof SportVip) {
                    sportVip = (SportVip) object;
                }
            } catch (CloneNotSupportedException e) {
            }
            if (sportVip == null) {
                return this;
            }
            return sportVip;
        }
    }
}
