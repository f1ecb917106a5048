/*
 * Resolves a style attribute by id, reusing a pooled instance when one exists and otherwise
 * building one through the subclass. The subclass then applies valid results to a style set, and
 * it also supplies creation, application and an optional pool.
 */
package org.velreren.basecard.v3.style.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.AbsStyle;

public abstract class AbsAttributeParser<T extends AbsStyle> {
    public T parse(StyleSet ss, String themeName, String id) {
        if (ss == null) {
            return null;
        }
        // The attribute is applied only when valid, but invalid results are still returned to the
        // caller.
        T ret = parse(themeName, id);
        if (ret != null && ret.valid()) {
            loadAttribute(ss, ret);
        }
        return ret;
    }

    public T parse(String themeName, String id) {
        T ret = null;
        if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(id)) {
            Map<String, T> pool = getPool();
            if (pool != null) {
                ret = pool.get(id);
            }

            if (ret == null) {
                try {
                    ret = newInstance(themeName, id);
                    if (ret.valid() && pool != null) {
                        // The pool is keyed by id alone, so one cached instance serves an id
                        // whatever the theme name is. Invalid instances are never cached.
                        pool.put(id, ret);
                    }
                } catch (Exception e) {
                    // Outside debug mode a failing build is swallowed and null is returned.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }
        }

        return ret;
    }

    @NonNull
    protected abstract T newInstance(@NonNull String themeName, @NonNull String id);

    protected abstract void loadAttribute(@NonNull StyleSet ss, @NonNull T attribute);

    @Nullable
    protected abstract Map<String, T> getPool();

}
