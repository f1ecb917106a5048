/*
 * Serializable chapter record: id, order, name, EPUB download URL and last online time.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LChapterInfo extends AcgSerializeBean {

    public long chapterId;
    public int chapterOrder;
    public String chapterName;
    public String ePubDownUrl;
    public long lastOnlineTime;
}
