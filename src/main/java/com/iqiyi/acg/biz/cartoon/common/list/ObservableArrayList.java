/*
 * An ArrayList whose reset replaces every element with those of the given collection, in that
 * collection's iteration order.
 */
package com.iqiyi.acg.biz.cartoon.common.list;

import java.util.ArrayList;
import java.util.Collection;

public class ObservableArrayList<T> extends ArrayList<T> {
    public void reset(Collection<T> collection) {
        super.clear();
        super.addAll(collection);
    }
}
