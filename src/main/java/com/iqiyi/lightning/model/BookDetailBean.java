/*
 * Holds book detail fields and moves them to and from a database entity as one JSON string.
 * toDBEntity serializes every field with Gson and stores the text beside the book id and the given
 * user id; fromDBEntity parses that text back into a bean. equals builds both entities for the
 * current user and compares them, so the result depends on the entity's own equality over JSON and
 * book id.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.light.LTag;
import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import java.util.List;

/** 书籍详情请求所获得的结果 */
public class BookDetailBean extends AcgSerializeBean {
    public static final int SERIALIZE_FINISH = 1;
    public static final int SERIALIZE_NOT_FINISH = 2;

    public String name;
    public String cover;
    public String author;
    public int availableStatus;
    public int serializeStatus;
    public int wordCount;
    public List<LTag> tagVos;
    public String brief;
    public ChapterInfo lastChapterInfo;
    public double score;
    public long bookId;
    public int hasGeneralAuth;

    /**
     * Nested inside the JSON that toDBEntity stores, so renaming its fields changes what
     * fromDBEntity can read back.
     */
    public static class ChapterInfo extends AcgSerializeBean{
        public long chapterId;
        public String chapterName;
        public long lastOnlineTime;
        public int chapterOrder;
        public String ePubDownUrl;
    }

    public BookDetailBean() {
    }

    /**
     * Fields not set here keep their defaults: zero for the status, count and auth fields, and
     * null for lastChapterInfo.
     */
    public BookDetailBean(String name, String cover, String author, List<LTag> tagVos, String brief, double score, long bookId) {
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.tagVos = tagVos;
        this.brief = brief;
        this.score = score;
        this.bookId = bookId;
    }

    public LightningDetailEntity toDBEntity(String userId){
        Gson gson = new Gson();
        String jsonData = gson.toJson(this);

        LightningDetailEntity entity = new LightningDetailEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = jsonData;

        return entity;
    }

    public static BookDetailBean fromDBEntity(LightningDetailEntity entity){
        return new Gson().fromJson(entity.jsonData, BookDetailBean.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Both sides use the same current user id, so the user id never makes two beans differ.
        String userId = UserUtils.getUserId();
        LightningDetailEntity entity = toDBEntity(userId);
        LightningDetailEntity newEntity = ((BookDetailBean) o).toDBEntity(userId);
        return newEntity.equals(entity);
    }

}
