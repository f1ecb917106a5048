/*
 * Holds the title, URL and default-title flag that a web page screen is opened with, and carries
 * them through an Intent as a Parcelable.
 */
package com.iqiyi.basepay.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWebConfiguration implements Parcelable {

    public String title = "";
    public String url = "";
    public boolean showDefaultTitle = false;

    /**
     * Reads in the same order writeToParcel writes: title, url, then the flag as an int. Changing
     * one order without the other swaps or corrupts the fields.
     */
    public PayWebConfiguration(Parcel in) {
        title = in.readString();
        url = in.readString();
        showDefaultTitle = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // The flag goes out as 1 or 0 because the reading constructor maps only 1 back to true.
        dest.writeInt(showDefaultTitle ? 1 : 0);
    }

    /**
     * Android looks up CREATOR to rebuild instances; its two helper methods only forward to the
     * Parcel constructor and a plain array allocation.
     */
    public static final Creator<PayWebConfiguration> CREATOR = new Creator<PayWebConfiguration>() {
        @Override
        public PayWebConfiguration createFromParcel(Parcel source) {
            return parseConfiguration(source);
        }

        @Override
        public PayWebConfiguration[] newArray(int size) {
            return newConfigurationArray(size);
        }

        public PayWebConfiguration parseConfiguration(Parcel parcel) {
            return new PayWebConfiguration(parcel);
        }

        public PayWebConfiguration[] newConfigurationArray(int Size) {
            return new PayWebConfiguration[Size];
        }
    };
}
