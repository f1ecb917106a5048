/*
 * Carries a click's statistics and clicked object, plus optional extras keyed by ExtraKey ints in
 * a SparseArray created on the first putExtra.
 */
package org.velreren.basecore.card.model;

import android.util.SparseArray;

import org.velreren.basecore.card.model.statistics.CardStatistics;

public class ClickData<T> {
    public CardStatistics mStatistics;
    public T mClickObj;
    private SparseArray mExtras;

    public ClickData(CardStatistics staistics, T t) {
        mStatistics = staistics;
        mClickObj = t;
    }

    public void putExtra(int key, Object value) {
        if (mExtras == null) {
            mExtras = new SparseArray();
        }
        mExtras.put(key, value);
    }

    public Object getExtra(int key) {
        // Returns null before any extra is put, the same as for an absent key.
        if (mExtras == null) {
            return null;
        }
        return mExtras.get(key);
    }

    /**
     * define key
     */
    public static class ExtraKey {
        /**点击区域*/
        public static final int CLICK_AREA = 0x01;
        /**点击位置*/
        public static final int  CLICK_POSITION = 0x02;

        /**
         * Private constructor, so the key holder is never instantiated.
         */
        private ExtraKey() {}
    }
}
