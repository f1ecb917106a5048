/*
 * Wraps another BaseMixAdapter and forwards view-holder creation, binding, item width and
 * container wiring to it, while optionally trimming the item count so a grid shows only full rows.
 * setColumnCount must be given a positive value before getItemCount runs with showHalfRow set to
 * false.
 */
package com.velreren.mixui.widget.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velreren.mixui.widget.base.MixContainer;

public class MixGridLayoutAdapterProxy<M extends BaseMixAdapter.BaseMixViewHolder> extends BaseMixAdapter {
    private BaseMixAdapter realAdapter;
    private boolean showHalfRow = true;
    private int columnCount;

    public MixGridLayoutAdapterProxy(BaseMixAdapter realAdapter) {
        this.realAdapter = realAdapter;
    }

    @Override
    public int getItemCount() {
        int itemCount = realAdapter.getItemCount();
        if (showHalfRow) {
            return itemCount;
        } else {
            // Drops the incomplete last row: 10 items with 3 columns gives a rest of 1 and a count
            // of 9. A column count of 0 here throws ArithmeticException.
            int rest = itemCount % columnCount;
            return itemCount - rest;
        }
    }

    @Override
    public int getMixItemWidth() {
        return realAdapter.getMixItemWidth();
    }

    @NonNull
    @Override
    public BaseMixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return realAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMixViewHolder holder, int position) {
        realAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void setMixContainer(MixContainer mixContainer) {
        realAdapter.setMixContainer(mixContainer);
    }

    public void setShowHalfRow(boolean showHalfRow) {
        this.showHalfRow = showHalfRow;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
