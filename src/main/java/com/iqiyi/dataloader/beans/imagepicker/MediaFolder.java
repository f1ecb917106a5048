/*
 * Describes a media folder, with its name, path, cover item and the images it holds. Two folders
 * are equal when both path and name match, ignoring case.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片文件夹实体类
 */
public class MediaFolder implements Serializable {

    public String name;      //当前文件夹的名字
    public String path;      //当前文件夹的路径
    public ImageItem cover;      //封面 ImageBean
    public ArrayList<ImageItem> images;   //当前的文件夹下的所有图片集合

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaFolder) {
            MediaFolder folder = (MediaFolder) obj;
            // this.path and this.name must be non-null, or equalsIgnoreCase throws.
            return this.path.equalsIgnoreCase(folder.path) && this.name.equalsIgnoreCase(folder.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the two lengths, for example "Camera" and "/DCIM/Camera" give 6 + 12 = 18. Strings
        // equal ignoring case have equal lengths, so equal folders with non-empty name and path
        // hash alike.
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(path) ? super.hashCode() : name.length() + path.length();
    }
}
