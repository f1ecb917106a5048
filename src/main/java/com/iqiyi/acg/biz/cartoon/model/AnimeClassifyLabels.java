/*
 * Response listing anime classification labels, grouped in data into area, serialization and style
 * lists.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class AnimeClassifyLabels {

    public String code;
    public String msg;
    public DataBean data;

    public class DataBean {
        public List<ClassifyLabel> area;
        public List<ClassifyLabel> serialize;
        public List<ClassifyLabel> style;
    }
}
