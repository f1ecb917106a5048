package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields breaks older serialized copies.
 */
public class PreviewEpisodeBaseBean implements Serializable {
    public String episodeId;
    public String comicId;
    public int bossStatus;
    public String episodeTitle;
    public String episodeCover;//封面
    public long utime;//更新时间 毫秒
    public long ctime;//创建时间 毫秒
    public long cacheTime;
    /**
     * 0 means on shelf here, and an unset int is also 0. A missing value therefore reads as on
     * shelf.
     */
    public int status;//	0：上架 1：下架
    public int onlineStatus;//上架状态0已上架 1未上架'
    public int pageCount;

    public int episodeOrder;
    public String recommendRemark;//推荐备注
    public String publication;//出版卷
    /**
     * This is in seconds, while utime, ctime and lastUpdateTime are in milliseconds.
     */
    public long firstOnlineTime;//首次上架的时间戳(秒)
    public long lastUpdateTime;//下次$comic/episode/meta/接口更新时间(毫秒)
    public int episodeIndex ;//是第几话，在上线的话中的顺序
    public int isMemberOnly;//	是会员独享（全局独享与单话独享只返回其一）参考：是否独享权限
    public boolean free; // true  不需要购买 false  需要购买
    public int isFunMemberOnly;
}
