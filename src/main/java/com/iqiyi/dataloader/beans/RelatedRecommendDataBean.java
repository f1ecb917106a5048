/*
 * Wraps a list of RelatedRecommendBean items with one list-level Pingback; the same Pingback type
 * is reused by each item's outpingback field.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

public class RelatedRecommendDataBean implements Serializable {

    public List<RelatedRecommendBean> data;
    public Pingback pingback;

    public class Pingback implements Serializable {
        public String ext;
        public String e;
        public String abtest;
        public String bkt;
        public String r_area;
    }
}
