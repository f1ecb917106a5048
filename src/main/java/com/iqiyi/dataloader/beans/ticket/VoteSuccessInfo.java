/*
 * Carries a comic's ranking figures after a vote: rank, a comic count and four month-ticket
 * counters, all private ints with plain getters and setters. Each value reads 0 until set, and
 * nothing is validated. It overrides no toString, so printing an instance shows only the class
 * name and hash code. It implements Serializable directly on top of Object, so all six fields are
 * included when an instance is serialized.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.io.Serializable;

/**
 *  投票后用户成绩信息实体类
 */

public class VoteSuccessInfo implements Serializable {
    /**
     * These six fields have the same names and types as the matching fields in
     * FansTicketRankDetailInfo. Values can therefore be copied across field by field, but the two
     * classes are unrelated types.
     */
    private int comicRank;
    private int comicCount;
    private int comicMonthTicketCount;
    private int lastComicMonthTicketCount;
    private int firstComicMonthTicketCount;
    private int previewComicMonthTicketCount;

    public int getComicCount() {
        return comicCount;
    }

    public int getComicMonthTicketCount() {
        return comicMonthTicketCount;
    }

    public int getComicRank() {
        return comicRank;
    }

    public int getFirstComicMonthTicketCount() {
        return firstComicMonthTicketCount;
    }

    public int getLastComicMonthTicketCount() {
        return lastComicMonthTicketCount;
    }

    public int getPreviewComicMonthTicketCount() {
        return previewComicMonthTicketCount;
    }

    /**
     * Plain setter; the value is stored as given, including zero or negative numbers.
     */
    public void setComicCount(int comicCount) {
        this.comicCount = comicCount;
    }

    public void setComicMonthTicketCount(int comicMonthTicketCount) {
        this.comicMonthTicketCount = comicMonthTicketCount;
    }

    public void setComicRank(int comicRank) {
        this.comicRank = comicRank;
    }

    public void setFirstComicMonthTicketCount(int firstComicMonthTicketCount) {
        this.firstComicMonthTicketCount = firstComicMonthTicketCount;
    }

    public void setLastComicMonthTicketCount(int lastComicMonthTicketCount) {
        this.lastComicMonthTicketCount = lastComicMonthTicketCount;
    }

    public void setPreviewComicMonthTicketCount(int previewComicMonthTicketCount) {
        this.previewComicMonthTicketCount = previewComicMonthTicketCount;
    }
}
