/*
 * Result of paying for catalog episodes: success flag, comic and customer ids, the episodes, task
 * trigger, score, fuli, order number and status, and fee.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicCatalogPayBean {
    public String is_success;
    public long comic_id;
    public long customer_id;
    public List<ComicCompleteEpisodeBean> episodes;
    public int task_trigger;
    public int score;
    public int fuli;
    public int order_no;
    public int order_status;
    public int fee;
}
