/*
 * Orders pairs ascending by their first element alone; pairs with equal firsts compare equal
 * whatever their second element.
 */
package com.iqiyi.muses.utils;

import android.util.Pair;

import java.util.Comparator;

final class MuseUtil$5 implements Comparator<Pair<Integer, Integer>> {
    @Override
    public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
        return o1.first - o2.first;
    }
}
