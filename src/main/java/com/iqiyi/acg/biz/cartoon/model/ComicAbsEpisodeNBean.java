/*
 * Holds one episode of a comic catalog; ComicAbstractCatalogNBean.AllCatalogBean keeps a list of
 * these.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ComicAbsEpisodeNBean {
    public String episodeId;
    public String episodeTitle;
    public int episodeOrder;
    public int pageCount;
    public int bossStatus;
    public int memberOnlyStatus;
    public String memberOnlyToast;
    public int authStatus;
}
