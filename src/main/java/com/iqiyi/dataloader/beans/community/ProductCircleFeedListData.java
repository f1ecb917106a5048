/*
 * Groups a circle, its list of feed models and an isEnd flag as public fields on an
 * AcgSerializeBean subtype.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

public class ProductCircleFeedListData extends AcgSerializeBean {
    public CircleVo circle;
    public List<FeedModel> feeds;
    public boolean isEnd;
}
