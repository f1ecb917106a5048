/*
 * Parcelable config bean carrying a single string that Gson fills from the cwVersion key and that
 * is passed between Android components through a Parcel.
 */
package com.velreren.zt.live.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 全局配置
 * 例：CW的版本
 */
public class GlobalConfig implements Parcelable {

    @SerializedName("cwVersion")
    private String cwVersion;

    public String getCwVersion() {
        return cwVersion;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor reads fields back in this same order, so any added field must be
        // written and read at matching positions.
        dest.writeString(cwVersion);
    }

    public GlobalConfig() {
    }

    protected GlobalConfig(@NonNull Parcel in) {
        this.cwVersion = in.readString();
    }

    /**
     * The Android runtime uses this to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<GlobalConfig> CREATOR = new Creator<GlobalConfig>() {
        @NonNull
        @Override
        public GlobalConfig createFromParcel(@NonNull Parcel source) {
            return new GlobalConfig(source);
        }

        @NonNull
        @Override
        public GlobalConfig[] newArray(int size) {
            return new GlobalConfig[size];
        }
    };
}
