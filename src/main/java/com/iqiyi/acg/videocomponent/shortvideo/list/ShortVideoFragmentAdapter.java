/*
 * Feeds a ViewPager2 with one ShortVideoDetailFragment per ShortVideoBean held in a single list.
 * addBeans appends and notifies only the inserted range, while setBeans swaps in the caller's list
 * and redraws every page. createFragment takes its bean through getBean, which stamps the position
 * and rpage onto the bean before returning it. rpage and originExt must be set before pages are
 * created, because each fragment copies them when it is made and later setter calls do not reach
 * existing fragments.
 */
package com.iqiyi.acg.videocomponent.shortvideo.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDetailFragment;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoView;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFragmentAdapter extends FragmentStateAdapter {
    private String rpage;
    private String originExt;
    /**
     * Null until the first setBeans or addBeans, and the item count is 0 while null. setBeans
     * stores the caller's list object itself, so a later addBeans appends into that same object.
     */
    private List<ShortVideoBean> addBeans;
    private ShortVideoView listener;

    public ShortVideoFragmentAdapter(@NonNull Fragment fragment, ShortVideoView listener) {
        super(fragment);
        this.listener = listener;
    }

    public void addBeans(List<ShortVideoBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        if (this.addBeans == null) {
            this.addBeans = new ArrayList<>();
        }
        // The old size is the first new index: with 10 beans held and 4 added, the notified range
        // is positions 10 to 13.
        int startPosition = addBeans.size();
        this.addBeans.addAll(beans);
        notifyItemRangeInserted(startPosition, beans.size());
    }

    public void setBeans(List<ShortVideoBean> beans) {
        this.addBeans = beans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ShortVideoDetailFragment fragment = ShortVideoDetailFragment.newInstanceWithBean(getBean(position));
        fragment.setDataProvider(listener);
        fragment.setRpage(rpage);
        fragment.setRpageExt(originExt);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return addBeans == null ? 0 : addBeans.size();
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public ShortVideoBean getBean(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        ShortVideoBean bean = addBeans.get(position);
        // A null entry returns null without stamping. A valid bean is changed in place, so it
        // carries the last position and rpage it was fetched with.
        if (bean != null) {
            bean.setLocalPosition(position);
            bean.setRpage(rpage);
            return bean;
        }
        return null;
    }

    public void setOriginExt(String originExt) {
        this.originExt = originExt;
    }
}
