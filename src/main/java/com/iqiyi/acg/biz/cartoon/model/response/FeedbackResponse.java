/*
 * Reply envelope of code, msg and data, whose non-static inner ResultData holds a package-private
 * feedbackId.
 */
package com.iqiyi.acg.biz.cartoon.model.response;

public class FeedbackResponse {
    public static final String RESULT_CODE_SUCCEED = "20001";

    public String code;
    public String msg;
    public ResultData data;

    class ResultData{
        String feedbackId;
    }
}
