/*
 * Holds a response with code, msg and a data block of four ClassifyLabel lists; it has no logic.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicClassifyLabels {
    public String code;
    public String msg;
    public DataBean data;

    public class DataBean {
        public List<ClassifyLabel> order;
        public List<ClassifyLabel> payStatus;
        public List<ClassifyLabel> serializeStatus;
        public List<ClassifyLabel> categorys;
    }

}
