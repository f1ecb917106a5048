/*
 * Supplies the seven schedule pages of a ViewPager, each position tied to a tag from "today-05" to
 * "today01". A page is either a caller-provided fragment or a new ChaseListFragment whose
 * arguments carry the business id, the position, a timestamp offset from today, the week day and
 * the tag. Instantiated pages are tracked in activeFragments so setJumpSource2 can reach live
 * pages as well as ones built later. Page state is not saved, and a NullPointerException during
 * restore is printed and ignored.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.list.ChaseListFragment;

import java.util.Arrays;
import java.util.List;

public class ChasePageAdapter extends FragmentStatePagerAdapter {
    /**
     * Position 5 is "today", matching todayIndex; earlier positions are days before it and
     * position 6 the day after.
     */
    private String[] tabTags = {"today-05","today-04", "today-03", "today-02", "today-01", "today", "today01"};

    private List<String> tabTagList = Arrays.asList(tabTags);

    /**
     * Anchor for the timestamp offset in getItem.
     */
    private int todayIndex = 5;
    /**
     * Default business id 2 unless setBusinessId changes it; sent as "business".
     */
    private int businessId = 2;

    private String jumpSource;

    private int[] weekIndexes;

    private List<? extends Fragment> fragments;

    /**
     * Maps each position to the fragment instantiateItem produced for it, until destroyItem drops
     * it.
     */
    private final SparseArray<Fragment> activeFragments = new SparseArray<>();

    public ChasePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setWeekIndexes(int[] weekIndexes) {
        this.weekIndexes = weekIndexes;
    }

    /**
     * Returns -1 with no week indexes or a position outside them, and otherwise maps a stored 0 to
     * 7; for example, weekIndexes[3] of 0 gives 7 and of 2 gives 2.
     */
    public int getWeekDay(int position) {
        if (weekIndexes == null) {
            return -1;
        }
        if (position < 0 || position >= weekIndexes.length) {
            return -1;
        }
        int index = weekIndexes[position];
        return index == 0 ? 7 : index;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    /**
     * Pages made by the caller; while they are set, getItem hands them out by position instead of
     * making list pages.
     */
    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always the seven tags, however many caller fragments are set.
        return tabTagList.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= tabTagList.size()) {
            return null;
        }
        // A caller list shorter than seven pages falls back to list pages for the remaining
        // positions.
        if (fragments != null && position < fragments.size()) {
            return fragments.get(position);
        }
        // Offset is whole days from todayIndex; position 3 gives now minus 2 × 86400000 ms and
        // position 6 now plus one day, with the long literal keeping the product in long.
        return createListFragment(position, System.currentTimeMillis() + (position - todayIndex) * 86400000L);
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            activeFragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropped before the base class destroys the page, so setJumpSource2 never reaches a
        // destroyed fragment.
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Only a NullPointerException is swallowed; any other failure while restoring still
        // propagates.
        try {
            super.restoreState(state, loader);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    private ChaseListFragment createListFragment(int index, long currentTimeMillis) {
        Bundle bundle = new Bundle();
        bundle.putInt("business", businessId);
        bundle.putInt("index", index);
        bundle.putString("date_time", String.valueOf(currentTimeMillis));
        // Even with indexes set, getWeekDay puts -1 here for a position past the end of the array.
        if (weekIndexes != null) {
            bundle.putInt("index_block", getWeekDay(index));
        }
        bundle.putString("block_string", tabTagList.get(index));

        ChaseListFragment listFragment = new ChaseListFragment();
        listFragment.setArguments(bundle);
        // An empty or null jump source is left off new pages.
        if (!TextUtils.isEmpty(jumpSource)) {
            listFragment.setJumpSource(jumpSource);
        }
        return listFragment;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no page state.
        return null;
    }

    public String getTag(int position) {
        if (position < 0 || position >= tabTagList.size()) {
            return null;
        }
        return tabTagList.get(position);
    }

    /**
     * Stores the value for pages built later and pushes it into each live list page, falling back
     * to the caller fragment at positions with no live instance; pages that are not
     * ChaseListFragment are skipped.
     */
    public void setJumpSource2(String jumpSource) {
        this.jumpSource = jumpSource;
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = activeFragments.get(i);
            if (fragment == null && fragments != null && i < fragments.size()) {
                fragment = fragments.get(i);
            }
            if (fragment instanceof ChaseListFragment) {
                ((ChaseListFragment) fragment).setJumpSource(jumpSource);
            }
        }
    }
}
