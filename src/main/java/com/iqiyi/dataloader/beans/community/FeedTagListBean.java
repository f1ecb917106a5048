/*
 * One page of tags, with a flag saying whether paging has ended and a code for where the tags are
 * shown.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class FeedTagListBean extends AcgSerializeBean implements Serializable {
    /**
     * 分页是否结束  true为结束
     */
    public boolean isEnd;
    /**
     * 标签的显示位置
     */
    public int showLocation;

    public List<FeedTagBean> tags;

}
