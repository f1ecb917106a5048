/*
 * Holds a single int field named fuli and has no methods.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class RewardSendBean {
    public int fuli;
}
