/*
 * Stores extra pingback parameters as string entries in one Bundle, which callers read through
 * getValues.
 */
package org.velreren.android.analytics.card.v3;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

/**
 * General expanded parameters
 */
public class PingbackExtra {
    private Bundle values = new Bundle();

    /**
     * Ignores an empty key. An empty value removes an existing key, but for an absent key it is
     * stored as given, so set("a", "") on a new key adds "a" with "".
     */
    public void set(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value) && values.containsKey(key)) {
                values.remove(key);
            } else {
                values.putString(key, value);
            }
        }
    }

    public void clear() {
        values.clear();
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            values.remove(key);
        }
    }

    @NonNull
    public Bundle getValues() {
        // Returns the live Bundle, not a copy, so callers' changes show up in later reads.
        return values;
    }
}
