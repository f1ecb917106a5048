package com.iqiyi.danmaku.comment.absbinder;

import java.util.List;

/**
 * Delegation adapter with {@link java.util.List} type as a datasource.
 *
 */
public class ListDelegationAdapter<T extends List<?>> extends AbsDelegationAdapter<T> {

    public ListDelegationAdapter() {
        super();
        setup();
    }

    @Override public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    protected void setup() {

    }
}
