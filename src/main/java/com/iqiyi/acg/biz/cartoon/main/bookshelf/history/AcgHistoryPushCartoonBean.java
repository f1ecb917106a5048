/*
 * Carries one animation's watch progress for a history push: the item, the episode and image
 * position reached, the latest episode, series metadata and sync status, each kept as a string. It
 * has the same progress fields as AcgHistoryPushComicBean but names the item by animationId and
 * animationTitle.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryPushCartoonBean extends AcgSerializeBean{
    public String animationId;
    public String animationTitle;
    //最近阅读时间
    public String lastReadTime;
    public String currentEpisodeId;
    //当前阅读章节顺序（第几章/集...）
    public String currentEpisodeOrder;
    //当前浏览到的图片
    public String currentEpisodeImgIndex;
    //当前阅读集标题名称
    public String currentEpisodeTitle;
    //最新集数id
    public String latestEpisodeId;
    //最新集数顺序（第几集）
    public String latestEpisodeOrder;
    //最新集数标题
    public String latestEpisodeTitle;
    //同步状态
    public String syncStatus;
    //总集数
    public String comicTotalCount;
    //作者
    public String comicAuthors;
    //状态
    public String comicStatus;
    //封面
    public String comicCover;
}
