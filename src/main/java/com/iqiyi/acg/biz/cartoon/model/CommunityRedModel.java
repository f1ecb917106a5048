/*
 * Single-flag response model in which hasNew defaults to false when unset.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityRedModel {
    public boolean hasNew;//是否有红点
}
