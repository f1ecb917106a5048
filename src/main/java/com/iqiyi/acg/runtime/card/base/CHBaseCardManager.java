/*
 * Resolves type strings to items kept in a SparseArray keyed by an integer code; subclasses fill
 * the array in initArray, which the constructor calls.
 */
package com.iqiyi.acg.runtime.card.base;

import android.text.TextUtils;
import android.util.SparseArray;

public abstract class CHBaseCardManager<T> {
    public SparseArray<T> mSparseArray = new SparseArray<>();

    public CHBaseCardManager() {
        initArray();
    }

    /**
     * Parses the text after the last underscore, so "card_12" gives 12. A null or empty type, or
     * non-numeric text such as "card_x", gives 0, so key 0 also catches unparseable types.
     */
    public final int getActionType(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }

        String substring = type.substring(type.lastIndexOf("_") + 1);

        int value = 0;
        try {
            value = Integer.parseInt(substring);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    public synchronized T getTypeItem(String router) {
        return mSparseArray.get(getActionType(router));
    }


    public synchronized boolean isNotValidType(String type) {
        if (TextUtils.isEmpty(type) || mSparseArray.get(getActionType(type)) == null) {
            return true;
        }
        return false;
    }

    protected abstract void initArray();
}
