/*
 * Carries one comic's reading progress for a history push: id, title, cover, authors and status,
 * the chapter and image index last read, the latest chapter and the sync status, each kept as a
 * string. AcgHistoryPullBean points to this class as the reference for its own fields.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryPushComicBean extends AcgSerializeBean {

    //漫画id
    public String comicId;
    //	漫画最新章节
    public String latestEpisodeId;
    //	漫画状态
    public String comicStatus;
    //	漫画标题
    public String comicTitle;
    //		漫画总集数
    public String comicTotalCount;
    //	最近阅读时间
    public String lastReadTime;
    //	最近阅读章节
    public String currentEpisodeId;
    //	最新章节标题
    public String latestEpisodeTitle;
    //	当前浏览到的图片
    public String currentEpisodeImgIndex;
    //	最近阅读章节标题
    public String currentEpisodeTitle;
    //最新章节顺序
    public String latestEpisodeOrder;
    //		当前阅读章节顺序（第几章/集...）
    public String currentEpisodeOrder;
    //漫画封面
    public String comicCover;
    //漫画作者
    public String comicAuthors;

    //同步状态
    public String syncStatus;



}
