/*
 * Process-wide skin manager: skins are queued per scope in a PrioritySkinQueue, skin views are
 * kept per root and scope in a SkinViewHolder, and the top-priority skin of a scope is pushed to
 * that scope's views. The first init call initializes the theme and operation sub-managers and
 * applies the queued skin to all scopes; later init calls only reset skins when the support mode
 * changes. Registering a view applies the scope's current top skin at once, so views added after a
 * skin change still match it.
 */
package org.velreren.video.qyskin;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import provider.ValueProvider;

import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.context.elder.ElderUtils;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.hotspot.HotspotSkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import org.velreren.video.qyskin.base.impl.recommend.RecOperationSkin;
import org.velreren.video.qyskin.base.impl.theme.ThemeSkinManager;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.core.PrioritySkinQueue;
import org.velreren.video.qyskin.core.SkinViewHolder;

public class QYSkinManager {
    public static final String TAG = "QYSkinManager";
    //view持有者，存放一个ui界面skin view列表
    private SkinViewHolder mSkinViewHolder;
    //换肤分类的队列，每个分类下皮肤格式的优先级队列
    private PrioritySkinQueue mSkinQueue;
    //各皮肤的manager管理类列表，支持扩展
    private List<ISkinManager> mSkinManagers;
    //是否初始化
    private boolean mInited = false;
    //强制更新主题皮肤
    private boolean mForceRefreshThemeSkin = false;
    //最后保存的是否支持全局皮肤状态  老版本模式不支持皮肤  false(支持)
    private boolean mLastIsNotSupportSkinMode = false;

    /**
     * Mode supplier stored on every init call; when set, a value of 1 means skins are not
     * supported, and when null the check falls back to ElderUtils.isElderMode().
     */
    private ValueProvider<Integer> mGetMode;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile QYSkinManager sInstance;

    /**
     * List order sets the order in which init() runs the sub-managers: theme first, then
     * operation.
     */
    private QYSkinManager() {
        mSkinViewHolder = new SkinViewHolder();
        mSkinQueue = new PrioritySkinQueue();
        mSkinManagers = new ArrayList<>();
        mSkinManagers.add(ThemeSkinManager.getInstance());
        mSkinManagers.add(OperationSkinManager.getInstance());
    }

    public boolean isEnable() {
        return true;
    }

    public static QYSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (QYSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new QYSkinManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so two callers cannot both pass the mInited check. Returns 0 on any later call;
     * on the first call it returns -1 when skins are unsupported, otherwise the applySkin result
     * (-10, -11 or 10). Example: a first call with isNotSupportSkinMode true skips the
     * sub-managers but still marks init done; a later call with false removes the operation and
     * theme skins, re-runs the sub-managers' init and returns 0 without applying.
     */
    public synchronized int init(final ILoadSkinListener loadSkinListener, boolean isNotSupportSkinMode, ValueProvider<Integer> getMode) {
        mGetMode = getMode;
        int result = -1;
        if (mInited) {
            //已初始化时仅在模式变化后重新加载皮肤包
            if (this.mLastIsNotSupportSkinMode != isNotSupportSkinMode) {
                this.mLastIsNotSupportSkinMode = isNotSupportSkinMode;
                // Skins of both types are removed under SCOPE_ALL before the sub-managers run init
                // again.
                getInstance().removeSkin(SkinType.TYPE_OPERATION);
                getInstance().removeSkin(SkinType.TYPE_THEME);
                for (ISkinManager skinManager : mSkinManagers) {
                    skinManager.init();
                }
            }
            result = 0;
            return result;
        }
        this.mLastIsNotSupportSkinMode = isNotSupportSkinMode;
        //老版本模式不支持皮肤
        if (!isNotSupportSkinMode) {
            for (ISkinManager skinManager : mSkinManagers) {
                skinManager.init();
            }
            //应用缓存的皮肤操作
            result = applySkin(SkinScope.SCOPE_ALL, loadSkinListener);
        }
        mInited = true;
        // Fires only on the first call, in both modes, because later calls return before reaching
        // it.
        TaskManager.getInstance().triggerEventTaskFinished(R.id.task_init_skin_completed);
        return result;
    }

    public void register(String root, ISkinView skinView) {
        this.register(root, skinView, SkinScope.SCOPE_ALL);
    }

    /**
     * The view is kept in the holder and immediately receives the scope's current top skin, if
     * there is one.
     */
    public void register(String root, ISkinView skinView, @NonNull SkinScope scope) {
        mSkinViewHolder.register(root, skinView, scope);
        PrioritySkin prioritySkin = mSkinQueue.peek(scope);
        if (skinView != null && prioritySkin != null) {
            skinView.apply(prioritySkin);
        }
    }

    public void registerAll(String root, View viewTree) {
        this.registerAll(root, viewTree, SkinScope.SCOPE_ALL);
    }

    /**
     * The top skin is read once and the same instance is applied to every skin view found in the
     * tree.
     */
    public void registerAll(String root, View viewTree, @NonNull SkinScope scope) {
        registerSkinViewRecur(root, viewTree, scope, mSkinQueue.peek(scope));
    }

    public void unregister(String root) {
        unregister(root, SkinScope.SCOPE_ALL);
    }

    public void unregister(String root, @NonNull SkinScope scope) {
        mSkinViewHolder.unregister(root, scope);
    }

    /**
     * Depth-first walk that stops at the first ISkinView on each branch: children of an ISkinView
     * that is also a ViewGroup are never visited or registered.
     */
    private void registerSkinViewRecur(String root, View view, @NonNull SkinScope scope, PrioritySkin prioritySkin) {
        if (view instanceof ISkinView) {
            mSkinViewHolder.register(root, (ISkinView) view, scope);
            if (prioritySkin != null) {
                ((ISkinView) view).apply(prioritySkin);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                registerSkinViewRecur(root, viewGroup.getChildAt(i), scope, prioritySkin);
            }
        }
    }

    /**
     * 统一应用皮肤
     *
     * @param scope             皮肤作用域
     * @param loadSkinListener  皮肤加载监听器
     */
    public int applySkin(@NonNull final SkinScope scope, final ILoadSkinListener loadSkinListener) {
        if (isNotSupportSkinMode()) {
            return -10;
        }
        int result = -11;
        final PrioritySkin skin = mSkinQueue.peek(scope);

        if (skin == null) {
            return result;
        }
        skin.loadSkin(new ILoadSkinListener() {
            @Override
            public void onSuccess(PrioritySkin skin) {
                mSkinViewHolder.apply(scope, skin);
                if (loadSkinListener != null) {
                    loadSkinListener.onSuccess(skin);
                }
            }

            @Override
            public void onError(Exception e) {
                if (loadSkinListener != null) {
                    loadSkinListener.onErrorSkinApply(skin);
                    loadSkinListener.onError(e);
                }
            }

            @Override
            public void onErrorSkinApply(PrioritySkin skinPackage) {
                LoadSkinListenerDefaults.onErrorSkinApply(this, skinPackage);
            }

        });
        return 10;
    }

    /**
     * Each scope is applied on its own, in enum order, and the per-scope return codes are
     * discarded.
     */
    public void applySkinToAllScopes(final ILoadSkinListener loadSkinListener) {
        SkinScope[] scopeArray = SkinScope.values();
        for (SkinScope scope : scopeArray) {
            applySkin(scope, loadSkinListener);
        }
    }

    /****
     * 1. 全局皮肤默认为皮肤主题
     * 2. 热点皮肤包含当前 barId 时为热点皮肤，否则为主题皮肤
     */
    public PrioritySkin getHotspotTopNaviSkin(String barId) {
        PrioritySkin barSkin = getInstance().getSkin(SkinScope.SCOPE_HOTSPOT);
        // Only a HotspotSkin lacking barId triggers the fallback, first to the theme skin and
        // then, when skins are unsupported or no theme skin exists, to the default skin. Any other
        // top skin is returned unchanged, even when skins are unsupported.
        if (barSkin instanceof HotspotSkin && !((HotspotSkin) barSkin).contains(barId)) {
            barSkin = getInstance().getSkin(SkinScope.SCOPE_HOTSPOT, SkinType.TYPE_THEME);
            if (isNotSupportSkinMode() || barSkin == null) {
                //长辈模式皮肤  返回默认皮肤
                barSkin = getInstance().getSkin(SkinScope.SCOPE_HOTSPOT, SkinType.TYPE_DEFAULT);
            }
        }
        return barSkin;
    }

    /****
     * 1. 全局皮肤默认为皮肤主题
     * 2. 推荐页运营皮肤包含当前 barId 时为运营皮肤，否则为主题皮肤
     */
    public PrioritySkin getRecTopNaviSkin(String barId) {
        PrioritySkin barSkin = getInstance().getSkin(SkinScope.SCOPE_REC);
        // Same fallback rule as the hotspot lookup, applied to the recommend scope and
        // RecOperationSkin.
        if (barSkin instanceof RecOperationSkin && !((RecOperationSkin) barSkin).contains(barId)) {
            barSkin = getInstance().getSkin(SkinScope.SCOPE_REC, SkinType.TYPE_THEME);
            if (isNotSupportSkinMode() || barSkin == null) {
                //长辈模式皮肤  返回默认皮肤
                barSkin = getInstance().getSkin(SkinScope.SCOPE_REC, SkinType.TYPE_DEFAULT);
            }
        }
        return barSkin;
    }


    /**
     * Returns the top recommend skin only if it is a RecOperationSkin, with no barId check;
     * otherwise returns null.
     */
    public RecOperationSkin getRecTopNaviSkinForNav() {
        PrioritySkin skin = getInstance().getSkin(SkinScope.SCOPE_REC);
        if (skin instanceof RecOperationSkin) {
            return (RecOperationSkin) skin;
        }
        return null;
    }

    /**
     * Null skins and skins whose isEnable is false are never queued.
     */
    public void addSkin(PrioritySkin skin) {
        if (skin == null || !skin.isEnable()) {
            return;
        }
        mSkinQueue.add(skin);
    }

    public void removeSkin(@NonNull SkinType type) {
        removeSkin(type, SkinScope.SCOPE_ALL);
    }

    public void removeSkin(@NonNull SkinType skinType, @NonNull SkinScope skinScope) {
        mSkinQueue.remove(skinType, skinScope);
    }

    /**
     * Highest-priority skin of the scope, as opposed to a lookup by type.
     */
    public PrioritySkin getSkin(@NonNull SkinScope skinScope) {
        return mSkinQueue.peek(skinScope);
    }


    public PrioritySkin getSkin(@NonNull SkinScope skinScope, @NonNull SkinType skinType) {
        return mSkinQueue.getSkinByType(skinScope, skinType);
    }


    /**
     * Flag is only stored and read here; nothing in this class acts on it.
     */
    public boolean isForceRefreshThemeSkin() {
        return mForceRefreshThemeSkin;
    }

    public void setForceRefreshThemeSkin(boolean forceRefreshThemeSkin) {
        this.mForceRefreshThemeSkin = forceRefreshThemeSkin;
    }

    /**
     * Evaluated on every call, so a change in the mode supplier takes effect without another init.
     */
    public boolean isNotSupportSkinMode() {
        return mGetMode != null ? 1 == mGetMode.invoke() : ElderUtils.isElderMode();
    }
}
