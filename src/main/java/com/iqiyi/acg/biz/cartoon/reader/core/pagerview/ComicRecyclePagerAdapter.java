/*
 * Recycles ViewPager pages through view holders pooled by view type. instantiateItem takes a
 * detached holder from the type's pool, or creates one with createViewHolder, then attaches it.
 * Binding and state restore are posted to the container, so they run after the current call
 * returns. destroyItem saves the holder's state under getItemKey and detaches it, leaving it in
 * the pool for reuse. saveState and restoreState carry those saved states through a Bundle.
 * getItemPosition always reports POSITION_NONE.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.pagerview;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ComicRecyclePagerAdapter<VH extends PageViewHolder> extends PagerAdapter {
    /**
     * Bundle key under which the saved page states are stored.
     */
    private static final String STATE = ComicRecyclePagerAdapter.class.getSimpleName();
    private static final String TAG = ComicRecyclePagerAdapter.class.getSimpleName();
    public static boolean DEBUG = false;
    /**
     * Keyed by view type. Each pool keeps every holder created for that type, attached or not;
     * none are ever removed.
     */
    private SparseArray<ViewHolderPool> viewHolderPools = new SparseArray<>();
    /**
     * Page states keyed by getItemKey, filled as pages are destroyed and during saveState.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public abstract VH createViewHolder(ViewGroup container, int viewType);

    public abstract void bindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PageViewHolder) {
            // State is read before detach, while the holder still shows this page.
            savedStates.put(getItemKey(position), ((PageViewHolder) object).onSaveInstanceState());
            ((PageViewHolder) object).detach(container);
        }
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged makes ViewPager destroy and
        // recreate all pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //获取类型
        int viewType = getItemViewType(position);
        //获取对应的pool
        if (viewHolderPools.get(viewType) == null) {
            viewHolderPools.put(viewType, new ViewHolderPool(this));
        }
        //获取对应已经复用或者新建的viewHolder实例
        ViewHolderPool viewHolderPool = viewHolderPools.get(viewType);
        final VH holder = (VH) viewHolderPool.obtainViewHolder(container, viewType);
        //将viewHolder放到父视图
        holder.attach(container, position);
        //绑定viewHolder
        container.post(new Runnable() {
            @Override
            public void run() {
                bindViewHolder(holder, position);
                // Restore comes after bind so saved state overrides the fresh binding. Pages with
                // no saved state receive null.
                holder.onRestoreInstanceState(savedStates.get(getItemKey(position)));
            }
        });
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PageViewHolder
                && ((PageViewHolder) object).itemView == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After ViewPager is told of the change, the onHolderDetached hook gets each holder that
        // is still attached.
        for (PageViewHolder viewHolder : getAttachedViews()) {
            onHolderDetached(viewHolder);
        }
    }

    /**
     * Runs the same hook as notifyDataSetChanged but does not notify ViewPager.
     */
    public void notifyDataChanged() {
        for (PageViewHolder viewHolder : getAttachedViews()) {
            onHolderDetached(viewHolder);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            SparseArray<Parcelable> childStates = bundle.containsKey(STATE)
                    ? bundle.getSparseParcelableArray(STATE) : null;
            // Replaces every held state. A bundle without the key leaves an empty array.
            savedStates = childStates == null ? new SparseArray<Parcelable>() : childStates;
        }
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        // Attached pages have not passed through destroyItem, so their current state is captured
        // here first.
        for (PageViewHolder holder : getAttachedViews()) {
            savedStates.put(getItemKey(holder.mPosition), holder.onSaveInstanceState());
        }
        bundle.putSparseParcelableArray(STATE, savedStates);
        return bundle;
    }

    /**
     * Defaults to the position. Overriding with a stable id lets saved state follow an item when
     * positions shift.
     */
    public int getItemKey(int position) {
        return position;
    }

    /**
     * 获取item的viewType，默认为0.
     * viewType为整型,一般用做数据结构的type
     */
    public int getItemViewType(int position) {
        return 0;
    }

    protected void onHolderDetached(PageViewHolder viewHolder) {

    }

    /**
     * Collects attached holders across all pools, in pool key order.
     */
    protected final List<PageViewHolder> getAttachedViews() {
        List<PageViewHolder> views = new ArrayList<>();
        for (int index = 0, size = viewHolderPools.size(); index < size; index++) {
            int key = viewHolderPools.keyAt(index);
            for (PageViewHolder viewHolder : viewHolderPools.get(key).holders) {
                if (viewHolder.mIsAttached) {
                    views.add(viewHolder);
                }
            }
        }
        return views;
    }

    private static class ViewHolderPool {
        private final List<PageViewHolder> holders;
        private final ComicRecyclePagerAdapter adapter;

        ViewHolderPool(ComicRecyclePagerAdapter adapter) {
            this.adapter = adapter;
            holders = new ArrayList<>();
        }

        /**
         * Reuses the first detached holder in the list, or creates and keeps a new one. With A
         * attached and B detached, it returns B; with both attached, it creates C.
         */
        PageViewHolder obtainViewHolder(ViewGroup container, int viewType) {
            PageViewHolder viewHolder;
            int size = holders.size();
            for (int index = 0; index < size; index++) {
                viewHolder = holders.get(index);
                if (!viewHolder.mIsAttached) {
                    return viewHolder;
                }

            }
            viewHolder = adapter.createViewHolder(container, viewType);
            holders.add(viewHolder);
            return viewHolder;
        }
    }
}
