package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * A work of an album. business: 1 comic, 2 anime; tag holds the work's tags joined by commas.
 */
public class AlbumContentBean {
    public long id;
    public int business;
    public String title;
    public String albumTitle;
    public String image;
    public String brief;
    public String tag;
    public String recommendWord;
    public long collectionSum;
    public long popularity;
    public int updateStatus;
    public long lastUpdateTime;
    public int latestEpisodeOrder;
    public String latestEpisodeTitle;
    public ClickEventBean clickEvent;
}
