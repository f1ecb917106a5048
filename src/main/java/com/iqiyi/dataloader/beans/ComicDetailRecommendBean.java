/*
 * Holds a list of recommended comics and their total count.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicDetailRecommendBean {
    public List<DetailRecommendBean> comics;
    public int total;
}
