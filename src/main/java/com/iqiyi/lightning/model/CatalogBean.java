/*
 * Server catalog of a book, holding a license, its volumes and the member's rights and discount.
 * It can count chapters and convert itself into a BookEventModel Book. It can also store itself as
 * one Gson JSON string in a catalog entity keyed by user and book id. equals builds both entities
 * with the current user id and book id 0, so only the JSON content can tell two beans apart.
 */
package com.iqiyi.lightning.model;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogBean extends AcgSerializeBean {
    public String license;
    public List<VolumeBean> volumes;
    public MemberInfo memberInfo;

    public class MemberInfo{
        public int memberRights;
        public double memberDiscount;
    }

    public int chapterCount(){
        // Returns 0 for a null or empty list and skips null volumes and null chapter lists. For
        // example, volumes holding 3 chapters, a null list and 5 chapters give 8.
        if(volumes == null || volumes.size() < 1) return 0;
        int sum = 0;
        for(VolumeBean volume: volumes){
            if(volume != null && volume.chapters != null){
                sum += volume.chapters.size();
            }
        }
        return sum;
    }

    /**
     * Without memberInfo, memberRights and memberDiscount stay 0. Each VolumeBean becomes a Volume
     * through toVolume, in list order.
     */
    public BookEventModel.BookStore.Book toBook(long bookId){
        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = bookId;
        if (memberInfo != null) {
            book.memberRights = memberInfo.memberRights;
            book.memberDiscount = memberInfo.memberDiscount;
        }
        book.volumeList = new ArrayList<>();
        for(VolumeBean vb : volumes){
            book.volumeList.add(vb.toVolume());
        }
        return book;
    }

    public LightningCatalogEntity toDBEntity(String userId, long bookId){
        Gson gson = new Gson();
        String jsonData = gson.toJson(this);

        LightningCatalogEntity entity = new LightningCatalogEntity();
        entity.userId = userId;
        entity.jsonData = jsonData;
        entity.bookId = bookId;

        return entity;
    }

    public static CatalogBean fromDBEntity(LightningCatalogEntity entity){
        return new Gson().fromJson(entity.jsonData, CatalogBean.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        String userId = UserUtils.getUserId();
        LightningCatalogEntity entity = toDBEntity(userId, 0);
        LightningCatalogEntity newEntity = ((CatalogBean) o).toDBEntity(userId, 0);
        return newEntity.equals(entity);
    }
}
