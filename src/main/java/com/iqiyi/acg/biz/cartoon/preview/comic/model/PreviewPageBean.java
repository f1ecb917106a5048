/*
 * One preview page; the adapter needs a positive width and height and a non-empty imageUrl, or it
 * clears the image.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic.model;

import java.io.Serializable;
import java.util.List;

public class PreviewPageBean implements Serializable {
    public String uuid;
    public int pageOrder;
    public long imageSizeByte;
    public int imageType;
    public int imageQuality;
    public String imageUrl;
    public int width;
    public int height;
    public List<Object> imageUrlList;
}
