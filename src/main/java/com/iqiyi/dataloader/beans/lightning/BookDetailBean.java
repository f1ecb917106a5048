/*
 * Holds a book's detail fields and converts them to and from a LightningDetailEntity whose
 * jsonData carries the whole bean as Gson JSON. fromDBEntity parses that JSON back into a bean.
 * toDBEntity serializes the bean and stamps the book id and the given user id. equals builds such
 * an entity from each bean for the current user and compares the two.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.light.LTag;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import java.util.List;

public class BookDetailBean extends AcgSerializeBean {
    //连载状态 1 完结，2连载
    public static final int SERIALIZE_FINISH = 1;
    public static final int SERIALIZE_NOT_FINISH = 2;

    /**
     * Expected to hold SERIALIZE_FINISH (1) or SERIALIZE_NOT_FINISH (2); nothing here checks the
     * value.
     */
    public int serializeStatus;

    //可用状态？
    public int availableStatus;

    public int hasGeneralAuth;

    //书名
    public String name;

    //封面
    public String cover;

    //作者
    public String author;

    //标签
    public List<LTag> tagVos;

    //简介
    public String brief;

    //评分
    public double score;

    //字数
    public int wordCount;

    //书籍id
    public long bookId;

    public ChapterInfo lastChapterInfo;

    public long favorites;

    public BookDetailBean() {

    }

    /**
     * Fields not taken here keep their Java defaults: 0 for serializeStatus, availableStatus,
     * hasGeneralAuth and wordCount, and null for lastChapterInfo.
     */
    public BookDetailBean(String name, String cover, String author, List<LTag> tagVos, String brief, double score, long bookId, long favorites) {
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.tagVos = tagVos;
        this.brief = brief;
        this.score = score;
        this.bookId = bookId;
        this.favorites = favorites;
    }

    /**
     * Gson returns null when jsonData is null, so callers can get a null bean.
     */
    public static BookDetailBean fromDBEntity(LightningDetailEntity entity) {
        return new Gson().fromJson(entity.jsonData, BookDetailBean.class);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || BookDetailBean.class != o.getClass()) {
            return false;
        }

        //认为只需比较DB Entity即可
        String userId = LightningHelper.getUserId();
        // Both entities use the same user id and differ only in their JSON, so the result rests on
        // LightningDetailEntity.equals applied to that JSON, covering every serialized field
        // including lastChapterInfo.
        return ((BookDetailBean)o).toDBEntity(userId).equals(toDBEntity(userId));
    }

    public LightningDetailEntity toDBEntity(String userId) {
        String json = new Gson().toJson(this);
        LightningDetailEntity entity = new LightningDetailEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = json;
        return entity;
    }

    public static class ChapterInfo extends AcgSerializeBean {
        public long chapterId;
        public String chapterName;
        public int chapterOrder;
        public String ePubDownUrl;
        public long lastOnlineTime;
    }

}
