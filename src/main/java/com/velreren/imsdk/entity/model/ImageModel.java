/*
 * Describes an image message body: remote URL, checksum, extension, byte size, original name,
 * pixel dimensions, thumbnail and local file path. ModelJsonCodec fills it from a JSON object
 * keyed by the PARAM_KEY_SUB constants and writes it back with the same keys. The Parcel methods
 * carry the nine fields between components in a fixed order.
 */
package com.velreren.imsdk.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片消息体
 *
 */
public class ImageModel extends BaseModel implements Serializable, Parcelable {

    /**
     * Both directions of ModelJsonCodec use these keys, so renaming one changes the wire format
     * for parsing and serializing alike.
     */
    public static final String PARAM_KEY_SUB_W = "w"; // 图片宽度
    public static final String PARAM_KEY_SUB_H = "h"; // 图片高度
    public static final String PARAM_KEY_SUB_NAME = "name"; // 图片原名称：abc.jpg
    public static final String PARAM_KEY_SUB_MD5 = "md5"; // 图片MD5
    public static final String PARAM_KEY_SUB_URL = "url"; // 图片远程路径
    public static final String PARAM_KEY_SUB_SIZE = "size"; // 图片大小
    public static final String PARAM_KEY_SUB_THUMBNAIL = "thumbnail"; // 原图缩略图
    public static final String PARAM_KEY_SUB_EXT = "ext"; // 图片扩展名
    public static final String PARAM_KEY_SUB_FILEPATH = "filepath"; // 原图本地路径

    /**
     * The codec fills these fields with optString, optInt and optLong. A key missing from the JSON
     * therefore yields an empty string or 0, never null.
     */
    private String url; // 图片远程路径
    private String md5;
    private String extension;
    private long size;
    private String name;
    private int width;
    private int height;
    private String thumbPath;
    private String filePath;

    public ImageModel() {

    }

    @Override
    public String getUrl() {
        return url;
    }


    public String getExtension() {
        return extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "ImageModel{" +
                ", url=" + url +
                ", md5=" + md5 +
                ", extension=" + extension +
                ", size=" + size +
                ", name=" + name +
                ", width=" + width +
                ", height=" + height +
                ", thumbPath=" + thumbPath +
                ", filePath=" + filePath +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is url, md5, extension, size, name, width, height, thumbPath, filePath,
        // and the Parcel constructor reads in the same sequence. Swapping two strings would
        // silently exchange their values, and a mismatch of kinds would misread every field after
        // it.
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.extension);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.thumbPath);
        dest.writeString(this.filePath);
    }

    /**
     * Meant only for CREATOR with a Parcel produced by writeToParcel, since it reads each field by
     * position.
     */
    public ImageModel(Parcel in) {
        this.url = in.readString();
        this.md5 = in.readString();
        this.extension = in.readString();
        this.size = in.readLong();
        this.name = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbPath = in.readString();
        this.filePath = in.readString();
    }

    /**
     * Required by Parcelable. newArray lets the framework allocate typed arrays when it reads
     * lists of images.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
