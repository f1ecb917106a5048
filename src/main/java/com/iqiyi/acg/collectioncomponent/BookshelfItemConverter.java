package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;
import com.iqiyi.acg.componentmodel.collection.LightningCollectionItem;

/**
 * Turns a light book handed to the shelf into the row kept in the local light-book shelf table.
 */
class BookshelfItemConverter {

    static LightningCollectionDBean convert(LightningCollectionItem item) {
        LightningCollectionDBean bean = new LightningCollectionDBean();
        bean.bookId = item.bookId;
        bean.userId = item.userId;
        bean.name = item.name;
        bean.cover = item.cover;
        bean.author = item.author;
        bean.brief = item.brief;
        bean.availableStatus = item.availableStatus;
        bean.serializeStatus = item.serializeStatus;
        bean.chapterId = item.chapterId;
        bean.volumeId = item.volumeId;
        bean.page = item.page;
        bean.readChapterId = item.readChapterId;
        bean.readChapterName = item.readChapterName;
        bean.readChapterOrder = item.readChapterOrder;
        bean.readUpdateTime = item.readUpdateTime;
        bean.lastChapterId = item.lastChapterId;
        bean.lastChapterName = item.lastChapterName;
        bean.lastChapterOrder = item.lastChapterOrder;
        bean.lastModifyTime = item.lastModifyTime;
        return bean;
    }
}
