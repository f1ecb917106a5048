package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * One history record pulled from the server for either a comic or an animation. Every field is a
 * String, so time, order and image index values must be parsed before any arithmetic.
 */
public class AcgHistoryPullBean extends AcgSerializeBean {

    //漫画或动画的id
    public String mId;
    //漫画或动画的title
    public String mTitle;
    //内容类型
    public String type;
    //最近阅读时间
    public String lastReadTime;
    //最近阅读章节
    public String currentEpisodeId;
    //	最近阅读章节顺序（第几章/集...）
    public String currentEpisodeOrder;
    //	最近阅读章节标题
    public String currentEpisodeTitle;
    //	当前浏览到的图片
    public String currentEpisodeImgIndex;
    //最新章节
    public String latestEpisodeId;
    //	最新章节顺序（第几章...）
    public String latestEpisodeOrder;
    //	最新章节标题
    public String latestEpisodeTitle;
    //	总集数
    public String comicTotalCount;
    //	作者
    public String comicAuthors;
    //	状态
    public String comicStatus;
    //封面
    public String comicCover;
    //同步状态
    public String syncStatus;

    //参考 @AcgHistoryPushComicBean
}
