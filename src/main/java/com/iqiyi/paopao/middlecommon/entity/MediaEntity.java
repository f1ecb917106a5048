/*
 * Describes one picture or media item and moves it between JSON, a Parcel, Java serialization and
 * clone. It holds remote and local locations, detail and list image URLs, type and shape codes,
 * pixel size, file id, clip area, save location and category. The JSON form covers only some
 * fields: category, mDynamicUrl, mPictureType, mPictureCategory and mPreviewLocationType never
 * enter or leave it. The Parcel form carries all sixteen fields. For picType, picShape, picWidth
 * and picHeight, -1 marks an unset value; getJSONObject leaves such keys out, and the JSON
 * constructor restores -1 when a key is absent.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.tool.debug.PPLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaEntity implements Parcelable, Serializable, Cloneable {
    /**
     * Fixes the serialization id so the JVM does not compute one from the shape of the class.
     */
    private static final long serialVersionUID = -6948582744844885778L;
    /**
     * Values for picType; nothing in this class checks that picType holds one of them.
     */
    public static final int PIC_TYPE_NORMAL = 0;
    public static final int PIC_TYPE_GIF = 1;
    public static final int PIC_TYPE_LONG = 2;

    /**
     * Values for picShape, which is stored as given without any check.
     */
    public static final int PIC_SHAPE_TYPE_NORMAL_H_A = 1;
    public static final int PIC_SHAPE_TYPE_NORMAL_H_B = 2;
    public static final int PIC_SHAPE_TYPE_NORMAL_V_A = 3;
    public static final int PIC_SHAPE_TYPE_NORMAL_V_B = 4;
    public static final int PIC_SHAPE_TYPE_LONG_H = 5;
    public static final int PIC_SHAPE_TYPE_LONG_V = 6;
    public static final int PIC_SHAPE_TYPE_GIF_H = 7;
    public static final int PIC_SHAPE_TYPE_GIF_V = 8;
    public static final int PIC_SHAPE_TYPE_16_9 = 9;

    public static final int PREVIEW_LOCATION_TYPE_SEARCH = 1;

    /**
     * -1 means unset, so a size that was never set survives a JSON round trip. For example,
     * picWidth -1 writes no key and reads back as -1.
     */
    private int picType = -1;
    private int picShape = -1;
    private int picWidth = -1;
    private int picHeight = -1;
    private int mPictureCategory = -1;

    public static final int PICTURE_CATEGORY_NORMAL = 0;
    public static final int PICTURE_CATEGORY_EMOJI = 1;
    public static final int PICTURE_CATEGORY_COMMENT = 2;

    /**
     * Public and outside the JSON form; only the Parcel and serialization carry it.
     */
    public int category;
    /**
     * 动态表情地址
     */
    public String mDynamicUrl;
    private String mPictureType;
    private String mediaUrl;
    private String mediaPath;
    private String detailPicUrl;
    /**
     * 列表页大图
     */
    private String listPicUrl;
    private String picFileId;
    private String mClipArea;
    /**
     * 预览地址来源（1--搜索结果页面）
     */

    private int mPreviewLocationType;

    /**
     * 保存地址
     */
    private String mSaveUrl;


    /**
     * The Android framework calls this to rebuild instances through the protected Parcel
     * constructor. LiveInfoEntity also reaches it through readParcelable.
     */
    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    public MediaEntity() {

    }

    /**
     * Reads the sixteen values in the order writeToParcel writes them; the two must change
     * together.
     */
    protected MediaEntity(Parcel in) {
        this.category = in.readInt();
        this.mDynamicUrl = in.readString();
        this.mPictureType = in.readString();
        this.mediaUrl = in.readString();
        this.mediaPath = in.readString();
        this.picType = in.readInt();
        this.picShape = in.readInt();
        this.detailPicUrl = in.readString();
        this.listPicUrl = in.readString();
        this.picWidth = in.readInt();
        this.picHeight = in.readInt();
        this.picFileId = in.readString();
        this.mClipArea = in.readString();
        this.mPictureCategory = in.readInt();
        this.mPreviewLocationType = in.readInt();
        this.mSaveUrl = in.readString();
    }

    /**
     * mediaUrl and localPath are optional: a missing key comes back as null, and the fields after
     * it are still read.
     */
    public MediaEntity(JSONObject obj) {
        try {
            // has() is checked first because getString would throw on a missing key, end the try
            // block and leave every later field unset.
            mediaUrl = obj.has("mediaUrl") ? obj.getString("mediaUrl") : null;
            mediaPath = obj.has("localPath") ? obj.getString("localPath") : null;
            picType = obj.optInt("picType", -1);
            picShape = obj.optInt("picShape", -1);
            // optString with a null fallback keeps a missing detailPicUrl or listPicUrl as null.
            detailPicUrl = obj.optString("detailPicUrl", null);
            listPicUrl = obj.optString("listPicUrl", null);
            picWidth = obj.optInt("picWidth", -1);
            picHeight = obj.optInt("picHeight", -1);
            // A missing picFileId becomes an empty string. So a null picFileId, which
            // getJSONObject drops, reads back as "" and not as null.
            picFileId = obj.optString("picFileId", "");
            // optString with no fallback also turns a missing clipArea or saveUrl into an empty
            // string.
            mClipArea = obj.optString("clipArea");
            mSaveUrl = obj.optString("saveUrl");
        } catch (JSONException e) {
            PPLog.d("MediaEntity.toString JSONException: "
                    + e.getMessage());
        }
    }

    public String getPictureType() {
        return mPictureType;
    }

    public void setPictureType(String pictureType) {
        this.mPictureType = pictureType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getPicShape() {
        return picShape;
    }

    public void setPicShape(int picShape) {
        this.picShape = picShape;
    }

    public String getDetailPicUrl() {
        return detailPicUrl;
    }

    public void setDetailPicUrl(String detailPicUrl) {
        this.detailPicUrl = detailPicUrl;
    }

    public String getListPicUrl() {
        return listPicUrl;
    }

    public void setListPicUrl(String listPicUrl) {
        this.listPicUrl = listPicUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
    }

    public String getClipArea() {
        return mClipArea;
    }

    public void setClipArea(String clipArea) {
        this.mClipArea = clipArea;
    }

    public String getSaveUrl() {
        return mSaveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.mSaveUrl = saveUrl;
    }

    /**
     * put removes the key when the value is null, so null strings such as mediaUrl or detailPicUrl
     * do not appear in the output. The constructor reads those back as null, except picFileId,
     * clipArea and saveUrl, which come back as empty strings.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = null;
        obj = new JSONObject();
        try {
            obj.put("mediaUrl", mediaUrl);
            obj.put("localPath", mediaPath);
            // Each of the four int fields is written only when set. For example, a picType of 1 is
            // emitted, while -1 leaves the key out.
            if (picType != -1) {
                obj.put("picType", picType);
            }
            if (picShape != -1) {
                obj.put("picShape", picShape);
            }
            obj.put("detailPicUrl", detailPicUrl);
            obj.put("listPicUrl", listPicUrl);
            if (picWidth != -1) {
                obj.put("picWidth", picWidth);
            }
            if (picHeight != -1) {
                obj.put("picHeight", picHeight);
            }
            obj.put("picFileId", picFileId);
            obj.put("clipArea", mClipArea);
            obj.put("saveUrl", mSaveUrl);
        } catch (JSONException e) {
            // Errors are only logged; the object filled so far is still returned, never null.
            PPLog.d("MediaEntity.toString JSONException: "
                    + e.getMessage());
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match MediaEntity(Parcel) position by position, since the Parcel stores
        // no names.
        dest.writeInt(this.category);
        dest.writeString(this.mDynamicUrl);
        dest.writeString(this.mPictureType);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.mediaPath);
        dest.writeInt(this.picType);
        dest.writeInt(this.picShape);
        dest.writeString(this.detailPicUrl);
        dest.writeString(this.listPicUrl);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeString(this.picFileId);
        dest.writeString(this.mClipArea);
        dest.writeInt(this.mPictureCategory);
        dest.writeInt(this.mPreviewLocationType);
        dest.writeString(this.mSaveUrl);
    }

    /**
     * Debug text with each field on its own line; category, mDynamicUrl and mSaveUrl are left out.
     */
    @Override
    public String toString() {
        return "MediaEntity{" +
                "\n" + ", mPictureType=" + mPictureType +
                "\n" + ", picType=" + picType +
                "\n" + ", picShape=" + picShape +
                "\n" + ", picWidth=" + picWidth +
                "\n" + ", picHeight=" + picHeight +
                "\n" + "mediaUrl='" + mediaUrl +
                "\n" + ", mediaPath='" + mediaPath +
                "\n" + ", detailPicUrl='" + detailPicUrl +
                "\n" + ", listPicUrl='" + listPicUrl +
                "\n" + ", picFileId='" + picFileId +
                "\n" + ", mClipArea='" + mClipArea +
                "\n" + ", mPictureCategory='" + mPictureCategory +
                "\n" + ", mPreviewLocationType='" + mPreviewLocationType +
                "\n" + '}';
    }

    public int getPictureCategory() {
        return mPictureCategory;
    }

    public void setPictureCategory(int pictureCategory) {
        this.mPictureCategory = pictureCategory;
    }

    public void setPreviewLocationType(int type){
        this.mPreviewLocationType=type;
    }
    public int getPreviewLocationType(){
        return mPreviewLocationType;
    }

    /**
     * Object.clone copies every field. All fields are primitives or immutable Strings, so the copy
     * shares no mutable state with the original. Declaring Cloneable keeps super.clone from
     * throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Equals the initial value of mPictureCategory, so a new entity already holds this category.
     */
    public static final int FEED_PICTURE_CATEGORY_NO_GIF = -1;
}
