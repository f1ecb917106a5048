/*
 * Central singleton that links skinnable views to stored skins. Views register under a name and
 * scope in SkinViewRegistry, and at registration they get whatever skin SkinQueueManager already
 * holds for that scope. applySkin stores an enabled skin and loads it. Once the skin is loaded, it
 * is pushed to every view registered in that skin's own scope. applySkinType and
 * applySkinTypeScoped only call skinStore.removeSkin and apply nothing to views themselves.
 */
package com.iqiyi.acg.runtime.skin;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.manager.SkinQueueManager;
import com.iqiyi.acg.runtime.skin.manager.SkinViewRegistry;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

public class SkinController {

    /**
     * Holds registered views; registerView and unregisterView fill it, and applyToViews reads it.
     */
    private SkinViewRegistry viewRegistry;
    /**
     * Per-scope skin store; getSkin(scope) supplies the skin applied at once to newly registered
     * views.
     */
    private SkinQueueManager skinStore;

    /**
     * volatile makes the fully built instance visible to other threads under the double-checked
     * locking in getInstance.
     */
    private volatile static SkinController instance;
    private SkinController() {
        viewRegistry = new SkinViewRegistry();
        skinStore = new SkinQueueManager();
    }

    public static SkinController getInstance() {
        if(instance == null) {
            synchronized (SkinController.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating a controller.
                if(instance == null) {
                    instance = new SkinController();
                }
            }
        }
        return instance;
    }

    /**
     * 注册一个可应用皮肤的控件，若已有对应范围的皮肤则立即应用
     * @param name 可皮肤化的View名字
     * @param skinnable 可皮肤化的View
     */
    public void registerSkinnable(String name, SkinApplier skinnable) {
        SkinScope scope = SkinScope.SCOPE_ALL;
        registerSkinnableScoped(name, skinnable, scope);
    }

    /**
     * 注册一个可应用皮肤的控件，若已有对应范围的皮肤则立即应用
     * @param name 可皮肤化的View名字
     * @param skinnable 可皮肤化的View
     * @param scope 应用范围
     */
    public void registerSkinnableScoped(String name, SkinApplier skinnable, @NonNull SkinScope scope) {
        if (!isEnabled()) {
            return;
        }

        // Registration comes before the null check below, so a null skinnable is still handed to
        // the registry; only the immediate apply is skipped.
        viewRegistry.registerView(name, skinnable, scope);
        // Catch-up step: a view registered after a skin finished loading would otherwise miss it
        // until the next applySkin.
        PrioritySkin skin = skinStore.getSkin(scope);
        if (skinnable != null && skin != null) {
            skinnable.apply(skin);
        }
    }

    /**
     * 伪绑定，请慎用！
     * @param name 注册使用的名字
     * @param v 需要遍历的View
     */
    public void bindView(String name, View v) {
        if (!isEnabled()) {
            return;
        }

        SkinScope scope = SkinScope.SCOPE_ALL;
        // The SCOPE_ALL skin is looked up once here and reused for every node of the tree.
        attachView(name, v, scope, skinStore.getSkin(scope));
    }

    /**
     * Depth-first walk. A node that is both a SkinApplier and a ViewGroup is registered, and its
     * children are visited too. Every applier found is registered under the same name and scope.
     */
    private void attachView(String name, View v, @NonNull SkinScope scope, PrioritySkin skin) {

        if (v instanceof SkinApplier) {
            SkinApplier skinnable = (SkinApplier) v;
            viewRegistry.registerView(name, skinnable, scope);
            if (skin != null) {
                skinnable.apply(skin);
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int n = vg.getChildCount();
            for (int i = 0; i < n; i++) {
                attachView(name, vg.getChildAt(i), scope, skin);
            }
        }
    }

    /**
     * 取消注册一个可应用皮肤的控件
     * @param name 可皮肤化的View名字
     */
    public void unregister(String name) {
        unregisterScope(name, SkinScope.SCOPE_ALL);
    }

    /**
     * 取消注册一个可应用皮肤的控件
     * @param name 可皮肤化的View名字
     * @param scope 应用范围
     */
    public void unregisterScope(String name, @NonNull SkinScope scope) {
        if (!isEnabled()) {
            return;
        }

        viewRegistry.unregisterView(name, scope);
    }

    /**
     * 加载并应用一个皮肤，一般情况下需要主动地调用本方法
     * 若皮肤不可用，则不会被缓存
     * @param skin 皮肤
     * @param callback 回调
     */
    public void applySkin(PrioritySkin skin, final PrioritySkinCallback callback) {
        if (!isEnabled()) {
            return;
        }

        // A null skin is ignored, and the callback is then never called.
        if(skin != null) {
            // Storing before load means views registered meanwhile may already receive the skin
            // from the store before its load callback fires.
            cacheSkin(skin);
            skin.load(new PrioritySkinCallback() {
                @Override
                public void onSkinLoaded(PrioritySkin skin) {
                    // Pushes the loaded skin only to views in the skin's own scope, then tells the
                    // caller; on error nothing is applied.
                    viewRegistry.applyToViews(skin.getSkinScope(), skin);
                    if(callback != null) {
                        callback.onSkinLoaded(skin);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    private void cacheSkin(PrioritySkin skin) {
        // A disabled skin is still loaded and applied by applySkin but is never stored, so later
        // registrations do not pick it up.
        if (skin != null && skin.isEnable()) {
            skinStore.addSkin(skin);
        }
    }

    public PrioritySkin getSkin(@NonNull SkinScope scope) {
        return skinStore.getSkin(scope);
    }

    public void applySkinType(@NonNull SkinType type) {
        SkinScope scope = SkinScope.SCOPE_ALL;
        applySkinTypeScoped(type, scope);
    }

    public void applySkinTypeScoped(@NonNull SkinType type, @NonNull SkinScope scope) {
        // Only removes the stored skin of this type and scope; nothing is re-applied here, so
        // resetSkin follows it with applySkin.
        skinStore.removeSkin(type, scope);
    }

    /**
     * Returns true unconditionally, so every isEnabled guard in this class passes.
     */
    public boolean isEnabled() {
        return true;
    }
}
