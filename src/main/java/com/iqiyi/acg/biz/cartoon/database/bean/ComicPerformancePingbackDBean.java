/*
 * Holds one pingback row: a numeric id and its data string.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicPerformancePingbackDBean {
    public long id;
    public String data;
}
