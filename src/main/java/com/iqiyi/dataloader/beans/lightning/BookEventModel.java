/*
 * Describes the book payload carried under the JSON key "NativeMap": a Book plus the chapter to
 * open. Book gathers identity, shelf and reading state, tags, categories, last and read chapter,
 * volume list, member rights and discount, and price and discount objects. All classes are
 * Serializable so the whole tree can be passed or stored in one piece. CatalogBean.toBook fills in
 * only bookId, the member fields and volumeList, and leaves every other field at its default.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.lightning.model.BookDiscountVo;
import com.iqiyi.lightning.model.BookPriceVo;
import com.iqiyi.lightning.model.CategoryVos;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.TagVos;
import com.iqiyi.lightning.model.Volume;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookEventModel implements Serializable {
    /**
     * Gson reads and writes this field under the exact key "NativeMap".
     */
    @SerializedName(value = "NativeMap")
    public BookStore NativeMap;

    public static class BookStore implements Serializable {
        public Book bookInfo;
        /**
         * Chapter to open, kept apart from the book's own chapterId and readChapterInfo.
         */
        public long openChapterId;
        public static class Book implements Serializable {
            public long bookId;
            public long chapterId;
            public String name;
            public String author;
            public int hasGeneralAuth;
            public String cover;
            public boolean inShelf;
            public int wordCount;
            public String brief;
            public double score;
            public boolean newTag;
            public int serializeStatus;
            public long volumeId;
            public int availableStatus;
            public boolean autoBuy;
            public long readUpdateTime;
            public long lastModifyTime;
            @Nullable
            public ArrayList<TagVos> tagVos;
            @Nullable
            public ArrayList<CategoryVos> categoryVos;
            @Nullable
            public Chapter lastChapterInfo;
            @Nullable
            public Chapter readChapterInfo;
            @Nullable
            public List<Volume> volumeList;
            //阅读进度
            public int page;
            //会员权益
            public int memberRights;
            //会员折扣
            public double memberDiscount;
            public BookPriceVo bookPriceVo;
            public BookDiscountVo bookDiscountVo;
        }

    }
}
