package com.iqiyi.acg.comichome.smart.bean;

/**
 * A style's image: dimension is the size suffix the image URL is resized to.
 */
public class ImageBean {
    private String dimension;

    public String getDimension() {
        return dimension;
    }
}
