/*
 * Request body naming a work and its business; the boxed types allow either field to stay null.
 */
package com.iqiyi.dataloader.beans.album;

public class SubscribePostBean {
    public Long workId;
    public Integer business;
}
