/*
 * Serializable holder of the comic's descriptive metadata, with public fields only and no logic;
 * the preview adapter only checks that this object is present before building the footer.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic.model;

import java.io.Serializable;

/**
 * Field values are stored exactly as given; nothing here checks or converts them.
 */
public class PreviewBookBaseBean implements Serializable {
    public String authorsName;
    public String publisher;
    public String publication;
    public String pic;
    public String circleId;
    public String publishTime;
    public String brief;
    public String comicId;
    public int isMemberOnly;
    public int isMemberFree;
    public int episodeCount;
    public String title;
    public int comicType;
    public int status;
    public int fileType;
    public long episodeLastOnlineTime;
    public int onlineStatus;
    public int serializeStatus;
    public int pageCount;
    public String category;
    public String customTag;
    public long lastUpdateTime;
    public String comicTag;
    public String prompt;
}
