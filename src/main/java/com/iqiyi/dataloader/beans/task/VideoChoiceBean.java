/*
 * An entry in a video choice list, holding the video's id, cover, URL, duration, size, style, file
 * key and status.
 */
package com.iqiyi.dataloader.beans.task;

public class VideoChoiceBean {

    public int localType;
    public String id;
    public String coverImage;
    public String videoUrl;
    public String duration;

    public int style;
    public int height;
    public int width;
    public String fileKey;

    public String status;

    public static final int TYPE_HEAD=0;
    public static final int TYPE_ITEM=1;

    public VideoChoiceBean(){
        // Every new instance starts as an item; a caller must set TYPE_HEAD explicitly to mark a
        // header entry.
        localType = TYPE_ITEM;
    }
}
