/*
 * Feeds a ViewPager with one fragment per TabItem, chosen by the item's type, and records the
 * position each live fragment was created at. That record lets getItemPosition, destroyItem and
 * destroyInactiveItems keep PGC recommend and hot page fragments alive while other pages are
 * destroyed and rebuilt after setTabItems calls notifyDataSetChanged. Every position check reads
 * the current tab list, so a kept fragment survives only while its recorded position still holds a
 * tab of the matching type.
 */
package com.iqiyi.acg.comichome;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.comichome.fragment.CardPageFragment;
import com.iqiyi.acg.comichome.fragment.ChaseHomePageFragment;
import com.iqiyi.acg.comichome.fragment.ClassifyHomePageFragment;
import com.iqiyi.acg.comichome.fragment.HotPageFragment;
import com.iqiyi.acg.comichome.fragment.WebPageFragment;
import com.iqiyi.acg.comichome.fragment.fun.PGCFunPageFragment;
import com.iqiyi.acg.comichome.fragment.recommend.PGCRecommendPageFragment;
import com.iqiyi.acg.comichome.fragment.recommend.UGCRecommendPageFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.commonwidget.home.model.HomeOperationBean.TabItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomePageAdapter extends FragmentStatePagerAdapter {
    /**
     * Private copy of the tabs; setTabItems replaces its contents rather than keeping the caller's
     * list.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    /**
     * Passed to the card, fun and PGC recommend fragments built in createFragment.
     */
    private HomeDataSource tabHost;
    /**
     * Maps each live fragment object to the position it was instantiated at; instantiateItem fills
     * it, destroyItem and destroyInactiveItems remove entries. Its weakly consistent iterator lets
     * destroyInactiveItems call destroyItem, which removes the same key, mid-iteration without a
     * ConcurrentModificationException.
     */
    Map<Object, Integer> instantiatedPositions = new ConcurrentHashMap<>(2);

    public HomePageAdapter(FragmentManager fm, HomeDataSource host) {
        super(fm);
        this.tabHost = host;
    }

    public void setTabItems(List<TabItem> tabItems) {
        // A null list leaves the adapter with zero pages.
        this.tabItems.clear();
        if (tabItems != null) {
            this.tabItems.addAll(tabItems);
        }
        // Makes the pager ask getItemPosition about every live fragment.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        if (object == null) {
            return;
        }
        // Returning before super.destroyItem keeps the PGC recommend fragment and leaves its entry
        // in instantiatedPositions.
        if (isPgcRecommendAt(position, object)) {
            // PGC推荐页跳过
            return;
        }
        if (instantiatedPositions.containsKey(object)) {
            instantiatedPositions.remove(object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    /**
     * Unrecorded fragments, and recorded ones that are not PGC recommend or hot page fragments at
     * a tab of matching type, get POSITION_NONE and are destroyed and re-created. Example: tabs go
     * from [type 1, type 2] to [type 2, type 1]; the PGCRecommendPageFragment recorded at 0 now
     * finds type 2 there, gets POSITION_NONE, and destroyItem, also seeing no type 1 at 0, really
     * destroys it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object != null) {
            if (instantiatedPositions != null && instantiatedPositions.containsKey(object)) {
                int position = instantiatedPositions.get(object);
                if (isPgcRecommendAt(position, object)) {
                    return POSITION_UNCHANGED;
                } else if (isHotPageAt(position, object)) {
                    return POSITION_UNCHANGED;
                }
            }
        }
        return POSITION_NONE;
    }

    /**
     * Null for out-of-range positions, which the title lookup and both type checks treat as no
     * tab.
     */
    public TabItem getTabItem(int position) {
        if (position >= 0 && position < getCount()) {
            return tabItems.get(position);
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        TabItem item = getTabItem(position);
        if (item == null) {
            return "";
        }
        return item.title;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass returns the fragment it already holds for this position if any, otherwise
        // one built by getItem; either way the position is recorded.
        Object object = super.instantiateItem(container, position);
        instantiatedPositions.put(object, position);
        return object;
    }

    @NonNull
    @Override
    public AcgBaseCompatFragment getItem(int position) {
        if (position >=0 && position < tabItems.size()) {
            TabItem tabItem = tabItems.get(position);
            return createFragment(tabItem, position);
        }
        // Out-of-range positions get a card page with no host and no arguments.
        return new CardPageFragment();
    }

    private AcgBaseCompatFragment createFragment(TabItem tabItem, int index) {
        AcgBaseCompatFragment fragment = null;
        // Every fragment built here gets tab_index, cardId and the whole TabItem under card_bean.
        Bundle args = new Bundle();
        args.putInt("tab_index", index);
        args.putString("cardId", tabItem.id);
        args.putSerializable("card_bean", tabItem);
        // Types 2, 4 and 11 pick the fun page when isFunPage is true, otherwise a card page.
        switch (tabItem.type) {
            case 2:
                if (tabItem.isFunPage()) {
                    fragment = new PGCFunPageFragment(tabHost);
                } else {
                    fragment = new CardPageFragment(tabHost);
                }
                break;
            case 3:
                fragment = new WebPageFragment();
                // Only web pages get tab_lazy and the H5 URL.
                args.putBoolean("tab_lazy", true);
                args.putString("HomeWebFragmentWebUrl", tabItem.h5Url);
                break;
            case 4:
                if (tabItem.isFunPage()) {
                    fragment = new PGCFunPageFragment(tabHost);
                } else {
                    fragment = new CardPageFragment(tabHost);
                }
                break;
            case 11:
                if (tabItem.isFunPage()) {
                    fragment = new PGCFunPageFragment(tabHost);
                } else {
                    fragment = new CardPageFragment(tabHost);
                }
                break;
            case 12:
                fragment = new ChaseHomePageFragment();
                break;
            case 10:
                fragment = new ClassifyHomePageFragment();
                break;
            case 1:
                fragment = new PGCRecommendPageFragment(tabHost);
                break;
            case 6:
                fragment = new UGCRecommendPageFragment();
                break;
            default:
                fragment = new CardPageFragment(tabHost);
                break;
        }
        // Types not listed get a card page.
        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Destroys every recorded fragment except PGC recommend and hot page fragments still at a tab
     * of matching type, and drops their entries; kept fragments stay recorded.
     */
    void destroyInactiveItems() {
        Iterator<Map.Entry<Object, Integer>> it = instantiatedPositions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Integer> entry = it.next();
            if (isPgcRecommendAt(entry.getValue(), entry.getKey())) {
                // 不销毁PGC推荐页
                continue;
            } else if (isHotPageAt(entry.getValue(), entry.getKey())) {
                continue;
            }
            Object object = entry.getKey();
            if (object == null) {
                continue;
            }
            destroyItem(null, entry.getValue(), object);
            it.remove();
        }
    }

    /**
     * True only when the tab at position is type 1 and the object is a PGCRecommendPageFragment;
     * out-of-range positions give false.
     */
    public boolean isPgcRecommendAt(int position, Object object) {
        TabItem item = getTabItem(position);
        if (item == null) {
            return false;
        }
        if (item.type == 1 && object instanceof PGCRecommendPageFragment) {
            return true;
        }
        return false;
    }

    /**
     * Same check for type 2 tabs and HotPageFragment.
     */
    private boolean isHotPageAt(int position, Object object) {
        TabItem item = getTabItem(position);
        if (item == null) {
            return false;
        }
        if (item.type == 2 && object instanceof HotPageFragment) {
            return true;
        }
        return false;
    }
}
