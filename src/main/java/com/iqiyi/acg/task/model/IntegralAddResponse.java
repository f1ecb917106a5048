package com.iqiyi.acg.task.model;

/**
 * Field names must match the reply keys listed below. A key that does not match leaves its field
 * at the default.
 */
public class IntegralAddResponse {

    /**
     * score : 100 表示本次成功获得了多少积分
     * continuousValue : 8
     * continuousScore : 300
     * typeCode : SIGN_IN 表示完成的任务ID
     * code : A00001
     * message : SUCCESS
     */

    public int score;
    public int continuousValue;
    public int continuousScore;
    public String typeCode;
    public String code;
    public String message;

}
