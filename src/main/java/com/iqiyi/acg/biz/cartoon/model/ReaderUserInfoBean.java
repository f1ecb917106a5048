/*
 * Holds five string fields, so the times and the page stay strings and any arithmetic on them
 * needs parsing first.
 */
package com.iqiyi.acg.biz.cartoon.model;

/**
 * @Title: ReaderUserInfoBean
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class ReaderUserInfoBean {

    public String episodeId;
    public String startTime;
    public String consumeTime;
    public String page;
    public String bookId;
}
