/*
 * Holds a book catalog, made up of a license string, volumes and member rights and discount, and
 * stores it in a LightningCatalogEntity as Gson JSON. Two comparisons exist: equals compares the
 * whole serialized bean, license included, while equalsIgnoreLicense compares only memberInfo and
 * the volumes' JSON. The bean also builds a Book carrying member data and converted volumes,
 * counts chapters across volumes, and finds the first chapter.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.lightning.model.ChapterBean;
import com.iqiyi.lightning.model.VolumeBean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogBean extends AcgSerializeBean {
    public String license;
    public List<VolumeBean> volumes;
    public MemberInfo memberInfo;

    public class MemberInfo {
        public int memberRights;
        public double memberDiscount;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || MemberInfo.class != o.getClass()) {
                return false;
            }
            MemberInfo info = (MemberInfo) o;
            // Both fields must match exactly; memberDiscount is compared with ==, with no
            // tolerance.
            return memberRights == info.memberRights && memberDiscount == info.memberDiscount;
        }
    }


    public static CatalogBean fromDBEntity(LightningCatalogEntity entity) {
        return new Gson().fromJson(entity.jsonData, CatalogBean.class);
    }

    public boolean equalsIgnoreLicense(CatalogBean bean) {
        if (bean == null) {
            return false;
        }
        // The argument's memberInfo must be non-null. When only this bean's memberInfo is null,
        // MemberInfo.equals(null) returns false, so the result is false.
        if (!bean.memberInfo.equals(memberInfo)) {
            return false;
        }

        // Goes on when both volume lists are non-null or are the same reference (both null
        // included); a single null side returns false at once.
        if ((!(bean.volumes == null || volumes == null)) || (volumes == bean.volumes)) {
            Gson gson = new Gson();
            String comparator = gson.toJson(bean.volumes);
            String me = gson.toJson(volumes);
            if ((TextUtils.isEmpty(me) || TextUtils.isEmpty(comparator)) && !comparator.equals(me)) {
                //remote 跟 local中有一个为null或空
                return false;
            }
            // Both null serialize to "null" and match. Otherwise the lists match only when their
            // JSON strings are identical, so order and every field count.
            return comparator.equals(me);
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CatalogBean.class != o.getClass()) {
            return false;
        }

        //认为只需比较DB Entity即可
        String userId = LightningHelper.getUserId();
        // bookId is fixed at 0 on both sides, so only the JSON differs. Unlike
        // equalsIgnoreLicense, license takes part here.
        return ((CatalogBean)o).toDBEntity(userId, 0L).equals(toDBEntity(userId, 0L));
    }

    /**
     * volumes must be non-null. Each VolumeBean is converted in order; Book fields other than
     * bookId, the member fields and volumeList stay at their defaults.
     */
    public BookEventModel.BookStore.Book toBook(long bookId) {
        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = bookId;
        if (memberInfo != null) {
            book.memberRights = memberInfo.memberRights;
            book.memberDiscount = memberInfo.memberDiscount;
        }
        book.volumeList = new ArrayList<>();
        for (VolumeBean volume : volumes) {
            book.volumeList.add(volume.toVolume());
        }
        return book;
    }

    /**
     * Null volumes and volumes with null chapters are skipped. For example, volumes [2 chapters,
     * null, chapters null, 3 chapters] give 5.
     */
    public int chapterCount() {
        int count = 0;
        if (null == volumes || volumes.size() < 1) {
            return count;
        }

        for (VolumeBean volumeBean : volumes) {
            if (null == volumeBean) {
                continue;
            }
            if (null != volumeBean.chapters) {
                count += volumeBean.chapters.size();
            }
        }

        return count;
    }

    /**
     * Returns chapter 0 of the first volume with a non-empty chapter list. For [empty, [c1, c2]]
     * it returns c1. Volume entries must be non-null here.
     */
    public ChapterBean getFirstChapter() {
        if (null == volumes || volumes.size() < 1) {
            return null;
        }
        for (VolumeBean volume : volumes) {
            if (volume.chapters != null && volume.chapters.size() > 0) {
                return volume.chapters.get(0);
            }
        }
        return null;
    }

    /**
     * Callers choose bookId; equals passes 0 so that only the JSON decides.
     */
    public LightningCatalogEntity toDBEntity(String userId, long bookId) {
        String json = new Gson().toJson(this);
        LightningCatalogEntity entity = new LightningCatalogEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = json;
        return entity;
    }
}
