/*
 * Fixed two-page pager adapter for the ticket screen: position 0 makes the charge ranking fragment
 * and every other position makes the month ticket ranking fragment. Each page gets the same comic
 * id and title, and the tab titles follow the same 0 versus other split.
 */
package com.iqiyi.acg.comic.ticket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.comic.fragment.MonthlyTicketPageFragment;
import com.iqiyi.acg.comic.fragment.RewardGiftPageFragment;

public class TicketGiftPagerAdapter extends FragmentPagerAdapter {
    private String comicId;
    private String comicTitle;

    public TicketGiftPagerAdapter(@NonNull FragmentManager fm, String comicId, String comicTitle) {
        super(fm);
        this.comicId = comicId;
        this.comicTitle = comicTitle;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return RewardGiftPageFragment.newInstance(comicId,comicTitle);
        }else {
            return MonthlyTicketPageFragment.newInstance(comicId,comicTitle);
        }
    }

    @Override
    public int getCount() {
        // Two pages, which matches the activity clamping its start tab to 0 or 1.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0){
            return "充能榜";
        }else {
            return "月票榜";
        }
    }
}
