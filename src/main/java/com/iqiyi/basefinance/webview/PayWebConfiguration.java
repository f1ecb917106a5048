/*
 * Carries a payment web page's title, URL and default-title flag between Android components as a
 * Parcelable, built through the fluent Builder or rebuilt from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must keep the same field order: title, url, then the
 * flag as an int.
 */
package com.iqiyi.basefinance.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWebConfiguration implements Parcelable {
    public String title = "";
    public String url = "";
    public boolean useDefaultTitle;

    public PayWebConfiguration(String title, String url, boolean useDefaultTitle) {
        this.title = title;
        this.url = url;
        this.useDefaultTitle = useDefaultTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // The flag is written as 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(useDefaultTitle ? 1 : 0);
    }

    public static final Parcelable.Creator<PayWebConfiguration> CREATOR = new Parcelable.Creator<PayWebConfiguration>() {
        @Override
        public PayWebConfiguration createFromParcel(Parcel source) {
            return new PayWebConfiguration(source);
        }

        @Override
        public PayWebConfiguration[] newArray(int size) {
            return new PayWebConfiguration[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so reordering either side alone
     * would swap title and url.
     */
    public PayWebConfiguration(Parcel source) {
        title = source.readString();
        url = source.readString();
        useDefaultTitle = source.readInt() == 1 ? true : false;
    }

    public static class Builder {
        private String title = "";
        private String url = "";
        /**
         * Defaults to true, so a configuration built without setUseDefaultTitle shows the built-in
         * title when no title is given.
         */
        private boolean useDefaultTitle = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUseDefaultTitle(boolean useDefaultTitle) {
            this.useDefaultTitle = useDefaultTitle;
            return this;
        }

        public PayWebConfiguration build() {
            return new PayWebConfiguration(title, url, useDefaultTitle);
        }
    }
}
