/*
 * Serializable bean for one collected book. It holds its current and latest chapter, volume,
 * author, status flags, owner ids and a nested Ext with comic details. Chapter orders, ids and
 * count are strings, while volumeId and opTime are longs. It has no behaviour beyond toString.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPullBean extends AcgSerializeBean {
    public long opTime;
    public String chapterId;
    public String chapterOrder;
    public long volumeId;
    public String lastChapterOrder;
    public String lastChapterId;
    public String name;
    public String business;
    public String authorName;
    public int availableStatus;
    public Ext ext;
    public String bookId;
    public String image;
    public String collectId;
    public String chapterCount;
    public int serializeStatus;
    public String userId;

    /**
     * Comic details kept beside the collection record: cover, brief, ids, title, tags, mark and
     * authors, all as strings.
     */
    public static class Ext {
        public String cover;
        public String brief;
        public String comicId;
        public String circleId;
        public String title;
        public String comicTags;
        public String comicMark;
        public String authors;

        /**
         * Prints every Ext field quoted, with null fields shown as 'null'.
         */
        @Override
        public String toString() {
            return "Ext{" +
                    "cover='" + cover + '\'' +
                    ", brief='" + brief + '\'' +
                    ", comicId='" + comicId + '\'' +
                    ", circleId='" + circleId + '\'' +
                    ", title='" + title + '\'' +
                    ", comicTags='" + comicTags + '\'' +
                    ", comicMark='" + comicMark + '\'' +
                    ", authors='" + authors + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only collectId, bookId and name; the other fields are left out of the output.
        return "CollectionPull{" +
                ", collectId='" + collectId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

}
