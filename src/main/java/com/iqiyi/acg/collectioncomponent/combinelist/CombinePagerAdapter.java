/*
 * Supplies a ViewPager with one CombineListFragment per entry in types, passing each fragment its
 * type, the shared channel id and the sub-type at the same index. Only setTypes refreshes the
 * pager.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;

public class CombinePagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the content type for each page, and its size is the page count.
     */
    private List<Integer> types;
    private ArrayList<String> subTypes;
    private String channelId;
    private String defaultSubType;

    public CombinePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setDefaultSubType(String defaultSubType) {
        this.defaultSubType = defaultSubType;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            // If subTypes is null or shorter than types, the lookup throws and the catch falls
            // back to defaultSubType. For example, two types with one sub-type give page 1 the
            // default.
            return CombineListFragment.newInstance(getTypeAt(position), channelId, subTypes.get(position));
        } catch (Exception e) {
            return CombineListFragment.newInstance(getTypeAt(position), channelId, defaultSubType);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles depend only on position, not on the type value. Positions 0, 1 and 2 map to the
        // anim, comic and novel strings, and any other position reuses the anim title.
        switch (position){
            case 0:return AppGlobals.appContext.getResources().getString(R.string.combine_list_activity_title_anim);
            case 1:return AppGlobals.appContext.getResources().getString(R.string.combine_list_activity_title_comic);
            case 2:return AppGlobals.appContext.getResources().getString(R.string.combine_list_activity_title_novel);
            default:return AppGlobals.appContext.getResources().getString(R.string.combine_list_activity_title_anim);
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSubTypes(ArrayList<String> subTypes) {
        this.subTypes = subTypes;
    }

    public int getTypeAt(int position) {
        // Out-of-range positions yield type 0, including every position while types is null.
        if(position < 0 || position >= getCount()) return 0;
        return types.get(position);
    }
}
