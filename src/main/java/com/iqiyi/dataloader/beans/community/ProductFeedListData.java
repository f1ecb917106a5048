/*
 * Groups a tag, its feed models, a lastTime value and an isEnd flag as public fields on an
 * AcgSerializeBean subtype.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ProductFeedListData extends AcgSerializeBean {
    public FeedTagBean tag;
    public List<FeedModel> feeds;
    public long lastTime;
    public boolean isEnd;
}
