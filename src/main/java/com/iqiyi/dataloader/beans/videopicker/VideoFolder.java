package com.iqiyi.dataloader.beans.videopicker;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频文件夹实体类
 */
public class VideoFolder implements Serializable {

    public String name;      //当前文件夹的名字
    public String path;      //当前文件夹的路径
    public VideoItem cover;      //封面
    public ArrayList<VideoItem> videos;   //当前的文件夹下的所有视频集合

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoFolder) {
            VideoFolder folder = (VideoFolder) obj;
            // Matches path and name case-insensitively.
            return this.path.equalsIgnoreCase(folder.path) && this.name.equalsIgnoreCase(folder.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Length-based, so case-insensitively equal folders hash alike.
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(path) ? super.hashCode() : name.length() + path.length();
    }
}
