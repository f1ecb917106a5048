/*
 * Tracks which skin groups belong to each SkinScope and which views are registered under each
 * group name, then pushes a skin to those views. A group registered under a child scope is also
 * recorded under SCOPE_ALL, so apply(SCOPE_ALL) reaches every group. Views are held only as weak
 * references, so registering here does not keep them alive. unregister removes the group from the
 * given scope and from SCOPE_ALL, and drops all views registered under it.
 */
package com.iqiyi.acg.runtime.skin.core;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkinViewHolder {
    private Map<SkinScope, Set<String>> mSkinGroups;
    /**
     * The key is the group name alone, not the scope, so a group name registered under several
     * scopes shares a single view list.
     */
    private Map<String, List<WeakReference<ISkinView>>> mSkinViews;

    public SkinViewHolder() {
        mSkinGroups = new HashMap<>(4);
        mSkinViews = new HashMap<>(8);
        for(SkinScope scope : SkinScope.values()) {
            mSkinGroups.put(scope, new HashSet<String>());
        }
    }

    public void register(String skinGroup, ISkinView skinView, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(skinGroup) || skinView == null) {
            return;
        }
        addSkinGroup(skinScope, skinGroup);

        List<WeakReference<ISkinView>> skinViewList = mSkinViews.get(skinGroup);
        if (skinViewList == null) {
            skinViewList = new ArrayList<>();
            mSkinViews.put(skinGroup, skinViewList);
        }

        // A new reference is appended every time, so registering the same view twice makes apply
        // call it twice.
        skinViewList.add(new WeakReference<ISkinView>(skinView));
    }

    private void addSkinGroup(@NonNull SkinScope skinScope, @NonNull String skinGroup) {
        Set<String> set = mSkinGroups.get(skinScope);
        if (set != null) {
            set.add(skinGroup);
        }

        // A SCOPE_ALL group was already added to the SCOPE_ALL set just above, so nothing more is
        // needed.
        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }

        // 将分类皮肤分组添加到 ALL 作用域中，方便统一管理
        Set<String> allSkinGroup = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (allSkinGroup != null) {
            allSkinGroup.add(skinGroup);
        }
    }

    public void unregister(String skinGroup, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(skinGroup)) {
            return;
        }
        removeSkinGroup(skinScope, skinGroup);
        // The whole list for the name is dropped, so the group's views stop receiving skins under
        // every scope, not only skinScope.
        mSkinViews.remove(skinGroup);
    }

    private void removeSkinGroup(@NonNull SkinScope skinScope, @NonNull String skinGroup) {
        Set<String> set = mSkinGroups.get(skinScope);
        if (set != null) {
            set.remove(skinGroup);
        }

        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }

        // 将分类皮肤分组从 ALL 作用域中移除
        Set<String> allSkinGroup = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (allSkinGroup != null) {
            allSkinGroup.remove(skinGroup);
        }
    }

    public void apply(@NonNull SkinScope skinScope, PrioritySkin skin) {
        Set<String> skinGroups = mSkinGroups.get(skinScope);
        if (skinGroups == null) {
            return;
        }

        // The SCOPE_ALL set also holds the child-scope groups, so applying in SCOPE_ALL updates
        // views of every scope.
        for(String skinGroup : skinGroups) {
            if (TextUtils.isEmpty(skinGroup)) {
                continue;
            }

            List<WeakReference<ISkinView>> views = mSkinViews.get(skinGroup);
            if (views == null) {
                continue;
            }

            // 应用皮肤
            for(WeakReference<ISkinView> ref : views) {
                ISkinView view = ref.get();
                // Views that have been garbage collected are skipped but stay in the list until
                // their group is unregistered.
                if (view == null) {
                    continue;
                }
                view.apply(skin);
            }
        }
    }

}
