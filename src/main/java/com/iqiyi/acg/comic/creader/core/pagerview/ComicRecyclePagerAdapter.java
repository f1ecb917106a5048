/*
 * Pages a ViewPager with reusable RecyclePagerItem objects kept in one pool per item view type.
 * instantiateItem takes an unattached item from that type's pool, or has onCreateItem build one,
 * attaches it, and posts onBindItem plus the state restore to run later on the container's message
 * queue. destroyItem saves the item's state under getStateKey(position) and then detaches it, so
 * the pool can hand it out again. saveState and restoreState carry those keyed states through a
 * Bundle. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all
 * pages.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 复用view的PagerAdapter
 * 为了避免一些相似的Item内存过度重建, viewpager与listview,
 * recycleview类似, 允许不同item复用, 一种情况是viewpager的itemAdapter有一些嵌套
 * 层级, 有一些在父类adapter, 有一些在子类adapter
 *
 * onBindItem会在所有itemView加载完毕,达到viewpager的静止状态后进行调用,
 * 如果需要宽高等UI相关逻辑操作, 建议放在onBindItem中, 不再粗暴放在onCreateItem中执行
 */
public abstract class ComicRecyclePagerAdapter<VH extends RecyclePagerItem> extends PagerAdapter{

    private static final String STATE = ComicRecyclePagerAdapter.class.getSimpleName();
    private static final String TAG = ComicRecyclePagerAdapter.class.getSimpleName();
    public static boolean DEBUG = false;
    /**
     * One pool per view type, created on first use in instantiateItem; pools are never removed.
     */
    private SparseArray<ViewPool> viewPools = new SparseArray<>();
    /**
     * Item states keyed by getStateKey(position), written on destroy and on saveState, and read
     * back when the same key is bound again.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public abstract void onBindItem(VH itemView, int position);

    public abstract int getItemCount();

    public abstract VH onCreateItem(ViewGroup parent, int itemType);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof RecyclePagerItem){
            // Saving here lets a later instantiateItem for the same key restore the state, even if
            // that page gets a different pooled item.
            savedStates.put(getStateKey(position), ((RecyclePagerItem) object).onSaveInstanceState());
            ((RecyclePagerItem) object).detach(container);
        }
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemPosition(Object object) {
        //让viewpager每次更新notifyDataSetChanged都重新实例化
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int itemViewType = getItemViewType(position);
        if (viewPools.get(itemViewType) == null) {
            viewPools.put(itemViewType, new ViewPool(this));
        }
        final VH item = (VH) viewPools.get(itemViewType).obtainView(container, itemViewType);
        item.attach(container, position);
        // Bind and restore are posted, so they wait until the pager has finished adding pages, as
        // the class note asks. Restore runs after bind so saved state overrides bound values, and
        // it receives null when no state was saved for that key.
        container.post(new Runnable() {
            @Override
            public void run() {
                onBindItem(item, position);
                item.onRestoreInstanceState(savedStates.get(getStateKey(position)));
            }
        });
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof RecyclePagerItem
                && ((RecyclePagerItem) object).itemView == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Iterator<RecyclePagerItem> iterator = getAttachedItems().iterator();
        while (iterator.hasNext()) {
            onItemChanged(iterator.next());
        }
    }

    /**
     * Calls onItemChanged on attached items without telling the ViewPager, so no page is
     * recreated, unlike notifyDataSetChanged.
     */
    public void notifyDataChanged() {
        Iterator<RecyclePagerItem> iterator = getAttachedItems().iterator();
        while (iterator.hasNext()) {
            onItemChanged(iterator.next());
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The class loader must be set before custom Parcelables are read. A Bundle without
            // the key yields an empty map, while a non-Bundle state leaves the current map
            // untouched.
            bundle.setClassLoader(loader);
            SparseArray<Parcelable> parcelableSparseArray = bundle.containsKey(STATE) ? bundle.getSparseParcelableArray(STATE) : null;
            this.savedStates = (parcelableSparseArray == null ? new SparseArray<Parcelable>() : parcelableSparseArray);
        }

        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Pages still attached were never destroyed, so their states are captured here before the
        // whole map goes into the Bundle.
        Iterator<RecyclePagerItem> iterator = getAttachedItems().iterator();
        while (iterator.hasNext()) {
            RecyclePagerItem v = iterator.next();
            this.savedStates.put(getStateKey(v.mPosition), v.onSaveInstanceState());
        }
        state.putSparseParcelableArray(STATE, savedStates);
        return state;
    }

    /**
     * Identity by default; overriding it changes which saved state each position restores.
     */
    public int getStateKey(int position) {
        return position;
    }

    /**
     * 数据变化时对每个已挂载的item回调
     */
    protected void onItemChanged(RecyclePagerItem item) {}

    public int getItemViewType(int position) {
        return 0;
    }

    private static class ViewPool {

        private final ComicRecyclePagerAdapter adapter;
        private final List<RecyclePagerItem> views;

        ViewPool(ComicRecyclePagerAdapter adapter) {
            this.adapter = adapter;
            this.views = new ArrayList<>();
        }

        /**
         * Returns the first pooled item whose mIsAttached is false, and creates one only when all
         * are attached. Each pool therefore grows to the largest number of items of its type
         * attached at once.
         */
        RecyclePagerItem obtainView(ViewGroup parent, int viewType) {
            for (int i = 0, size = views.size(); i < size; i++) {
                RecyclePagerItem view = views.get(i);
                if (!view.mIsAttached) {
                    return view;
                }
            }
            RecyclePagerItem view = adapter.onCreateItem(parent, viewType);
            views.add(view);
            return view;
        }
    }

    /**
     * Builds a fresh list on each call from every pool, keeping only items whose mIsAttached is
     * set.
     */
    protected final List<RecyclePagerItem> getAttachedItems() {
        List<RecyclePagerItem> attachedItems = new ArrayList<>();
        for (int i = 0, vpSize = viewPools.size(); i < vpSize; i++) {
            for (RecyclePagerItem item : viewPools.get(viewPools.keyAt(i)).views) {
                if (item.mIsAttached) {
                    attachedItems.add(item);
                }
            }
        }
        return attachedItems;
    }
}
