/*
 * Carries a page of feeds and lastTime. end defaults to true unless it is set otherwise.
 */
package com.iqiyi.dataloader.beans.photobrowser;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class ConsecutiveFeedsBean extends AcgSerializeBean {
    public List<FeedModel> feeds;
    public long lastTime;
    public boolean end = true;

}
