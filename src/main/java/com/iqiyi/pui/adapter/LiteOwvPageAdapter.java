/*
 * Turns a SparseArray of key lists into ViewPager pages, each page being a horizontally scrolling
 * RecyclerView driven by LiteOwvAdapter. instantiateItem builds a fresh page view on every call,
 * and destroyItem removes it again. The page view itself is the key object that isViewFromObject
 * compares. Item clicks pass through a relay listener to the PageItemClickListener given here.
 */
package com.iqiyi.pui.adapter;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.velreren.android.video.ui.account.base.PBActivity;

public class LiteOwvPageAdapter extends PagerAdapter {
    private final PBActivity activity;
    /**
     * Shared by reference with the owner, which fills it and then calls notifyDataSetChanged;
     * getCount reads its size live.
     */
    private final SparseArray<List<String>> pageData;
    private final PageItemClickListener itemClickListener;

    public LiteOwvPageAdapter(PBActivity activity, SparseArray<List<String>> pageData, PageItemClickListener itemClickListener) {
        this.activity = activity;
        this.pageData = pageData;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageData.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        FrameLayout pageItemView = new FrameLayout(activity);
        RecyclerView rv = new RecyclerView(activity);
        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        //给RecyclerView设置decoration
        rv.addItemDecoration(new LiteItemDecoration());
        // Pages are looked up by position, so keys are expected to run from 0 without gaps; a
        // missing key yields null, which LiteOwvAdapter shows as an empty page.
        List<String> dataList = pageData.get(position);
        rv.setAdapter(new LiteOwvAdapter(activity, dataList, new LiteOwvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String action) {
                // With a null page listener, clicks are silently dropped.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(action);
                }
            }
        }));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        pageItemView.addView(rv, params);
        container.addView(pageItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Returning the page view makes it the object that destroyItem casts back to View and that
        // isViewFromObject matches.
        return pageItemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface PageItemClickListener {
        void onItemClick(String action);
    }
}
