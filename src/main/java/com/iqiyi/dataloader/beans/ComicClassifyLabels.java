/*
 * Holds a comic filter-label response: code, msg and data, whose five ClassifyLabel lists give the
 * order, category, serialize, pay and region options.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicClassifyLabels {

    public String code;
    public String msg;
    public DataBean data;

    public class DataBean {

        public List<ClassifyLabel> order;
        public List<ClassifyLabel> categorys;
        public List<ClassifyLabel> serializeStatus;
        public List<ClassifyLabel> payStatus;
        public List<ClassifyLabel> regionType;


    }
}
