package com.iqiyi.acg.comichome.smart.bean;

/**
 * A content's data: its id keys the card's pingback.
 */
public class DataBean {
    private String id;

    public String getId() {
        return id;
    }
}
