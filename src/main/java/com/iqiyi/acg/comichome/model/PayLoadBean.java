/*
 * Plain holder of five int code constants and three public value fields (subscribeStatus,
 * payloadInt, workId), with no logic of its own.
 */
package com.iqiyi.acg.comichome.model;

public class PayLoadBean {

    public static final int NOTIFY_LIKE_STATUS = 3;
    public static final int NOTIFY_SUBSCRIBE_CHANGE = 4;
    public static final int NOTIFY_PINGBACK_SHOW = 5;
    public static final int PAGE_FRAGMENT_VISIBLE = 1;
    public static final int PAGE_FRAGMENT_INVISIBLE = 2;
    public int subscribeStatus;
    public int payloadInt;
    public long workId;
}
