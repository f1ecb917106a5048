/*
 * Shared base for the two schedule pages. It owns each page's skin header and ViewPager and
 * forwards the remaining count of the visible list page up to AcgChaseWrapperFragment. Counts
 * reach the parent through updateCountForIndex when a page is chosen and onListCountUpdated when a
 * list reports new data; both skip a count of -1. onPageVisible makes the parent reset its app bar
 * offset.
 */
package com.iqiyi.acg.chasecomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.widgets.HomeSkinLinearLayout;

import java.util.List;

public abstract class BaseChaseFragment extends AcgBaseCompatFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
    /**
     * Created lazily by getSkinLayout and kept for the fragment's lifetime, so the parent reuses
     * the same header view each time it shows this page.
     */
    protected HomeSkinLinearLayout skinLayout;
    /**
     * onListCountUpdated ignores calls while this is null.
     */
    protected ViewPager viewPager;

    /**
     * Does nothing unless this fragment sits inside AcgChaseWrapperFragment.
     */
    private void updateParentCount(int count) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AcgChaseWrapperFragment) {
            ((AcgChaseWrapperFragment) parentFragment).updateLeftCount(count);
        }
    }

    /**
     * Returns early if getChildFragments gives null; only ChaseListFragment children are scrolled.
     */
    public void scrollChildListsToFirst() {
        List<Fragment> childFragments = getChildFragments();
        if (childFragments == null) {
            return;
        }
        for (Fragment fragment : childFragments) {
            if (fragment instanceof ChaseListFragment) {
                ChaseListFragment listFragment = (ChaseListFragment) fragment;
                listFragment.scrollToFirst();
            }
        }
    }

    public HomeSkinLinearLayout getSkinLayout(Context context, ViewGroup container) {
        if (skinLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            skinLayout = (HomeSkinLinearLayout) inflater.inflate(R.layout.layout_home_skin_linearlayout, container, false);
            skinLayout.refreshWeekIndex();
            skinLayout.setTitleClickListener(this);
        }
        return skinLayout;
    }

    public void updateCountForIndex(int position) {
        List<Fragment> childFragments = getChildFragments();
        if (childFragments == null ) {
            return;
        }
        for (Fragment fragment : childFragments) {
            if (!(fragment instanceof ChaseListFragment)) {
                continue;
            }

            ChaseListFragment listFragment = (ChaseListFragment) fragment;
            // A count of -1 means the list has none yet, so the loop keeps looking; the first list
            // with this index and a real count is reported and ends the loop.
            int count = listFragment.getCountLeft();
            if (position == listFragment.getIndex()) {
                if (count != -1) {
                    updateParentCount(count);
                    break;
                }
            }
        }
    }

    public void onListCountUpdated(ChaseListFragment listFragment) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() == listFragment.getIndex()) {
            int count = listFragment.getCountLeft();
            if (count != -1) {
                updateParentCount(count);
            }
        }
    }

    /**
     * isCurrent is false only when the page is hidden and is also the ViewPager's current item;
     * every other case resets the parent's app bar offset.
     */
    public void onPageVisible(int position, boolean visible) {
        boolean isCurrent = true ;
        if (!visible && viewPager.getCurrentItem() == position) {
            isCurrent = false;
        }
        Fragment parentFragment = getParentFragment();
        if (isCurrent && parentFragment instanceof AcgChaseWrapperFragment) {
            ((AcgChaseWrapperFragment) parentFragment).resetAppBarOffset();
        }
    }
}
