/*
 * Holds one recommended comic: id, picture, title and tag list. All four fields are final and
 * public, set once in the constructor.
 */
package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 *  付费仅猜你喜欢推荐内容bean
 */
public class CReaderPayFunOnlyRecommendBean extends AcgSerializeBean {
    /**
     * 推荐漫画id
     */
    public final String comicId;
    /**
     * 推荐漫画图片
     */
    public final String pic;
    /**
     * 推荐漫画名称
     */
    public final String title;

    /**
     * 推荐漫画标签
     */
    public final List<String> comicTagList;

    /**
     * Fields are assigned as given with no null checks, and the tag list is kept by reference, so
     * the caller can still change its contents later.
     */
    public CReaderPayFunOnlyRecommendBean(String comicId, String pic, String title, List<String> comicTagList){
        this.comicId = comicId;
        this.pic = pic;
        this.title = title;
        this.comicTagList = comicTagList;
    }
}
