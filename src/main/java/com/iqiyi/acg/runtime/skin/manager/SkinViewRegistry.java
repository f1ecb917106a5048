/*
 * Tracks which named skin appliers belong to which skin scope, and pushes a skin to all live
 * appliers of a scope. Names are grouped per scope, and a name registered under a narrower scope
 * is also added to the SCOPE_ALL group, so applying to SCOPE_ALL reaches every registered name.
 * Appliers are held through weak references keyed by name, so several appliers may share a name,
 * and appliers that have been collected are skipped when applying.
 */
package com.iqiyi.acg.runtime.skin.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.config.SkinScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkinViewRegistry {
    // 存储SkinName
    private Map<SkinScope, Set<String>> namesByScope;
    // 存储WeakReference<SkinApplier>
    private Map<String, List<WeakReference<SkinApplier>>> viewsByName;

    public SkinViewRegistry() {
        namesByScope = new HashMap<>(4);
        for (SkinScope scope : SkinScope.values()) {
            namesByScope.put(scope, new HashSet<>());
        }

        viewsByName = new HashMap<>(8);
    }

    private void removeName(@NonNull SkinScope scope, @NonNull String name) {
        Set<String> localNames = namesByScope.get(scope);
        if (localNames != null) {
            localNames.remove(name);
        }

        // For SCOPE_ALL the local set is already the global one, so a second removal would do
        // nothing.
        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }

        Set<String> globalNames = namesByScope.get(SkinScope.SCOPE_ALL);
        if (globalNames != null) {
            globalNames.remove(name);
        }
    }

    public void registerView(String name, SkinApplier v, @NonNull SkinScope scope) {
        if (TextUtils.isEmpty(name) || v == null) {
            return;
        }
        addName(scope, name);

        List<WeakReference<SkinApplier>> weakReferences = viewsByName.get(name);
        if (weakReferences == null) {
            weakReferences = new ArrayList<>();
            viewsByName.put(name, weakReferences);
        }
        // Registering the same name again appends another reference, and earlier appliers under
        // that name are kept.
        weakReferences.add(new WeakReference<>(v));
    }

    private void addName(@NonNull SkinScope scope, @NonNull String name) {
        Set<String> localNames = namesByScope.get(scope);
        if (localNames != null) {
            localNames.add(name);
        }

        if (scope == SkinScope.SCOPE_ALL) {
            return;
        }

        Set<String> globalNames = namesByScope.get(SkinScope.SCOPE_ALL);
        if (globalNames != null) {
            globalNames.add(name);
        }
    }

    public void unregisterView(String name, @NonNull SkinScope scope) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        removeName(scope, name);
        // Drops every applier stored under the name, whatever scope each one was registered with.
        viewsByName.remove(name);
    }

    public void applyToViews(@NonNull SkinScope scope, PrioritySkin skin) {
        Set<String> names = namesByScope.get(scope);
        if (names == null) {
            return;
        }

        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            List<WeakReference<SkinApplier>> refs = viewsByName.get(name);
            // A name that is in the scope set but has no list, or has only cleared references,
            // produces no apply calls.
            if (refs == null) {
                continue;
            }

            for (WeakReference<SkinApplier> weakReference : refs) {
                SkinApplier v = weakReference.get();
                if (v != null) {
                    v.apply(skin);
                }
            }
        }
    }
}
