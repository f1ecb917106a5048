/*
 * Response envelope of recommended books. Each book has an author, cover, id, name, brief, tags
 * and categories, and a score kept as a string.
 */
package com.iqiyi.lightning.model;

import java.util.List;

public class LRecommendBook {
    public String code;
    public String msg;
    public List<Book> data;

    public static class Book {
        public String author;
        public String cover;
        public long bookId;
        public String name;
        public String brief;
        public List<LTagList.Tag> tagVos;
        public String score;
        public List<CategoryVos> categoryVos;
    }
}
