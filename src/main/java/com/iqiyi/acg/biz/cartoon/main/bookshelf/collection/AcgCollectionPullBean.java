/*
 * A plain data holder for one collected title. Every field is a String, including the counts, the
 * finished flag and the collect time, so callers must parse any numbers themselves.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.collection;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPullBean extends AcgSerializeBean {
    public String id;
    public String title;
    public String type; //1动画  0漫画
    public String imageUrl;//图片
    public String readingProgress;
    public String totalCount;
    public String isFinished;//是否完结
    public String status;
    public String latestEpisodeId;//最新一集的id
    public String currentEpisodeTitle;//观看章节名
    public String collectTime;
}
