/*
 * Describes one picked media entry, either an image or a video as set by sourceType. It carries
 * file details, thumbnail data, rotation and paths for AI cutout results. Path lookups fall back
 * in order: a stickied path, then the AI filtered path, then the plain path. Equality uses the
 * path, ignoring case, together with addTime. hashCode uses addTime alone, so equal items always
 * hash alike. resetImageIds gives fresh uniqueId values to folder entries whose imageId also
 * appears in a source list.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片信息的实体类
 */
public class ImageItem implements Serializable {

    public static final int SOURCE_TYPE_IMAGE = 0;
    public static final int SOURCE_TYPE_VIDEO = 1;

    public long    addTime;        //图片的添加时间
    public String  mimeType;       //图片mime type
    public String  path;           //图片的路径
    public String  name;           //图片的名字
    public int     width;          //图片的宽度
    public int     height;         //图片的高度
    public long    size;           //图片的大小
    public long    imageId;        //图片id
    public String  thumbPath;      //缩略图的路径
    public String  cover;          //缩略图的路径
    public int     thumbWidth;     //缩略图的宽度
    public int     thumbHeight;    //缩略图的高度
    public int     degree;         //旋转角度
    public String  rotation;       //旋转角度

    public int     style;

    public String  fileKey;

    public String  aiFilterPath;     // AI抠图效果路径
    public String  aiFilterZip;      // AI抠图结果对应的下载地址

    public String uniqueId;
    /**
     * Private and read only through getStickiedPath, so callers never see it as an empty value;
     * they get a fallback path instead.
     */
    private String  mStickiedPath;    //ai抠图后的拼接图片路径

    //不可移除标记,不参与序列化
    public transient boolean unRemovable;

    /**
     * 图片image type 0 图片  1 视频
     */
    public int sourceType = SOURCE_TYPE_IMAGE;
    public float faceFocusX;
    public float faceFocusY;


    /**
     * 视频 长度
     */
    public long duration;


    /**
     * Returns without change if either list is null or empty, and skips null entries. Each folder
     * item matching any src item by imageId gets a new uniqueId. For example, imageId 42 becomes
     * "42_" followed by System.nanoTime(). The inner loop breaks on the first match, so each
     * folder item is stamped at most once per call.
     */
    public static void resetImageIds(List<ImageItem> src, List<ImageItem> folder) {

        if (CollectionUtils.isEmpty(src) || CollectionUtils.isEmpty(folder)) {
            return;
        }

        for (ImageItem folderItem : folder) {
            if (folderItem == null)
                continue;

            for (ImageItem srcItem : src) {
                if (srcItem == null)
                    continue;

                if (srcItem.imageId == folderItem.imageId) {
                    folderItem.uniqueId = folderItem.imageId + "_" + System.nanoTime();
                    break;
                }

            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // this.path must be non-null here, or equalsIgnoreCase throws. Anything that is not an
        // ImageItem falls to Object.equals and can only match itself.
        if (obj instanceof ImageItem) {
            ImageItem item = (ImageItem) obj;
            return this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
        }
        return super.equals(obj);
    }

    /**
     * 是否为图片
     */
    public boolean isImage() {
        return sourceType == SOURCE_TYPE_IMAGE;
    }

    /**
     * Returns aiFilterPath when it is non-empty, otherwise path.
     */
    public String getAIFilteredPath() {
        return (TextUtils.isEmpty(aiFilterPath)) ? path : aiFilterPath;
    }

    /**
     * 获取贴纸图片路径，AI抠图合成路径优先
     */
    public String getStickiedPath() {
        return getStickiedPath(true);
    }

    /**
     * With useAIStickier false, the AI filtered path is skipped and an empty mStickiedPath falls
     * straight back to path.
     */
    public String getStickiedPath(boolean useAIStickier) {
        if (useAIStickier) {
            return (TextUtils.isEmpty(mStickiedPath)) ? getAIFilteredPath() : mStickiedPath;
        } else {
            return (TextUtils.isEmpty(mStickiedPath)) ? path : mStickiedPath;
        }
    }

    public void setStickiedPath(String mStickiedPath) {
        this.mStickiedPath = mStickiedPath;
    }

    /**
     * Returns 1 when the width, after applying a 90 or 270 rotation, is greater than the height,
     * otherwise 0, so a square image gives 0.
     */
    public int getImageItemDirection() {
        int tempWidth = width;
        int tempHeight = height;

        // Only the exact strings "90" and "270" swap the sides; the int degree field is not
        // consulted. For example, width 1080, height 1920 and rotation "90" give 1920 against
        // 1080, so the result is 1.
        if (TextUtils.equals(rotation, "90") || TextUtils.equals(rotation, "270")) {
            tempWidth = height;
            tempHeight = width;
        }

        if (tempWidth > tempHeight) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public String toString() {

        // Writes seven fields as JSON. With Android's JSONObject, a null name, path or mimeType
        // leaves that key out of the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("path", path);
            jsonObject.put("size", size);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("mimeType", mimeType);
            jsonObject.put("addTime", addTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Keeps only the low 32 bits of addTime, so for example 4294967297 hashes to 1.
     */
    @Override
    public int hashCode() {
        return (int) addTime;
    }
}
