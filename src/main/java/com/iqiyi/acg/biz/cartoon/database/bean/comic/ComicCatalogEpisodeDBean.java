/*
 * Room entity for one episode of a comic, keyed by (comicId, episodeId). It holds order, page
 * count, pricing, access and member flags. The fields marked @Deprecated are not @Ignore, so Room
 * still stores each of them as a column.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * 章节/剧集信息
 */
@Entity(primaryKeys = {"comicId", "episodeId"})
public class ComicCatalogEpisodeDBean {
    // An episode id need only be unique within its comic; the same episodeId under two comics
    // gives two rows.
    @NonNull
    public String episodeId;
    @NonNull
    public String comicId;
    public String episodeCover;
    public int episodeOrder;

    public int pageCount;// 单章page数量
    public int chargeType;     // 计费模式 0 免费 4 免费看 6 无版权 10 付费
    public String episodeTitle;//第4话/第43集等
    // An explicit 0 matches the int default. The deprecated string fields below start as empty
    // strings, so a freshly built object holds "" there instead of null.
    public int serializeStatus = 0;

    // 章节整本免费信息
    public int authStatus;// 是否有权限 0无，1有
    // 会员信息
    public int isMemberOnly;
    public int memberOnlyStatus;
    public String memberOnlyToast;
    public int memberBenefitType;// int 会员免费类型(1：会员免费， 2：会员抢先 none:非会员漫画)
    public long lastUpdateTime;//记录本章最近更新时间,如果是新更新的章节,查看后再取消红点显示

    @Deprecated
    public boolean fromDb;
    @Deprecated
    public String comicTitle = "";
    @Deprecated
    public String comicBookCover = "";
    @Deprecated
    public long comicUpdateTime;//appLastUpdateTime+7天,还不变就不显示
    @Deprecated
    public int episodeStatus;
    @Deprecated
    public String etag = "";

    // Leaves out isMemberOnly, episodeCover's neighbours fromDb and etag, and every other
    // deprecated field.
    @Override
    public String toString() {
        return "ComicCatalogEpisodeDBean{" +
                "episodeId='" + episodeId + '\'' +
                ", comicId='" + comicId + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeCover='" + episodeCover + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", pageCount=" + pageCount +
                ", chargeType=" + chargeType +
                ", serializeStatus=" + serializeStatus +
                ", authStatus=" + authStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", memberOnlyToast='" + memberOnlyToast + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", memberBenefitType=" + memberBenefitType +
                '}';
    }
}
