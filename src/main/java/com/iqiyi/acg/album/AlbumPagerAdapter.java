/*
 * Feeds a ViewPager one cover page per album bean. Each page is inflated when the pager asks for
 * it. It gets the bean's image and a click that runs the bean's click event through ActionManager,
 * and destroyItem removes it again. The page view itself is the key object, which the pager
 * compares by identity.
 */
package com.iqiyi.acg.album;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.AlbumContentBean;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    private List<AlbumContentBean> beans;

    public AlbumPagerAdapter(List<AlbumContentBean> beans) {
        this.beans = beans;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AlbumContentBean bean = beans.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.album_pager_item_view,null);
        container.addView(view);
        if (bean != null) {
            SimpleDraweeView draweeView = view.findViewById(R.id.album_cover);
            // A null bean or an empty image leaves the cover blank and with no click listener.
            if (!TextUtils.isEmpty(bean.image)) {
                draweeView.setImageURI(bean.image);
                draweeView.setOnClickListener(v -> ActionManager.getInstance().execRouter(v.getContext(), bean.clickEvent));
            }
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for one.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
