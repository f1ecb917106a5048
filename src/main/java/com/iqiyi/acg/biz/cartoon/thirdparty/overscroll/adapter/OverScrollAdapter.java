package com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.adapter;

/**
 * The list screens that have an over-scroll edge tell it whether more rows follow.
 */
public class OverScrollAdapter {

    public interface Callback {
        boolean hasMore();
    }
}
