/*
 * Pages a ViewPager through a prepared list of views. Each view is added to the container when its
 * page is created and removed when that page is destroyed.
 */
package com.iqiyi.basefinance.view;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FocusPagerAdapter extends PagerAdapter {

    List<View> mList;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the end of the list fall through to the base PagerAdapter implementation.
        if (mList.size() > position) {
            container.addView(mList.get(position));
            return mList.get(position);
        } else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mList.size() > position) {
            container.removeView(mList.get(position));
        }
    }
}
