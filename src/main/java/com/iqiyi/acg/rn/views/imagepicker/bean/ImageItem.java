/*
 * Holds the metadata of one image file. Two items are equal when their path and creation time
 * match, the hash uses creation time alone, and toString prints the item as a JSON object.
 */
package com.iqiyi.acg.rn.views.imagepicker.bean;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem implements Serializable {
    public String name;             //文件名
    public String path;             //文件路径
    public long size;               //文件大小
    public int width;               //图片的宽度
    public int height;              //图片的高度
    public String mimeType;         //图片的类型
    public long addTime;            //创建时间
    public int degree;              //旋转角度

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            // Paths match ignoring case, so "/a/B.jpg" and "/a/b.jpg" with the same addTime are
            // equal; this item's path must be non-null.
            return this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of addTime are kept; equal items share addTime, so they also share
        // a hash.
        return (int) this.addTime;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("path", path);
            obj.put("size", size);
            obj.put("width", width);
            obj.put("height", height);
            obj.put("mimeType", mimeType);
            obj.put("addTime", addTime);
        } catch (JSONException e) {
            LogUtils.printStackTrace(e);
        }
        return obj.toString();
    }
}
