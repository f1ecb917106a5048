/*
 * Wire shape of one pulled history entry. It carries the same book and progress data as
 * LightningHistoryItem, but gives the read and latest chapters as nested objects of id, name and
 * order instead of flat fields.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

class LightningHistoryPullBean extends AcgSerializeBean {
    public String bookId;
    public String volumeId;
    public long readUpdateTime;
    public LightningHistoryChapterBean readChapterInfo;
    public String brief;
    public String name;
    public String author;
    public String chapterId;
    public String cover;

    public int serializeStatus;
    public String availableStatus;

    public long lastModifyTime;
    public LightningHistoryChapterBean lastChapterInfo;

    public int page;

    /**
     * Used for both readChapterInfo and lastChapterInfo.
     */
    public static class LightningHistoryChapterBean extends AcgSerializeBean {
        public String chapterId;
        public String chapterName;
        public int chapterOrder;
    }
}
