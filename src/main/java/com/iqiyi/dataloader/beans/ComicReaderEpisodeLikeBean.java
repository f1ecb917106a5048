/*
 * Holds an episode's like count, its id and the user's like flag; isLike() turns the int flag into
 * a boolean.
 */
package com.iqiyi.dataloader.beans;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class ComicReaderEpisodeLikeBean extends AcgSerializeBean implements Serializable {
    public long likes;
    public String id;
    public int isLike ; // 是否已点赞，1，是，0，否

    /**
     * Only the value 1 counts as liked; 0 or any other value gives false.
     */
    public boolean isLike(){
        return isLike == 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "ComicReaderEpisodeLikeItem{" +
                ", id='" + id + '\'' +
                ", likes=" + likes +
                ", isLike=" + isLike +
                '}';
    }
}
