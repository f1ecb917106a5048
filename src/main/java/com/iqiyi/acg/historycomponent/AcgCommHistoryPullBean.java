/*
 * Serializable record pairing a community FeedModel with its history id and an operation time.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class AcgCommHistoryPullBean extends AcgSerializeBean {
    public FeedModel feed;
    public String historyId;
    public long opTime;
}
