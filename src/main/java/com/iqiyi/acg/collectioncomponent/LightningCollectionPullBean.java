/*
 * Field holder for one collected book: identity, display text, reading position and status values.
 * Nested chapter records hold the last-read chapter and the latest chapter, with serialization
 * support inherited from AcgSerializeBean.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

class LightningCollectionPullBean extends AcgSerializeBean {
    public String bookId;
    public long readUpdateTime;
    public String author;
    public String cover;
    public LightningCollectionChapterBean readChapterInfo;
    public int page;
    public String brief;
    public LightningCollectionChapterBean lastChapterInfo;
    public String volumeId;
    public String chapterId;
    public String availableStatus;
    public String name;
    public long lastModifyTime;
    public int serializeStatus;

    /**
     * Chapter record nested twice in the outer bean, once for readChapterInfo and once for
     * lastChapterInfo.
     */
    public static class LightningCollectionChapterBean extends AcgSerializeBean {
        public String chapterName;
        public String ePubDownUrl;
        public String chapterId;
        public int chapterOrder;
        public long lastOnlineTime;
    }
}
