/*
 * Adds a raw-text field that toString prefers when it is non-empty. Also adds a static helper that
 * orders lists of Sortable items by ascending sortKey.
 */
package com.iqiyi.basefinance.parser;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PayBaseModel extends JSONBaseModel implements Serializable {
    /**
     * PayBaseParser fills this with the raw JSON text when a subclass leaves it empty, so toString
     * then returns the response text.
     */
    private String dataString = "";

    public String toString() {
        return TextUtils.isEmpty(this.dataString) ? super.toString() : this.dataString;
    }

    public String getDataString() {
        return this.dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    private static final Comparator<Sortable> COMPARATOR = new Comparator<Sortable>() {
        public int compare(Sortable lhs, Sortable rhs) {
            return this.compareSortKeys(lhs, rhs);
        }

        public int compareSortKeys(Sortable lhs, Sortable rhs) {
            // Ascending order: keys 3 and 1 give 2, so the item with key 1 sorts first.
            return lhs.sortKey() - rhs.sortKey();
        }
    };

    @NonNull
    public static <T extends Sortable> List<T> sort(List<T> list) {
        // Never returns null: a null input becomes a fresh empty list, and lists of zero or one
        // item come back untouched. Longer lists are sorted in place, and the same list object is
        // returned.
        if (list == null) {
            list = new ArrayList<>(1);
        } else if (!((List) list).isEmpty() && ((List) list).size() != 1) {
            Collections.sort((List) list, COMPARATOR);
        }
        return (List<T>) list;
    }

    public interface Sortable {

        int sortKey();
    }
}
