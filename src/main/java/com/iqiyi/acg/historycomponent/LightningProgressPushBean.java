/*
 * Request body that names a position as volume, chapter and page, without the read time that the
 * pull bean carries.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/*
 * 上报当前书的阅读进度
 */
class LightningProgressPushBean extends AcgSerializeBean {
    public String bookId;
    public String volumeId;
    public String chapterId;
    public int page;
}
