package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

/**
 * Collection entry for one comic and one user. bookId and userId must be non-null. Int and long
 * fields read 0 when never set, so 0 also means "unknown".
 */
public class LightningCollectionDBean {

    @NonNull
    public String bookId;//漫画bookId

    @NonNull
    public String userId;//用户id

    public String name;//漫画名称

    public String cover;//漫画封面


    public String chapterId;//漫画阅读记录章节ID

    public String volumeId;//漫画阅读记录所属的卷ID

    public int page;//当前页码

    public String author;//作者

    public int serializeStatus;//连载状态

    public String brief;//漫画简介

    public String availableStatus;//漫画可用状态

    public String lastChapterId;//最新章节ID

    public String lastChapterName;//最新章节名称

    public int lastChapterOrder;//最新章节序号

    public String lastChapterDownUrl;//最新章节可以下载的地址

    public long lastChapterOnlineTime;//最新章节上线时间

    public long readChapterOnlineTime;//浏览时章节的上线时间

    //自己维护的
    public long readUpdateTime;//阅读章节 journal的更新时间 【本地得时间戳 

    //自己维护的
    public long lastModifyTime;//最后修改（增删改查）时间【本地得时间戳 

    public String readChapterId;//阅读章节ID

    public String readChapterDownUrl;

    public int readChapterOrder;

    public String readChapterName;

    public int syncStatus;

    public int operation;
}
