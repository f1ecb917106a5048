/*
 * Carries the title, URL and two display flags for PayWebViewActivity through an Intent as a
 * Parcelable. Builder collects values with the same defaults as the fields and passes them to the
 * four-argument constructor. The Parcel constructor reads back what writeToParcel wrote.
 */
package org.velreren.android.video.pay.views.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWebConfiguration implements Parcelable {

    public String mTitleStr = "";
    public String mUrlStr = "";
    public boolean mCanShare = false;
    public boolean mUseDefaultTitle = true;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * must change both methods.
     */
    public PayWebConfiguration(Parcel source) {
        mTitleStr = source.readString();
        mUrlStr = source.readString();
        // Booleans travel as ints, 1 for true and 0 for false; any other value reads as false.
        mCanShare = source.readInt() == 1;
        mUseDefaultTitle = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitleStr);
        dest.writeString(mUrlStr);
        dest.writeInt(mCanShare ? 1 : 0);
        dest.writeInt(mUseDefaultTitle ? 1 : 0);
    }

    /**
     * Parcelable requires this creator so the platform can rebuild the object on the receiving
     * side.
     */
    public static final Parcelable.Creator<PayWebConfiguration> CREATOR = new Parcelable.Creator<PayWebConfiguration>() {
        public PayWebConfiguration createFromParcel(Parcel source) {
            return new PayWebConfiguration(source);
        }

        public PayWebConfiguration[] newArray(int size) {
            return new PayWebConfiguration[size];
        }
    };

    public PayWebConfiguration(String titleStr, String urlStr, boolean canShare, boolean useDefaultTitle) {
        mTitleStr = titleStr;
        mUrlStr = urlStr;
        mCanShare = canShare;
        mUseDefaultTitle = useDefaultTitle;
    }

    /**
     * PayWebConfiguration Builder
     */
    public static class Builder{
        private String mTitleStr = "";
        private String mUrlStr = "";
        private boolean mCanShare = false;
        private boolean mUseDefaultTitle = true;

        public Builder () {
        }

        public Builder setTitleStr(String titleStr) {
            this.mTitleStr = titleStr;
            return this;
        }

        public Builder setUrlStr(String urlStr) {
            this.mUrlStr = urlStr;
            return this;
        }

        public Builder setCanShare(boolean canShare) {
            this.mCanShare = canShare;
            return this;
        }

        public Builder setUseDefaultTitle(boolean useDefaultTitle) {
            this.mUseDefaultTitle = useDefaultTitle;
            return this;
        }

        public PayWebConfiguration build() {
            return new PayWebConfiguration(this.mTitleStr, this.mUrlStr, this.mCanShare, this.mUseDefaultTitle);
        }
    }
}
