/*
 * Holds a filter-label response with code, msg and a data object. The data object's ClassifyLabel
 * lists give the options for each anime filter.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class AnimeClassifyLabels {

    public String code;
    public String msg;
    public DataBean data;

    /**
     * A non-static inner class, so creating it with new needs an enclosing AnimeClassifyLabels
     * instance.
     */
    public class DataBean {
        /**
         * area    : 国家/地区
         * style   : 画风标签
         * sortType: 排序方式（连载中/已完结） 排序方式（升序/降序）
         * serialize :连载中/已完结
         */

        public List<ClassifyLabel> area;
        public List<ClassifyLabel> chargeType;
        public List<ClassifyLabel> firstOnlineYear;
        public List<ClassifyLabel> newType;
        public List<ClassifyLabel> firstOnlineQuarter;
        public List<ClassifyLabel> style;
        public List<ClassifyLabel> sortType;
        public List<ClassifyLabel> serialize;

    }
}
