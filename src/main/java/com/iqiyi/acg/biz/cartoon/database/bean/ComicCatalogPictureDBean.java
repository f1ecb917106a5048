/*
 * Holds one page image of an episode as public fields. The fields give its order, original URL,
 * size, dimensions, type, quality, download state and compressed-variant URLs.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicCatalogPictureDBean {
    /**
     * uuid, comicId and episodeId are all marked non-null, tying each picture to one episode.
     */
    @NonNull
    public String uuid;
    @NonNull
    public String comicId;
    @NonNull
    public String episodeId;
    public int pageOrder;
    public String url;  // 原图
    public long size;
    public int height;
    public int width;
    public int imageType;  // 0：静态图  1:动态图
    public int imageQuality;
    /**
     * Marks whether this page image is already stored locally.
     */
    public boolean downloaded;
    public String imageUrlDatas;// 压缩图url xxx_100.jpg_wm.jpg; xxx_100.src_wm.jpg; xxx_100.src.jpg 对应1080p 720p 原图

    @Override
    public String toString() {
        // Prints every field, including the compressed-URL string.
        return "ComicCatalogPictureDBean{" +
                "uuid='" + uuid + '\'' +
                ", comicId='" + comicId + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", pageOrder=" + pageOrder +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", height=" + height +
                ", width=" + width +
                ", imageType=" + imageType +
                ", imageQuality=" + imageQuality +
                ", downloaded=" + downloaded +
                ", imageUrlDatas='" + imageUrlDatas + '\'' +
                '}';
    }
}
