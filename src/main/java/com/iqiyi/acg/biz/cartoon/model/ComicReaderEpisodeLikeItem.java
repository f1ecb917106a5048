/*
 * Mutable like state for an episode. Unlike the serialized bean, it stores isLike as a boolean and
 * adds a fake flag that starts true.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ComicReaderEpisodeLikeItem {
    public String id;
    public boolean fake=true;
    public long likes;
    public boolean isLike;


    /**
     * Restores the initial flags but keeps id and likes unchanged.
     */
    public void reset(){
        fake=true;
        isLike=false;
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
