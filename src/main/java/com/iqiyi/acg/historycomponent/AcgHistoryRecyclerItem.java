/*
 * One row of a history list: an int type and a title, plus fields for a local history row, a video
 * search result and a feed model.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

public class AcgHistoryRecyclerItem extends AcgSerializeBean {
    public int type;

    public String title;

    public ComicHistoryOperationDBean content;

    public SearchVideoResultBean videoBean;

    public FeedModel feedModel;
}
