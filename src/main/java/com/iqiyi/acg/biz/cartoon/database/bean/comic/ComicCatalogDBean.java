/*
 * Room entity for a comic's catalog header, one row per comicId. Episode rows live in their own
 * entity table. The episodeItemList field is @Ignore, so it is null after a Room read until filled
 * from that table by comicId.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class ComicCatalogDBean {
    /**
     * Only one catalog is kept per comic. A catalog saved for another userId takes the same key
     * instead of sitting beside the earlier row, and userId is stored only as a plain column.
     */
    @NonNull
    @PrimaryKey
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public String etag;//更新时判断,同etag,就可以不更新目录列表,这个不用分会员暂时
    public int episodeCount;
    public String pic;

    // 连载状态：0连载，1完结，2暂停
    public int serializeStatus;
    // 来源 0 网络 1 数据库 2 服务器本地缓存
    public int from;
    // update timeStamp
    public long timeStamp;

    public String userId;// 绑定userId 换账号的时候清缓存

    public int memberBookType; // int 会员免费类型(1：会员免费， 2：会员抢先 none:非会员漫画)
    public int isMonthlyMemberFreeRead; // int 0为非月会员免费,1为月会员免费
    public int monthlyMemberBenefitType; // int 正在享有的月会员权益id
    /**
     * Deprecated, yet still stored as a column and printed in toString.
     */
    @Deprecated
    public boolean isFullCatalog; // 区别 getCatalogSimpleList 和 getCatalogDetail 的漫画目录
    public int hasGeneralAuth;// 有非会员抢先，非会员整本权限

    @Ignore
    public List<ComicCatalogEpisodeDBean> episodeItemList;

    /**
     * Prints every field, including the whole episode list, so the output grows with the number of
     * episodes attached.
     */
    @Override
    public String toString() {
        return "ComicCatalogDBean{" +
                "comicId='" + comicId + '\'' +
                ", comicTitle='" + comicTitle + '\'' +
                ", autoBuy=" + autoBuy +
                ", etag='" + etag + '\'' +
                ", episodeCount=" + episodeCount +
                ", pic='" + pic + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", from=" + from +
                ", timeStamp=" + timeStamp +
                ", userId='" + userId + '\'' +
                ", isMonthlyMemberFreeRead=" + isMonthlyMemberFreeRead +
                ", monthlyMemberBenefitType=" + monthlyMemberBenefitType +
                ", isFullCatalog=" + isFullCatalog +
                ", hasGeneralAuth=" + hasGeneralAuth +
                ", memberBookType=" + memberBookType +
                ", episodeItemList=" + episodeItemList +
                '}';
    }
}
