package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user: status, account fields kept beside the login reply, and the login reply
 * (LoginResponse) with its vip tiers.
 */
public class UserInfo implements Parcelable {

    public enum USER_STATUS {
        LOGOUT, LOGIN
    }

    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse loginResponse;
    private String userAccount;
    private String areaCode;
    private String userPhoneNum;
    private String userEmail;
    private String lastIcon;
    private String auth;
    private int loginType;
    private int dbDataVersion;
    private int currentDayDownloadCount;
    public Map<String, SNSBindInfo> mBindMap;

    public UserInfo() {
    }

    /**
     * Copies the fields; the login reply object is shared.
     */
    public UserInfo(UserInfo other) {
        if (other == null) {
            return;
        }
        userStatus = other.userStatus;
        loginResponse = other.loginResponse;
        userAccount = other.userAccount;
        areaCode = other.areaCode;
        userPhoneNum = other.userPhoneNum;
        userEmail = other.userEmail;
        lastIcon = other.lastIcon;
        auth = other.auth;
        loginType = other.loginType;
        dbDataVersion = other.dbDataVersion;
        currentDayDownloadCount = other.currentDayDownloadCount;
        mBindMap = other.mBindMap;
    }

    protected UserInfo(Parcel in) {
        int status = in.readInt();
        userStatus = status >= 0 && status < USER_STATUS.values().length ? USER_STATUS.values()[status] : USER_STATUS.LOGOUT;
        loginResponse = (LoginResponse) in.readSerializable();
        userAccount = in.readString();
        areaCode = in.readString();
        userPhoneNum = in.readString();
        userEmail = in.readString();
        lastIcon = in.readString();
        auth = in.readString();
        loginType = in.readInt();
        dbDataVersion = in.readInt();
        currentDayDownloadCount = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userStatus == null ? 0 : userStatus.ordinal());
        dest.writeSerializable(loginResponse);
        dest.writeString(userAccount);
        dest.writeString(areaCode);
        dest.writeString(userPhoneNum);
        dest.writeString(userEmail);
        dest.writeString(lastIcon);
        dest.writeString(auth);
        dest.writeInt(loginType);
        dest.writeInt(dbDataVersion);
        dest.writeInt(currentDayDownloadCount);
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(USER_STATUS userStatus) {
        this.userStatus = userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getLastIcon() {
        return lastIcon;
    }

    public void setLastIcon(String lastIcon) {
        this.lastIcon = lastIcon;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getDbDataVersion() {
        return dbDataVersion;
    }

    public void setDbDataVersion(int dbDataVersion) {
        this.dbDataVersion = dbDataVersion;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    @Override
    public String toString() {
        return "UserInfo{status=" + userStatus + ", account=" + userAccount + ", response=" + loginResponse + "}";
    }

    /**
     * The passport login reply: the user's fields, the authcookie and the vip tiers.
     */
    public static class LoginResponse implements Serializable, Cloneable {
        public String code;
        public String msg;
        private String userId;
        private String encUid;
        public String uname;
        public String icon;
        public String phone;
        public String area_code;
        public String email;
        public String gender;
        public String birthday;
        public String self_intro;
        public String province;
        public String city;
        public String real_name;
        public String work;
        public String edu;
        public String industry;
        public String activated;
        public String accountType;
        public String accountStatus;
        public String phoneStatus;
        public long jointime;
        public String cookie_qencry;
        public String token;
        public String ptid;
        public String agenttype;
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String pendantInfo;
        public int ugcLiveRecord;
        public String sportUid;
        public String sportAuthCookie;
        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean newDeviceBindPhone;
        public boolean need_up_msg;
        public boolean recommend_qrcode;
        public String master_device;
        public int isNeedCode;
        public int imgtype;
        public int insecure_account;
        public boolean isDegrade;
        public String data;
        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        public List<VipListBean> mVipList = new CopyOnWriteArrayList<>();

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEncUid() {
            return encUid;
        }

        public void setEncUid(String encUid) {
            this.encUid = encUid;
        }

        @Override
        public LoginResponse clone() {
            try {
                LoginResponse copy = (LoginResponse) super.clone();
                copy.mVipList = new CopyOnWriteArrayList<>(mVipList == null ? new CopyOnWriteArrayList<VipListBean>() : mVipList);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public String toString() {
            return "LoginResponse{code=" + code + ", uid=" + userId + ", uname=" + uname + "}";
        }
    }

    /**
     * One entry of the reply's vip_list.
     */
    public static class VipListBean extends VipInfo {
        public String msg;
        public String paidSign;
        public String yearExpire;
        public long longestDeadline;
        /** The entry's validity (its deadline in ms) as the server sends it. */
        public long validity;
        public String superscript;
    }

    /**
     * The fields every vip tier has.
     */
    public static class VipInfo implements Serializable {
        public String code;
        public String level;
        public String status;
        public String payType;
        public String extraInfo;
        public String vipType;
        public String type;
        public String deadline;
        public String surplus;
        public String remark;
        public String autoRenew;
        public String v_type;
        public String expireTime;
        /** "1" when the server marks the tier valid. */
        public String validFlag;
        public String vipLevel;

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{vipType=" + vipType + ", level=" + level + ", status=" + status
                    + ", deadline=" + deadline + "}";
        }
    }

    public static class Vip extends VipInfo {
    }

    public static class TennisVip extends VipInfo {
    }

    public static class FunVip extends VipInfo {
    }

    public static class SportVip extends VipInfo {
    }
}
