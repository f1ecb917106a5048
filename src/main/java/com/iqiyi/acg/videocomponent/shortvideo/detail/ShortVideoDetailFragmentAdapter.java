/*
 * Backs the detail pager with one ShortVideoDetailFragment per bean, keyed by the bean's id. The
 * activity sets the origin values and the list, and then uses getIdAt and indexOfId to convert
 * between pager positions and episode ids.
 */
package com.iqiyi.acg.videocomponent.shortvideo.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDetailFragment;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoView;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import java.util.List;

public class ShortVideoDetailFragmentAdapter extends FragmentStateAdapter {

    private String originPage;
    private String originExt;
    private ShortVideoView callback;
    private List<ShortVideoBean> beans;

    public ShortVideoDetailFragmentAdapter(@NonNull FragmentActivity fragmentActivity, ShortVideoView callback) {
        super(fragmentActivity);
        this.callback = callback;
    }

    /**
     * Keeps the caller's list rather than a copy and rebinds every page.
     */
    public void setBeans(List<ShortVideoBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setOriginExt(String originExt) {
        this.originExt = originExt;
    }

    public void setOriginPage(String originPage) {
        this.originPage = originPage;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each fragment gets its id, its own position, the origin values and the activity
        // callback. A null bean gives a null id.
        ShortVideoDetailFragment fragment = ShortVideoDetailFragment.newInstance(getIdAt(position));
        fragment.setDataProvider(callback);
        fragment.setLocalPosition(position);
        fragment.setRpage(originPage);
        fragment.setRpageExt(originExt);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public String getIdAt(int position) {
        // Returns null for positions out of range or null beans. For example, with 3 items, both
        // -1 and 3 give null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        ShortVideoBean bean = beans.get(position);
        if (bean == null) {
            return null;
        }
        return bean.getId();
    }

    /**
     * Linear scan that returns the first match, so duplicate ids resolve to the lowest position.
     * It returns -1 for an empty id, an empty or null list, or no match.
     */
    public int indexOfId(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        if (beans == null || beans.isEmpty()) {
            return -1;
        }
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            ShortVideoBean bean = beans.get(i);
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(id, bean.getId())) {
                return i;
            }
        }
        return -1;
    }

}
