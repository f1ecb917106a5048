/*
 * Wraps a BaseMixPagerAdapter to make a looping pager: it reports a large fixed page count and
 * maps each page position back onto the wrapped adapter's pages with a modulo.
 */
package com.velreren.mixui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class MixPagerAdapterProxy extends BaseMixPagerAdapter {
    private BaseMixPagerAdapter realAdapter;

    public MixPagerAdapterProxy(BaseMixPagerAdapter realAdapter) {
        this.realAdapter = realAdapter;
    }

    protected int getRealPosition(int position) {
        // With 5 real pages, position 12 maps to page 2.
        return position % realAdapter.getCount();
    }

    // Large page count so the pages can be scrolled through in a loop
    @Override
    public int getCount() {
        return realAdapter.getCount() == 0 ? 0 : 100000;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        realAdapter.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return realAdapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This is an identity check, so the wrapped adapter's instantiateItem must return the page
        // View itself.
        return view == object;
    }
}
