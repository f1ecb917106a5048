/*
 * Holds an immutable pair of a page order and an episode id that is compared by value.
 */
package com.iqiyi.acg.biz.cartoon.model;

/**
 * @Title: ReaderViewHolderData
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class ReaderViewHolderData {
    public final int pageOrder;
    public final String episodeId;

    public ReaderViewHolderData(int pageOrder, String episodeId) {
        this.pageOrder = pageOrder;
        this.episodeId = episodeId;
    }

    /**
     * Two instances are equal when pageOrder matches and their episodeIds are equal or both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderViewHolderData that = (ReaderViewHolderData) o;

        if (pageOrder != that.pageOrder) return false;
        return episodeId != null ? episodeId.equals(that.episodeId) : that.episodeId == null;

    }

    /**
     * Hashes the same fields as equals, so equal keys hash alike; pageOrder 2 with a null id gives
     * 31*2+0 = 62.
     */
    @Override
    public int hashCode() {
        int result = pageOrder;
        result = 31 * result + (episodeId != null ? episodeId.hashCode() : 0);
        return result;
    }
}
