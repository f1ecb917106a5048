/*
 * Wraps a code and message around a DataBean; DataBean is non-static, so each instance belongs to
 * an outer response.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class IntegralRewardResponse {
    public String message;
    public String code;
    public DataBean data;

    public class DataBean {
        public String typeCode;
        public String code;
        public String message;
        public int score;
    }
}
