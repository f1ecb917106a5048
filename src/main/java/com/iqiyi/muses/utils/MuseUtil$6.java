/*
 * Orders SortKey objects ascending by their order field.
 */
package com.iqiyi.muses.utils;

import java.util.Comparator;

final class MuseUtil$6 implements Comparator<MuseUtil.SortKey> {
    @Override
    public int compare(MuseUtil.SortKey o1, MuseUtil.SortKey o2) {
        return o1.order - o2.order;
    }
}
