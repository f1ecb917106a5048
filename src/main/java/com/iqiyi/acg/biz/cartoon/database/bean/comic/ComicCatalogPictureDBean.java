/*
 * Room entity for one page image of an episode, keyed by (comicId, episodeId, pageOrder). The list
 * of alternative-resolution urls is stored in one column through the type converter named on the
 * class.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import java.util.List;

/**
 * 漫画目录中的每一张图片对应一个Picture
 * 存储形式上是应该以@Entity({episodeId, comicId})来查询及保存的
 */
@Entity(primaryKeys = {"comicId", "episodeId", "pageOrder"})
@TypeConverters(ComicDBConverter.class)
public class ComicCatalogPictureDBean {
    // uuid is not part of the key. Saving another page with the same comic, episode and order
    // collides with the earlier row even when the uuid differs.
    @NonNull
    public String uuid;// 唯一标识下载的每一张图片,每条数据库记录相当于一次下载的记录
    @NonNull
    public String comicId;
    @NonNull
    public String episodeId;
    public int pageOrder;
    public long size; // int大小为21亿byte, 不够用
    public int width;
    public int height;
    public int imageType; // 0:普通漫画 1:长条漫
    public int imageQuality;// 2*pow(2,n)
    public boolean downloaded; // picUrl.endsWith("_mark") 由服务器发下来的imageUrl最后_mark 或者 和url保持一致
    public String url;// 本地下载地址地址
    public String imageUrlDatas;
    // A list cannot be a plain column, so the class-level converter turns it into a single value
    // stored under image_url_list.
    @ColumnInfo(name = "image_url_list")
    public List<ImageUrlListDBBean> imageUrlList;

    // imageUrlList is omitted here; only imageUrlDatas appears.
    @Override
    public String toString() {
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
