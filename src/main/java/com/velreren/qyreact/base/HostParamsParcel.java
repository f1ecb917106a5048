package com.velreren.qyreact.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.qyreact.utils.BundleInfo;

/**
 * What a React Native view or screen starts with: the business id (its host and switch), the
 * bundle ("assets://..." or "file://..."; empty: the latest downloaded or the asset bundle of the
 * business), where to fetch it (bundleUrl), an inline script (jsString), the component to start,
 * its launch options, the bundle's version and whether the debug server is used.
 */
public class HostParamsParcel implements Parcelable {
    public String bizId;
    public String bundlePath;
    public boolean debugMode;
    public String componentName;
    public Bundle launchOptions;
    public String bundleUrl;
    public String jsString;
    public long bundleVersion;

    public HostParamsParcel() {
    }

    protected HostParamsParcel(Parcel in) {
        bizId = in.readString();
        bundlePath = in.readString();
        debugMode = in.readByte() != 0;
        componentName = in.readString();
        launchOptions = in.readBundle(getClass().getClassLoader());
        bundleUrl = in.readString();
        jsString = in.readString();
        bundleVersion = in.readLong();
    }

    public String getBizId() {
        return bizId;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    public void setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getJsString() {
        return jsString;
    }

    public long getBundleVersion() {
        return bundleVersion;
    }

    /** Takes the version of the bundle the page runs (none: the version stays). */
    public void setBundleInfo(BundleInfo bundleInfo) {
        if (bundleInfo != null) {
            bundleVersion = bundleInfo.getBundleVersion();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizId);
        dest.writeString(bundlePath);
        dest.writeByte((byte) (debugMode ? 1 : 0));
        dest.writeString(componentName);
        dest.writeBundle(launchOptions);
        dest.writeString(bundleUrl);
        dest.writeString(jsString);
        dest.writeLong(bundleVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HostParamsParcel> CREATOR = new Creator<HostParamsParcel>() {
        @Override
        public HostParamsParcel createFromParcel(Parcel in) {
            return new HostParamsParcel(in);
        }

        @Override
        public HostParamsParcel[] newArray(int size) {
            return new HostParamsParcel[size];
        }
    };

    public static class Builder {
        private final HostParamsParcel params = new HostParamsParcel();

        public Builder bizId(String bizId) {
            params.bizId = bizId;
            return this;
        }

        public Builder bundlePath(String bundlePath) {
            params.bundlePath = bundlePath;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            params.debugMode = debugMode;
            return this;
        }

        public Builder componentName(String componentName) {
            params.componentName = componentName;
            return this;
        }

        public Builder launchOptions(Bundle launchOptions) {
            params.launchOptions = launchOptions;
            return this;
        }

        public Builder bundleUrl(String bundleUrl) {
            params.bundleUrl = bundleUrl;
            return this;
        }

        public Builder jsString(String jsString) {
            params.jsString = jsString;
            return this;
        }

        public Builder bundleVersion(long bundleVersion) {
            params.bundleVersion = bundleVersion;
            return this;
        }

        public HostParamsParcel build() {
            return params;
        }
    }
}
