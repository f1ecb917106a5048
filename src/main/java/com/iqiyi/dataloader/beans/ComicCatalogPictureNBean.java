/*
 * Holds one page picture of a chapter catalog as public serializable fields (page order, pixel
 * size, image address, type, quality, byte size and uuid) and prints all of them through toString.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * 新的章节Cata 结构体
 */
public class ComicCatalogPictureNBean extends AcgSerializeBean {
    //基础信息
    public int pageOrder;
    public int height;
    public String imageUrl;
    public int imageType;
    public int width;
    public int imageQuality;
    public long imageSizeByte;
    public String uuid;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes so their bounds show in the printed text.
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
