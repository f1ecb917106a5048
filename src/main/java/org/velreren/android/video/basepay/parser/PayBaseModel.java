/*
 * A base for payment response models. It keeps the raw response text, which toString returns once
 * it is set, and sorts items in ascending order of their sortKey.
 */
package org.velreren.android.video.basepay.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PayBaseModel extends JSONBaseModel {

    public interface ISortableData {
        int sortKey();
    }

    private static final Comparator<ISortableData> COMPARATOR = new Comparator<ISortableData>() {
        @Override
        public int compare(ISortableData lhs, ISortableData rhs) {
            // Compares by subtraction; for example, keys 3 and 5 give -2, so the item with key 3
            // comes first.
            return lhs.sortKey() - rhs.sortKey();
        }
    };

    /**
     * PayBaseParser fills this with the raw JSON text when the parsed model leaves it empty.
     */
    private String dataString = "";

    @Override
    public String toString() {
        if (TextUtils.isEmpty(dataString)) {
            return super.toString();
        }
        return dataString;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    /**
     * Sorts in place and returns the same list; a null list yields a new empty list, and lists of
     * zero or one items come back untouched.
     */
    public static <T extends ISortableData> List<T> sort(List<T> ls) {
        if (ls == null) {
            ls = new ArrayList<T>(1);
        } else if (ls.isEmpty() || ls.size() == 1) {
            return ls;
        } else {
            Collections.sort(ls, COMPARATOR);
        }

        return ls;
    }
}
