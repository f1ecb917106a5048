/*
 * One resolution variant of a page image, with its url, dimensions and byte size.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

public class ImageUrlListDBBean {
    // 同一张图片的不同分辨率
    public String imageUrl;
    public int resolution; // 1,2,4,8, 1分辨率最高
    public int width;
    public int height;
    public int imageSizeByte;// 这张图片大小,超过20M暂不支持显示,不命中.SubsamplingScaleImageView过滤
}
