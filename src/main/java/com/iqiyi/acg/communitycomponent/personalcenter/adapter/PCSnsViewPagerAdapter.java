/*
 * Builds a two-page pager for one user's social content. Page 0 is a PersonalFeedFragment made
 * from the constructor's context and user id, and page 1 is a PersonalVideoFragment made from the
 * user id alone. Each page gets a fixed Chinese title.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalFeedFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalVideoFragment;

public class PCSnsViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private String userId;
    public PCSnsViewPagerAdapter(FragmentManager fm, String userId, Context context) {
        super(fm);
        this.userId = userId;
        this.context = context;
    }
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PersonalFeedFragment.newInstance(context, userId);
        } else if (position == 1) {
            return PersonalVideoFragment.newInstance(userId);
        }
        // This is reached only for positions other than 0 and 1, which the pager does not request
        // because getCount reports two pages.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "帖子";
            case 1:
                return "作品";
            default:
                return "其他";
        }
    }
}
