/*
 * Holds two public static flags: whether recommend-page cards need refreshing, and whether the hot
 * card layout is visible.
 */
package com.iqiyi.acg.comichome;

public class CHConfigConstants {
    /**
     * 是否需要刷新推荐页面的卡片
     */
    public static boolean IS_NEED_REFRESH_RECOMMEND_PAGE;

    /**
     * 热度卡片布局是否可见
     */
    public static boolean IS_HOT_FRAGMENT_VISIABLE;
}
