/*
 * Holds a ranking result: a boolean end flag plus a list of Popularity entries. Each entry
 * describes one comic by id, title, picture and icon strings, episode count, an int status code, a
 * long popularity count, author and tag strings, and its current chapter. The classes have no
 * logic; callers read and write the public fields directly.
 */
package com.iqiyi.dataloader.beans.rank;

import java.io.Serializable;
import java.util.List;

public class ComicRankData implements Serializable {
    public boolean isEnd;
    public List<Popularity> popularityList;

    /**
     * A static nested class, so entries can be built without an enclosing ComicRankData instance.
     */
    public static class Popularity {
        public boolean hasSendBabel;
        public long comicId;
        public String title;
        public int episodeCount;
        public String pic;
        public int serializeStatus;
        public long popularity;
        public String authorsName;
        public String comicTags;
        public String customTags;
        public String icon;
        public String currentChapterId;
        public String currentChapterTitle;
    }
}
