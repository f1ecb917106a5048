/*
 * Carries a user id, content id, business line and record time as public fields.
 */
package com.iqiyi.dataloader.beans.collection;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPushBean extends AcgSerializeBean {
    public String userId;   //用户id
    public String bookId;//漫画、动画、小说、SCM id
    public String business;//业务线
    public long time;//记录时间
}
