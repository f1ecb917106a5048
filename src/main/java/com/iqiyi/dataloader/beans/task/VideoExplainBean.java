package com.iqiyi.dataloader.beans.task;

/**
 * A style of virtual video offered on the explain page. style counts from 1.
 */
public class VideoExplainBean {
    public long id;
    public int style;
    public String title;
    public String subTitle;
    public String coverImage;
    public int width;
    public int height;

    /**
     * The 0-based index of a style in the style bar; anything below 1 is the first.
     */
    public static int getRealIndex(int style) {
        return Math.max(style - 1, 0);
    }
}
