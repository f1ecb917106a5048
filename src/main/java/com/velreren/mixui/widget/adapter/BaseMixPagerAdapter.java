/*
 * Base for pager adapters that MixPagerAdapterProxy wraps, with a method for receiving a
 * MixPagerContainer.
 */
package com.velreren.mixui.widget.adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.mixui.widget.base.MixPagerContainer;

public abstract class BaseMixPagerAdapter extends PagerAdapter {
    public void setMixPagerContainer(MixPagerContainer container) {

    }
}
