/*
 * Models one comic's detail: identity, title and cover, authors and groups, popularity, episode
 * counts, membership and payment flags, wait-read state and icon tags. Nested Author, Cp, IconItem
 * and Popularity beans hold the list and object parts. equals and hashCode both use only comicId,
 * lastUpdateTime and episodeCount. So two beans with the same id but a different update time or
 * episode count compare unequal, and all other fields are ignored. toString prints only a short
 * payment-related subset.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class ComicDetailNBean extends AcgSerializeBean implements Serializable {

    /**
     * Named status codes: 1 online, 0 offline, 10 offline but readable. They are static but not
     * final, so they can be reassigned at runtime.
     */
    public static int STATUS_ONLINE = 1;
    public static int STATUS_OFFLINE = 0;
    public static int STATUS_OFFLINE_CAN_READ = 10;


    // ---漫画最新动态：老数据上线状态，新数据连载状态--
    public int onlineStatus;
    public int hasGeneralAuth;//是否购买整本：1，是；0，否

    /**
     * Author entry with both authorId/authorName and uid/name pairs, plus profile text, an icon
     * and an icon frame.
     */
    public static class Author extends AcgSerializeBean implements Serializable {

        public String authorId;
        public String authorName;
        public String uid;
        public String name;
        public String icon;
        public boolean hasAction;
        public String actionDesc;
        public String talentDesc;
        public String selfDesc;
        public int userComicType;
        public String iconFrame;
    }

    /**
     * Group entry built like Author, with cpId/cpName in place of the author pair and no icon
     * frame.
     */
    public static class Cp extends AcgSerializeBean implements Serializable {

        public String cpName;
        public String uid;
        public String name;
        public String icon;
        public String cpId;
        public boolean hasAction;
        public String actionDesc;
        public String talentDesc;
        public String selfDesc;
        public int userComicType;
    }

    /**
     * One icon tag for the comic: a field, type, value and icon.
     */
    public static class IconItem extends AcgSerializeBean implements Serializable {

        public String field;
        public String type;
        public String value;
        public String icon;
    }

    public static class Popularity extends AcgSerializeBean implements Serializable {

        public long total;              // 总分
        // 以下属性都不可信
        public long daily;              // 日阅读
        public long weekly;             // 周阅读
        public long monthly;            // 月阅读
    }

    public String comicId;                  // 漫画id
    public String title;                    // 漫画名
    public String publisher;                // 出版商，推送人
    public String brief;                    // 漫画描述
    public String authorsName;              // 作者名0
    public String category;                 // 漫画分类标签
    public String badge;                    // 漫画标签
    public String pic;                      // 封面图
    public String cp;                       // 汉化组名
    public long cpId;
    public String latestEpisodeTitle;       // 最新一集标题
    /**
     * Gson reads this field from the JSON key lastEpisodeOrder.
     */
    @SerializedName("lastEpisodeOrder")
    public int lastUpdateEpisodeOrder;      //[原最后更新集数,最新一集]
    public int serializeStatus;             // 连载态 0-->连载中，1-->已完结,2-->已完本,付费专区
    public int pageCount;
    /**
     * Starts at 0 when the JSON omits it; it takes part in equals and hashCode.
     */
    public int episodeCount = 0;
    /**
     * Together with comicId and episodeCount, this decides equality and the hash.
     */
    public long lastUpdateTime;
    public long clickCount;
    public long hot;
    public String prompt;                   // 附加信息
    /**
     * Typed as a String here, unlike the int comicSource of CatalogBatchReadBean.
     */
    public String comicSource;              // 1:粉客,2:漫客 VIP，3：漫客
    public long circleId;                   // 圈子id
    public int circleIdType;                // 圈子类型 1 粉客 2 漫客
    public List<Author> authorList;         // 作者名line
    public List<String> customTags;         // 自定义标签
    public Popularity popularity;           // 人气信息
    public String publishTime;              // 首映时间
    public int isMemberOnly;                // 该漫画是否独家
    public int isMemberFree;                // 该漫画是否是会员免费漫画
    public int bossStatus;
    public long favorites;                  // 漫画收藏数
    public int salesVolume;                 // 漫画销量
    public int fileType;                    // 漫画类型 1-：竖屏，0：横屏
    public String firstEpisodeId;           // 首集id---数据中心没数据，分享的id是0
    public String lastEpisodeId;            // 尾集id
    public long episodeLastOnlineTime;      // 最新集上线时间(暂用于最新分集加锁逻辑)
    public String lastEpisodeCover;
    public List<Cp> cpList;
    public String virtualUserId;            // 虚拟用户id，实际上是圈主id
    public int suitableGroup;              // 漫画适宜分级 0-全年龄  1-15岁以下勿看 2-18岁以下勿看
    public List<String> comicTags;
    public int comicType;//6:动画   7:表情  10:国漫动画（70：条漫，74：狂赏，75：P-plus）

    public boolean autoBuy = false;
    public String editorNote;
    public String updateScheduleTitle;

    public int memberBookType;
    public boolean openWaitRead;
    public int userRemainComicWaitReadCount;
    public String comicWaitReadCopywritingInstructions;

    public List<IconItem> comicIconList;

    /**
     * Uses exact class equality rather than instanceof, so a subclass instance never equals a
     * plain ComicDetailNBean. lastUpdateTime and episodeCount must match before comicId is
     * compared, and two null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ComicDetailNBean.class != o.getClass()) return false;

        ComicDetailNBean bean = (ComicDetailNBean) o;

        if (lastUpdateTime != bean.lastUpdateTime) return false;
        if (episodeCount != bean.episodeCount) return false;
        if (comicId != null) {
            return comicId.equals(bean.comicId);
        } else {
            return bean.comicId == null;
        }
    }

    /**
     * Prints only title, membership, purchase and wait-read fields, not the id.
     */
    @Override
    public String toString() {
        return "ComicDetailNBean{" +
                "title='" + title + '\'' +
                ", isMemberFree=" + isMemberFree +
                ", hasGeneralAuth=" + hasGeneralAuth +
                ", comicSource='" + comicSource + '\'' +
                ", openWaitRead='" + openWaitRead +
                ", userRemainComicWaitReadCount='" + userRemainComicWaitReadCount +
                '}';
    }

    /**
     * Mixes the same three fields as equals with the usual 31 multiplier, folding the long time by
     * XOR of its high and low halves. Example: comicId null, lastUpdateTime 5, episodeCount 2
     * gives 0, then 31*0+5=5, then 31*5+2=157.
     */
    @Override
    public int hashCode() {
        int result = (comicId != null ? comicId.hashCode() : 0);
        result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = 31 * result + episodeCount;
        return result;
    }
}
