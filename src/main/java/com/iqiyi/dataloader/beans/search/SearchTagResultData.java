/*
 * Holds tag search results as FeedTagBean entries, or a cancelled search with a null result list;
 * both constructors leave isEnd false.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

public class SearchTagResultData extends AcgSerializeBean {
    public List<FeedTagBean> result;
    public boolean isEnd;
    public boolean isCancel;

    public SearchTagResultData(List<FeedTagBean> result) {
        this.result = result;
    }

    public SearchTagResultData(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
