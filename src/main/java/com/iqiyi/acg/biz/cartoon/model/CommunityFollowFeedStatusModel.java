/*
 * Plain holder for a follow feed result: a count plus a new-content flag, which default to 0 and
 * false.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityFollowFeedStatusModel {
    public int num;//操作数目
    public boolean hasNew;//关注列表是否包含新数据
}
