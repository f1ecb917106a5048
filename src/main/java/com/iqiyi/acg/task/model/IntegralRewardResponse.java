package com.iqiyi.acg.task.model;

public class IntegralRewardResponse {
    /**
     * code : A00000
     * data : {"code":"A00000","message":"操作成功","score":2000,"typeCode":"SIGN_IN"}
     * message : 操作成功
     */

    public String code;
    public DataBean data;
    public String message;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing
     * IntegralRewardResponse. It repeats code and message next to the awarded score.
     */
    public class DataBean {
        /**
         * code : A00000
         * message : 操作成功
         * score : 2000
         * typeCode : SIGN_IN
         */

        public String code;
        public String message;
        public int score;
        public String typeCode;
    }
}
