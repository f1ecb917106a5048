/*
 * Holds a downloaded comic's title, cover, status, timestamp and progress as downloaded against
 * total episodes, plus membership and general-auth flags.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicDownloadDBean {
    @NonNull
    public String comicId;
    public String title;
    public String book_cover;
    public int status;
    public int totalCount;
    public int downloadedCount;
    public long latestTime;
    //是否是vip类型漫画
    public int memberFree;
    //是否是全员鉴权 0-无，1-有
    public  int mGeneralAuth;
}
