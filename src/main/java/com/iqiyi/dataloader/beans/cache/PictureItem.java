/*
 * Holds one page image of an episode: its page order, its size in pixels and bytes, its url and
 * alternate urls, and its local download state. Identity, hashing and sort order all depend on
 * pageOrder alone. Two pictures with the same pageOrder count as equal, and a sorted list runs in
 * page order.
 */
package com.iqiyi.dataloader.beans.cache;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.ImageUrlListBean;

import java.io.Serializable;
import java.util.List;

public class PictureItem extends AcgSerializeBean implements Serializable, Comparable<PictureItem>
{
    public int pageOrder;
    public int height;
    @SerializedName("imageUrl")
    public String url;
    public int width;
    public int imageType;
    public int imageQuality;
    public List<ImageUrlListBean> imageUrlList;
    //单位byte图片大小
    @SerializedName("imageSizeByte")
    public long size;

    public String uuid;

    //APP本地图片路径（如有）
    public String localPath;
    //图片高度，单位像素
    @Expose
    public long pixelHeight;
    //下载状态
    public int downloadFlag;

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || PictureItem.class != o.getClass()) return false;

        PictureItem that = (PictureItem) o;

        return pageOrder == that.pageOrder;
    }

    @Override
    public int hashCode()
    {
        return pageOrder;
    }

    public PictureItem()
    {
        downloadFlag = 0;
        size = 0;
    }

    @Override
    public String toString()
    {
        return "ComicCatalogPictureNBean{" +
                "pageOrder=" + pageOrder +
                ", height=" + height +
                ", imageUrl='" + url + '\'' +
                ", imageType=" + imageType +
                ", width=" + width +
                ", imageQuality=" + imageQuality +
                ", imageSizeByte=" + size +
                ", uuid='" + uuid + '\'' +

                '}';
    }

    @Override
    public int compareTo(@NonNull PictureItem o)
    {
        // Orders by ascending pageOrder: page 3 compared with page 7 gives -4, so page 3 sorts
        // first.
        return pageOrder- o.pageOrder;
    }
}
