package com.iqiyi.acg.comichome.model;

/**
 * A single public field, null until assigned.
 */
public class GetFunGiftBean {
    public String h5Url; // h5 页面地址
}
