/*
 * One page image in the comic reader, with its order, size, URL, type, quality level, byte size
 * and uuid.
 */
package com.iqiyi.acg.biz.cartoon.model;

//漫画阅读页面数据
public class ComicCatalogPictureNBean {
    public int pageOrder;//页码index
    public int height;
    public String imageUrl;
    public int imageType;

    /**
     * 图片总宽度
     */
    public int width;

    /**
     * 图片质量(画质等级)
     */
    public int imageQuality;

    /**
     *  图片大小byte
     */
    public long imageSizeByte;

   

    public String uuid;

    /**
     * Lists every field, with imageUrl and uuid in single quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "ComicCatalogPictureNBean{" +
                "pageOrder=" + pageOrder +
                ", height=" + height +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageType=" + imageType +
                ", width=" + width +
                ", imageQuality=" + imageQuality +
                ", imageSizeByte=" + imageSizeByte +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
