package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields. Adding or removing a field
 * makes older serialized copies unreadable.
 */
public class PreviewBookBaseBean implements Serializable {
    public String comicId;
    public String pic;
    public String title;
    public String brief;
    public String prompt;//漫画备注
    public String authorsName;
    public String category;//题材类屏蔽标签： 10000元杀 每月男神 等
    public int pageCount;
    public int comicType;//0未确定，1纵向漫画，2单格漫画，3预览漫画，4文章
    public String publication;//出版卷
    public String publishTime;
    public String publisher;
    public int episodeCount;//话数
    public long lastUpdateTime;//系统时间戳 毫秒 下次$comic/episode/meta/接口更新时间
    public int fileType;//0:png 1:jpg
    public int status;
    public int isMemberOnly;//是否仅会员可读
    public int isMemberFree;//是否会员免费或者受限制免费

    public int onlineStatus;//上架状态0已上架 1未上架'
    /**
     * This is in seconds, while lastUpdateTime is in milliseconds. Multiply by 1000 before
     * comparing, for example 1700000000 s becomes 1700000000000 ms.
     */
    public long episodeLastOnlineTime;//1.最新上架话的时间戳(秒)
    public String comicTag;
    public String customTag;
    public int serializeStatus;//连载状态0 未完结1 已完结
    public String circleId;
}
