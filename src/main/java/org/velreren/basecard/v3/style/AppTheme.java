/*
 * Holds the application-wide StyleSet cache, keyed by name and by id, in ConcurrentHashMap
 * instances so lookups and puts can come from several threads. Lookups reject an empty name or an
 * id that is not positive, and otherwise read only this theme's own maps through getLocally.
 */
package org.velreren.basecard.v3.style;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 样式单的集合。
 */
public class AppTheme extends Theme {

    private static final int DEFAULT_CAPACITY = 5000;

    protected AppTheme() {
        super(DEFAULT_CAPACITY);
    }

    public AppTheme(int initCapacity) {
        super(initCapacity);
    }

    @Override
    public int getDefaultCapacity() {
        return DEFAULT_CAPACITY;
    }

    @Override
    public StyleSet getStyleSet(String name) {
        return TextUtils.isEmpty(name) ? null : getLocally(name);
    }

    @Override
    public StyleSet getStyleSet(int id) {
        return !StyleSet.validId(id) ? null : getLocally(id);
    }

    @Override
    public void putStyleSet(StyleSet styleSet) {
        if (styleSet != null) {
            // the id cache overrides only when the name cache has been updated
            cacheById(styleSet, cacheByName(styleSet, false));
            // Flags the set as held here; PartTheme.putStyleSet checks appCached() and does not
            // sync sets already flagged.
            styleSet.onAppCache();
        }
    }

    @NonNull
    @Override
    protected Map<String, StyleSet> newNameMap(int initCapacity) {
        // A capacity of zero or less uses the no-argument constructor, because ConcurrentHashMap
        // rejects a negative initial capacity.
        return initCapacity > 0 ? new ConcurrentHashMap<String, StyleSet>(initCapacity) : new ConcurrentHashMap<String, StyleSet>();
    }

    @NonNull
    @Override
    protected Map<Integer, StyleSet> newIdMap(int initCapacity) {
        return initCapacity > 0 ? new ConcurrentHashMap<Integer, StyleSet>(initCapacity) : new ConcurrentHashMap<Integer, StyleSet>();
    }

}
