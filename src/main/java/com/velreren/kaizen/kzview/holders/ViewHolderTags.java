package com.velreren.kaizen.kzview.holders;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each inflated view's holder; a view that is gone frees its entry.
 */
public class ViewHolderTags {
    private static final Map<View, BindContext> sHolders = new WeakHashMap<>();

    public static synchronized void setViewHolder(View view, BindContext holder) {
        sHolders.put(view, holder);
    }

    public static synchronized BindContext getViewHolder(View view) {
        return sHolders.get(view);
    }

    public static BindContext getTag(View view) {
        return getViewHolder(view);
    }
}
