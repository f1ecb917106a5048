/*
 * Serves a list of ConsecutivePhotoFragment pages to a ViewPager. setFragments appends to the list
 * or replaces it, and updateFeed passes fresh feed contents to the pages showing that feed.
 * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager drop
 * its current pages and ask getItem again from the updated list.
 */
package com.iqiyi.acg.comicphotobrowser.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.comicphotobrowser.consecutive.ConsecutivePhotoFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class ConsecutiveFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<ConsecutivePhotoFragment> fragments = new ArrayList<>();

    public ConsecutiveFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<ConsecutivePhotoFragment> fragmentList, boolean clear) {
        // A null or empty list returns before anything changes, so this method cannot be used to
        // empty the pager.
        if (CollectionUtils.isEmpty(fragmentList)) {
            return;
        }

        if(fragments == null) {
            fragments = new ArrayList<>();
        }

        if(clear) {
            fragments.clear();
        }

        fragments.addAll(fragmentList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    public void updateFeed(FeedModel feedModel) {
        // A feed id of 0 is treated as no feed and matches nothing.
        if (feedModel == null || feedModel.feedId == 0 || CollectionUtils.isEmpty(fragments)) {
            return;
        }

        // The loop does not stop at the first match, so every page with this feed id is updated.
        for (ConsecutivePhotoFragment fragment : fragments) {
            if (fragment != null && fragment.getFeedId() == feedModel.feedId) {
                fragment.updateImgData(feedModel.getContents());
            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing page as gone, so the pager reattaches pages by position from the
        // current list after each change.
        return POSITION_NONE;
    }
}
