/*
 * Holds the like count and like state of one episode; the fake flag starts true and reset puts it
 * back.
 */
package com.iqiyi.dataloader.beans;

/**
 * 从comicDetail/{comicId}/batchinfo中抽出的部分数据
 */
public class ComicReaderEpisodeLikeItem {
    public String id;
    public long likes;
    public boolean isLike;
    public String episodeId;
    /**
     * 是否是假数据
     * 默认是true
     */
    public boolean fake = true;

    /**
     * Clears only fake and isLike; id, episodeId and likes keep their old values, so a reused item
     * still shows its previous count.
     */
    public void reset() {
        fake = true;
        isLike = false;
    }

    @Override
    public String toString() {
        return "ComicReaderEpisodeLikeItem{" +
                ", valid=" + fake +
                ", id='" + id + '\'' +
                ", likes=" + likes +
                ", isLike=" + isLike +
                '}';
    }
}
