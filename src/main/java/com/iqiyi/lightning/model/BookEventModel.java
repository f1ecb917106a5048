/*
 * Gson model of a book payload nested under the JSON key NativeMap. It carries the chapter id to
 * open and a Book. The Book's fields cover shelf state, pricing, member rights, volumes and
 * reading position.
 */
package com.iqiyi.lightning.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookEventModel {
    @SerializedName("NativeMap")
    public BookStore NativeMap;

    public static class BookStore {
        public long openChapterId;
        public Book bookInfo;

        /**
         * Serializable, as are the shown field types BookDiscountVo, BookPriceVo, Chapter and
         * CategoryVos. Fields marked Nullable may be missing from the payload. CatalogBean.toBook
         * fills only the id, the member fields and the volume list.
         */
        public static class Book implements Serializable {
            public long bookId;
            public long chapterId;
            public String name;
            public String author;
            public String cover;
            public String brief;
            public int page;
            public boolean inShelf;
            public boolean newTag;
            public @Nullable ArrayList<CategoryVos> categoryVos;
            public @Nullable ArrayList<TagVos> tagVos;
            public boolean autoBuy;
            public BookDiscountVo bookDiscountVo;
            public int availableStatus;
            public int memberRights;
            public int hasGeneralAuth;
            public int serializeStatus;
            public long readUpdateTime;
            public long lastModifyTime;
            public double score;
            public @Nullable List<Volume> volumeList;
            public long volumeId;
            public BookPriceVo bookPriceVo;
            public @Nullable Chapter lastChapterInfo;
            public @Nullable Chapter readChapterInfo;
            public int wordCount;
            public double memberDiscount;
        }
    }
}
