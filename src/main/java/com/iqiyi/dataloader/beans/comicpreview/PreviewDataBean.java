/*
 * Groups a comic's base info, two episode slots and the page picture list, with int access flags
 * and counters. Nested base beans are Serializable, so the whole graph can be written together.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import com.iqiyi.acg.biz.cartoon.preview.comic.model.PreviewPageBean;

import java.io.Serializable;
import java.util.List;

public class PreviewDataBean implements Serializable {
    public PreviewBookBaseBean comic;
    public PreviewEpisodeBaseBean episode;//非预览漫画的返回值
    public PreviewEpisodeBaseBean lastEpisode;//预览漫画，返回最后一话，非VIP
    /**
     * May be null or empty; it holds the page entries to display.
     */
    public List<PreviewPageBean> pictureList;

    public int hasGeneralAuth;
    public int authStatus;//是否有权限
    public long popularity;
    public int comicMonthlyMemberFreeRead;
    public String updateTitle;
    public int showSize;
}
