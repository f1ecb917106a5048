package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to authorize another app or page with the signed-in account: what to do (action:
 * 1 open a url, 3 hand an auth code to an app, ...), its data (url or package), the caller's token
 * and agent type, and what the confirm page shows (title, icon, tip).
 */
public class AuthorizationCall implements Parcelable {
    public int action;
    public String token;
    public String data;
    public String agentType;
    public String title;
    public String iconUrl;
    public String tipMessage;
    public boolean needAuthConfirm;
    public boolean needCheckIqiyiAuth;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        action = in.readInt();
        token = in.readString();
        data = in.readString();
        agentType = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        tipMessage = in.readString();
        needAuthConfirm = in.readInt() == 1;
        needCheckIqiyiAuth = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(token);
        dest.writeString(data);
        dest.writeString(agentType);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(tipMessage);
        dest.writeInt(needAuthConfirm ? 1 : 0);
        dest.writeInt(needCheckIqiyiAuth ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel source) {
            return new AuthorizationCall(source);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
