/*
 * Singleton linking skin-aware views to a queue of skins kept per scope. Views register under a
 * name and scope in SkinViewHolder and get the queue's current skin for that scope applied at
 * once. applySkin queues an enabled skin, loads whatever the queue returns for its scope, and on
 * success pushes it to every view registered in that scope. isEnable returns true, so its guards
 * never block.
 */
package com.iqiyi.acg.runtime.skin;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.skin.base.ISkin;
import com.iqiyi.acg.runtime.skin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.PrioritySkinQueue;
import com.iqiyi.acg.runtime.skin.core.SkinViewHolder;

/*
 * 使用说明：
 *  1、接入注册SkinView
 *      register(String key, ISkinView)，注册需要换肤的view
 *  2、调用applySkin(PrioritySkin, ILoadSkinListener)，将皮肤加入SkinQueue并应用，参考DefaultSkin
 * */
public class QYSkinManager {

    private static volatile QYSkinManager sInstance;

    private SkinViewHolder mSkinViewHolder;
    private PrioritySkinQueue mSkinQueue;

    private QYSkinManager(){
        mSkinViewHolder = new SkinViewHolder();
        mSkinQueue = new PrioritySkinQueue();
    }

    public static QYSkinManager getInstance(){
        if(sInstance == null){
            synchronized (QYSkinManager.class){
                if(sInstance == null){
                    sInstance = new QYSkinManager();
                }
            }
        }
        return sInstance;
    }

    public void register(String name, ISkinView skinView){
        register(name, skinView, SkinScope.SCOPE_ALL);
    }

    public void register(String name, ISkinView skinView, @NonNull SkinScope scope){
        if(!isEnable()) return;
        mSkinViewHolder.register(name, skinView, scope);
        // Applying the queue's current skin at registration lets views created after a skin change
        // still show it; with nothing queued for the scope, nothing is applied.
        PrioritySkin skin = mSkinQueue.peek(scope);
        if(skinView != null && skin != null) {
            skinView.apply(skin);
        }
    }

    public void registerAll(String name, View view){
        registerAll(name, view, SkinScope.SCOPE_ALL);
    }

    public void registerAll(String name, View view, @NonNull SkinScope scope){
        if(!isEnable()) return;
        // The skin is looked up once and shared across the whole tree walk.
        PrioritySkin skin = mSkinQueue.peek(scope);
        registerSkinViewRecur(name, view, scope, skin);
    }

    /**
     * Depth-first walk that registers every ISkinView in the subtree, root included, under the
     * same name and scope. A ViewGroup that is itself an ISkinView is registered, then its
     * children are visited.
     */
    private void registerSkinViewRecur(String name, View view, @NonNull SkinScope scope, PrioritySkin skin){
        if(view instanceof ISkinView) {
            mSkinViewHolder.register(name, (ISkinView) view, scope);
            if (skin != null) {
                ((ISkinView) view).apply(skin);
            }
        }
        if(view instanceof ViewGroup){
            View childView;
            ViewGroup group = (ViewGroup) view;
            for(int i=0,n=group.getChildCount();i<n;i++){
                childView = group.getChildAt(i);
                registerSkinViewRecur(name, childView, scope, skin);
            }
        }
    }

    public void unregister(String name){
        unregister(name, SkinScope.SCOPE_ALL);
    }

    public void unregister(String name, @NonNull SkinScope scope){
        if(!isEnable()) return;
        mSkinViewHolder.unregister(name, scope);
    }

    /**
     * prioritySkin must be non-null, as its scope is read after addSkin. The skin loaded is the
     * one peek returns for that scope, which need not be the one passed in. A disabled skin is not
     * queued, but the current skin for its scope is still reloaded.
     */
    public void applySkin(PrioritySkin prioritySkin, ILoadSkinListener listener){
        addSkin(prioritySkin);
        applySkin(prioritySkin.getSkinScope(), listener);
    }

    private void applySkin(@NonNull final SkinScope scope, final ILoadSkinListener listener){
        if(!isEnable()) return;
        // If nothing is queued for the scope, neither listener callback fires.
        ISkin skin = mSkinQueue.peek(scope);
        if(skin != null){
            skin.loadSkin(new ILoadSkinListener() {
                @Override
                public void onSuccess(PrioritySkin prioritySkin) {
                    // Views are updated before the caller's listener hears of success, so the
                    // listener sees the new skin already applied.
                    mSkinViewHolder.apply(scope, prioritySkin);
                    if(listener != null){
                        listener.onSuccess(prioritySkin);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(listener != null){
                        listener.onError(e);
                    }
                }
            });
        }
    }

    private void addSkin(PrioritySkin prioritySkin){
        if(prioritySkin != null && prioritySkin.isEnable()) {
            mSkinQueue.add(prioritySkin);
        }
    }

    /**
     * May return null when no skin is queued for the scope.
     */
    public PrioritySkin getSkin(@NonNull SkinScope scope){
        return mSkinQueue.peek(scope);
    }

    public void removeSkin(@NonNull SkinType type){
        removeSkin(type, SkinScope.SCOPE_ALL);
    }

    /**
     * Only the queue changes; registered views keep the last applied skin until applySkin runs
     * again.
     */
    public void removeSkin(@NonNull SkinType type, @NonNull SkinScope scope){
        mSkinQueue.remove(type, scope);
    }

    public boolean isEnable(){
        return true;
    }

}
