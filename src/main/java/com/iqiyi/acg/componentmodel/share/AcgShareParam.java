/*
 * Carries the content of one share, such as title, description, link, image URL and bytes, tags
 * and two boolean flags, and passes it between Android components as a Parcelable. Callers chain
 * Builder setters and call build(), which hands the builder to the public constructor; the system
 * rebuilds an instance through CREATOR, which calls the Parcel constructor. writeToParcel and the
 * Parcel constructor must keep one field order, since the Parcel holds values without names.
 * Getters expose title, description, URL and image URL.
 */
package com.iqiyi.acg.componentmodel.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcgShareParam implements Parcelable {
    // 分享子平台
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharePlatfrom {
    }

    // 分享内容型
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }
    // 分享结果
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareResult {
    }
    /**
     * ShareHandler, ShareExtra and ShareCallback are empty interfaces that serve as Builder field
     * types.
     */
    public interface ShareHandler {

    }

    public interface ShareExtra {

    }

    public interface ShareCallback {
    }

    /**
     * Required by Parcelable: createFromParcel hands the Parcel to the protected constructor, and
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<AcgShareParam> CREATOR = new Creator<AcgShareParam>() {
        @Override
        public AcgShareParam createFromParcel(Parcel in) {
            return new AcgShareParam(in);
        }

        @Override
        public AcgShareParam[] newArray(int size) {
            return new AcgShareParam[size];
        }
    };

    private String description;
    private String imgUrl;
    private String title;
    private String url;
    private String shareType;

    /*各分享平台自定义文字*/
    private String qqText;
    private String qzoneText;
    private String weiboText;
    private String wechatText;
    private String wechatMomentsText;
    private String weiboImgUrl;
    private String copyLinkText;

    private String miniProgramPath;
    private String shareSource;
    private String extraInfo;
    private Bundle extras;

    private String platformId;
    private byte[] imageData;
    private String shareUrlSuffix;
    private String shareChannel;
    private String shareTag;
    private String shareExtra;

    private boolean showToast;
    private boolean showDialog;

    /**
     * Initialized here so the Parcel constructor's readStringList has a non-null list to fill;
     * field initializers run before that constructor body.
     */
    private List<String> tags = new ArrayList<>();

    /**
     * Reads fields in the exact order writeToParcel writes them; swapping any two reads would put
     * values into the wrong fields or misread the rest of the stream.
     */
    protected AcgShareParam(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        shareType = in.readString();
        qqText = in.readString();
        qzoneText = in.readString();
        weiboText = in.readString();
        wechatText = in.readString();
        wechatMomentsText = in.readString();
        weiboImgUrl = in.readString();
        copyLinkText = in.readString();
        miniProgramPath = in.readString();
        shareSource = in.readString();
        extraInfo = in.readString();
        // Passing this class's loader lets the Bundle unmarshal any custom Parcelable values it
        // holds when they are later read.
        extras = in.readBundle(AcgShareParam.class.getClassLoader());
        // Yields null when a null array was written, since writeByteArray marks null with a length
        // of -1.
        imageData = in.createByteArray();
        platformId = in.readString();
        in.readStringList(tags);
        shareUrlSuffix = in.readString();
        shareChannel = in.readString();
        shareTag = in.readString();
        shareExtra = in.readString();
        // Booleans travel as ints: only an exact 1 reads back true, matching the 1 or 0 written in
        // writeToParcel.
        showToast = (in.readInt() == 1);
        showDialog = (in.readInt() == 1);
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only setter on this class, so shareType is the only field that can change after
     * construction.
     */
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public AcgShareParam(Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.url = builder.url;
        this.imgUrl = builder.imgUrl;
        this.shareType = builder.shareType;
        this.qqText = builder.qqText;
        this.qzoneText = builder.qzoneText;
        this.weiboText = builder.weiboText;
        this.wechatText = builder.wechatText;
        this.wechatMomentsText = builder.wechatMomentsText;
        this.weiboImgUrl = builder.weiboImgUrl;
        this.copyLinkText = builder.copyLinkText;
        this.miniProgramPath = builder.miniProgramPath;
        this.platformId = builder.platformId;
        // Shares the builder's list object rather than copying it, so addTags on the same builder
        // after build also changes this instance's tags.
        this.tags = builder.tags;

        // the builder's extra, handler and callback are read but not kept
        ShareExtra extra = builder.shareExtra;
        ShareHandler handler = builder.shareHandler;
        ShareCallback callback = builder.shareCallback;
        this.extraInfo = builder.extraInfo;
        this.extras = builder.extras;
        this.shareSource = builder.shareSource;
        this.showToast = builder.showToast;
        this.showDialog = builder.showDialog;
    }

    @Override
    public String toString() {
        // String.format with %s prints a null field as the text null; the remaining fields are
        // left out.
        return String.format("AcgShareParam---->: title: %s, description: %s, ShareType: %s, url:%s, imgUrl:%s",
                title, description, shareType, url, imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(shareType);
        dest.writeString(qqText);
        dest.writeString(qzoneText);
        dest.writeString(weiboText);
        dest.writeString(wechatText);
        dest.writeString(wechatMomentsText);
        dest.writeString(weiboImgUrl);
        dest.writeString(copyLinkText);
        dest.writeString(miniProgramPath);
        dest.writeString(shareSource);
        dest.writeString(extraInfo);
        // writeBundle accepts a null Bundle, which readBundle then returns as null.
        dest.writeBundle(extras);
        dest.writeByteArray(imageData);
        dest.writeString(platformId);
        dest.writeStringList(tags);
        dest.writeString(shareUrlSuffix);
        dest.writeString(shareChannel);
        dest.writeString(shareTag);
        dest.writeString(shareExtra);
        dest.writeInt(showToast ? 1 : 0);
        dest.writeInt(showDialog ? 1 : 0);
    }

    /**
     * Each setter stores one value and returns the same builder, so calls chain; one builder can
     * call build() more than once, and those instances all share its tags list.
     */
    public static final class Builder {
        private String title;
        private String description;
        private String url;
        private String imgUrl;
        private String shareType;
        private String shareSource;

        /* 各分享平台自定义文字 */
        private String qqText;
        private String qzoneText;
        private String weiboText;
        private String wechatText;
        private String wechatMomentsText;
        private String weiboImgUrl;
        private String copyLinkText;

        private String miniProgramPath;
        private String platformId;
        private String extraInfo;
        private Bundle extras;

        private boolean showToast;
        private boolean showDialog;

        private List<String> tags = new ArrayList<>();

        private ShareExtra shareExtra;
        private ShareHandler shareHandler;
        private ShareCallback shareCallback;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        /**
         * Appends to any tags added before, keeping duplicates and order; with no arguments it
         * adds nothing, and an explicit null array throws NullPointerException from Arrays.asList.
         */
        public Builder addTags(String ... tags) {
            this.tags.addAll(Arrays.asList(tags));
            return this;
        }

        /**
         * Last call wins; passing null clears the stored callback.
         */
        public Builder setCallback(ShareCallback callback) {
            shareCallback = callback;
            return this;
        }

        public AcgShareParam build() {
            return new AcgShareParam(this);
        }
    }


}
