/*
 * Carries one image's URL, byte size, width, height and resolution; each setter only assigns its
 * public field.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ImageUrlData {
    public String imageUrl;
    public long imageSizeByte;
    /**
     * Width and height are strings, not numbers.
     */
    public String width;
    public String height;
    public int resolution;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageSizeByte(long imageSizeByte) {
        this.imageSizeByte = imageSizeByte;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
