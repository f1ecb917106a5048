/*
 * Room entity caching a comic's detail page, one row per comicId. Besides scalar columns it holds
 * string lists, a nested popularity object, and lists of provider and author holders. This class
 * declares no type converters for these, so Room can persist them only through converters supplied
 * elsewhere in the database setup.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comic;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class ComicDetailDBean {

    @NonNull
    @PrimaryKey
    public String comicId;

    public String virtualUserId;

    public String title;

    public String pic;

    public String category;

    public String latestEpisodeTitle;

    public String lastUpdateEpisodeId;

    public int comicType;

    public long clickCount;

    public long favorites;

    public String prompt;

    public String brief;

    public int priceType;

    public String authorsName;

    public String editorNote;

    public int pageCount;

    public String publisher;

    public String cp;

    public long cpId;

    public String publishTime;

    public double episodePrice;

    public String comicSource;

    public double comicMark;

    public int serializeStatus;

    public int episodeCount;

    public long lastUpdateTime;

    public long episodeLastOnlineTime;

    public long circleId;

    public String updateScheduleTitle;

    public int fileType;

    public String lastEpisodeCover;

    public int lastUpdateEpisodeOrder;

    public double comicPrice;

    public List<String> customTags;

    public List<String> comicTags;

    /**
     * Stored as one nested object, not flattened into columns. It carries weekly, daily, monthly
     * and total counts.
     */
    public ComicDetailPopularity popularity;

    public int suitableGroup;

    public int circleIdType;

    public List<ComicDetailCP> cpList;

    public List<ComicDetailAuthor> authorList;

    // 会员和非会员都有权限为0
    public int hasGeneralAuth;// 有非会员抢先，非会员整本权限

    /**
     * An int flag; 0 is also its default when the server sends nothing.
     */
    public int isMemberOnly;

    public int isMemberFree; //0 普通漫   1 会员免费漫画
    // 会员类型
    public int memberBookType;   // none 任何人都可以看 ； 1 会员免费 ； 2 会员抢先

    public int salesVolume; // 销量

    /**
     * This is the only field given an explicit column name. It is stored as first_episode_id, so
     * queries must use that name.
     */
    @ColumnInfo(name = "first_episode_id")
    public String firstEpisodeId; // 首集id

    public int bossStatus; //0 普通漫  1 大作战漫画

    /**
     * Declared static so it can be built and deserialized without an enclosing detail instance.
     */
    public static class ComicDetailPopularity {
        public long weekly;
        public long daily;
        public long monthly;
        public long total;
    }

    /**
     * Only comicId and title are printed, keeping logs short for this wide entity.
     */
    @Override
    public String toString() {
        return "ComicDetailDBean{" +
                "comicId='" + comicId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
