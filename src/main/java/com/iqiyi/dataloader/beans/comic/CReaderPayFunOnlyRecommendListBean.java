package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 *  付费猜你喜欢接口返回数据
 */
public class CReaderPayFunOnlyRecommendListBean extends AcgSerializeBean {
    /**
     * 推荐内容list
     */
    public List<CReaderPayFunOnlyRecommendBean> comicMemberOnlyList;
    /**
     * 推荐总数
     */
    public int comicMemberOnlyTotal;
    /**
     * 是否已经全部加载结束
     */
    public boolean isEnd;
}
