/*
 * Tracks views that want skin updates, grouped by name, and pushes a skin to them on the main
 * thread. Groups are recorded per scope, and each group registered under a narrower scope is also
 * recorded under SCOPE_ALL, so applying to SCOPE_ALL reaches every registered group. Views are
 * held through weak references in per-group lists. apply looks up a scope's group names, then each
 * group's list, and calls apply on every view that is still reachable.
 */
package org.velreren.video.qyskin.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;

/**
 * 皮肤View管理器，注意ISkinView引用应该是弱引用，否则可能会出现内存泄漏
 */
public class SkinViewHolder {
    /**
     * Filled with an empty set for every SkinScope in the constructor, so a lookup by scope value
     * returns a set.
     */
    private Map<SkinScope, Set<String>> mSkinGroups;
    /**
     * One list per group name, shared by all scopes that contain that name.
     */
    private Map<String, List<WeakReference<ISkinView>>> mSkinViews;
    private Handler mUIHandler;
    /**
     * The latest pending off-thread apply, kept so that a newer call can cancel it before it runs.
     */
    private Runnable mApplyRunnable;

    public SkinViewHolder() {
        mSkinGroups = new HashMap<>(4);
        SkinScope[] scopes = SkinScope.values();
        int len = scopes.length;
        for (int i = 0; i < len; i++) {
            mSkinGroups.put(scopes[i], new HashSet<String>());
        }
        mSkinViews = new HashMap<>(8);
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    private void addSkinGroup(@NonNull SkinScope skinScope, @NonNull String group) {
        Set<String> groups = mSkinGroups.get(skinScope);
        if (groups != null) {
            groups.add(group);
        }
        // 如果不是SCOPE_ALL，则需要同时在SkinScope.SCOPE_ALL下注册
        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }
        groups = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (groups != null) {
            groups.add(group);
        }
    }

    @UiThread
    private void applyToSkinViews(Set<String> groups, PrioritySkin skin) {
        for (String group : groups) {
            if (TextUtils.isEmpty(group)) {
                continue;
            }
            List<WeakReference<ISkinView>> skinViews = mSkinViews.get(group);
            if (skinViews == null) {
                continue;
            }
            // Cleared references are skipped but not removed; they leave the list only when the
            // whole group is unregistered.
            for (WeakReference<ISkinView> itemRef : skinViews) {
                ISkinView skinView = itemRef.get();
                if (skinView != null) {
                    skinView.apply(skin);
                }
            }
        }
    }

    /**
     * Unregistering from SCOPE_ALL removes the name only from the SCOPE_ALL set and leaves any
     * narrower scope's set untouched.
     */
    private void removeSkinGroup(@NonNull SkinScope skinScope, @NonNull String group) {
        Set<String> groups = mSkinGroups.get(skinScope);
        if (groups != null) {
            groups.remove(group);
        }
        // 不是SCOPE_ALL时，需要同时在SkinScope.SCOPE_ALL下注销
        if (skinScope == SkinScope.SCOPE_ALL) {
            return;
        }
        groups = mSkinGroups.get(SkinScope.SCOPE_ALL);
        if (groups != null) {
            groups.remove(group);
        }
    }

    /**
     * 应用皮肤，切换线程运行
     */
    public void apply(PrioritySkin skin) {
        apply(SkinScope.SCOPE_ALL, skin);
    }

    public void register(String group, final ISkinView skinView) {
        register(group, skinView, SkinScope.SCOPE_ALL);
    }

    public void unregister(String group) {
        unregister(group, SkinScope.SCOPE_ALL);
    }

    /**
     * 应用皮肤，切换线程运行
     */
    public void apply(@NonNull SkinScope skinScope, final PrioritySkin skin) {
        final Set<String> groups = mSkinGroups.get(skinScope);
        if (groups == null) {
            return;
        }
        // On the main thread the views are updated synchronously. From any other thread the work
        // is posted instead, and a still-pending earlier post is cancelled, so if two skins arrive
        // before the main thread runs, only the later one is applied.
        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            // 如果是UI线程，直接运行
            applyToSkinViews(groups, skin);
        } else {
            // 如果不是UI线程，使用Handler进行异步调用
            if (mApplyRunnable != null) {
                mUIHandler.removeCallbacks(mApplyRunnable);
            }
            // The runnable holds the live group set, so groups registered before it runs are also
            // included.
            mApplyRunnable = new Runnable() {
                @Override
                public void run() {
                    applyToSkinViews(groups, skin);
                }
            };
            mUIHandler.post(mApplyRunnable);
        }
    }

    /**
     * Registering the same view twice in one group adds two references, and that view then
     * receives each skin twice.
     */
    public void register(String group, final ISkinView skinView, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(group) || skinView == null) {
            return;
        }
        addSkinGroup(skinScope, group);
        List<WeakReference<ISkinView>> skinViews = mSkinViews.get(group);
        if (skinViews == null) {
            skinViews = new ArrayList<>();
            mSkinViews.put(group, skinViews);
        }
        skinViews.add(new WeakReference<>(skinView));
    }

    /**
     * Drops the group's whole view list, so its views stop receiving skins from every scope, even
     * if the name is still in another scope's set.
     */
    public void unregister(String group, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(group)) {
            return;
        }
        removeSkinGroup(skinScope, group);
        mSkinViews.remove(group);
    }
}
