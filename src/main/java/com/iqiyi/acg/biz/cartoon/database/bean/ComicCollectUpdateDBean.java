/*
 * Records, per comic, the latest episode id and whether an update badge is shown. Equality and
 * hashing use comicId alone, so a set or map holds at most one entry per comic.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

/**
 * Description: 辅助数据库缓存收藏列表的更新情况。
 */
public class ComicCollectUpdateDBean {
    @NonNull
    public String comicId;
    /**
     * 直接用新的漫画id，缓存旧的，有更新的则是新旧不同者
     */
    public String latestEpisodeId;

    /**
     * true: 增加角标
     * false：不做任何展示
     */
    public boolean showNew;

    /**
     * The constructor is the only way to build the bean, and comicId must be non-null because
     * equals and hashCode call methods on it.
     */
    public ComicCollectUpdateDBean(@NonNull String comicId, String latestEpisodeId, boolean showNew) {
        this.comicId = comicId;
        this.latestEpisodeId = latestEpisodeId;
        this.showNew = showNew;
    }

    @Override
    public String toString() {
        return "ComicCollectUpdateDBean{" +
                "comicId='" + comicId + '\''
                + "latestEpisodeId='" + latestEpisodeId + '\''
                + "showNew='" + showNew + '\''
                 +  '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses an exact class comparison, so a subclass instance never equals this class.
        if (obj == null || obj.getClass() != ComicCollectUpdateDBean.class) {
            return false;
        }

        ComicCollectUpdateDBean that = (ComicCollectUpdateDBean) obj;

        return this.comicId.equals(that.comicId);
    }

    @Override
    public int hashCode() {
        return comicId.hashCode();
    }
}
