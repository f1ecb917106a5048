/*
 * Flat holder for a status code, message, type code and three integer score values; no behavior.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class IntegralAddResponse {
    public String code;
    public String message;
    public String typeCode;
    public int score;
    public int continuousValue;
    public int continuousScore;
}
