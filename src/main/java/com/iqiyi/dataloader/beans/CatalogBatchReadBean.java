/*
 * Serializable holder for batch reading one comic: its id, paged catalog and episode list, plus
 * wait-read, member-first-read and tip settings.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.io.Serializable;
import java.util.List;

public class CatalogBatchReadBean implements Serializable {

    @Expose
    public String comicId;
    @Expose
    public ComicPagedCatalogNBean mPagedCatalogNBean;

    public List<EpisodeItem> episodes;
    public int comicSource;//1=主站 3=粉客

    // comicPriorEpisodeCount无效字段，从总目录接口获取
    public int comicPriorEpisodeCount = 0;//预览话数
    public boolean openWaitRead = false;
    public int isMemberFirstRead;
    public int memberBookType;
    public int userRemainComicWaitReadCount = 0;
    public int memberFirstReadEpisodeCount = 0;
    public ComicEpisodeStrategyBean.FunActivityInfo funActivityInfo;
    public TipInfo tipInfo;

    /**
     * Tip for the batch-read view: its text, button label, click event and comic id.
     */
    public static class TipInfo implements Serializable{

        public ClickEventBean clickEvent;
        public String tips;
        public String buttonTxt;
        public String comicId;
    }
}
