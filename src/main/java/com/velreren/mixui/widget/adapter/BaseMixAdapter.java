/*
 * RecyclerView adapter base that keeps a back-reference to the MixContainer showing it, so
 * subclasses can size their items from the container's item width. BaseMixRecyclerView.setAdapter
 * sets this reference.
 */
package com.velreren.mixui.widget.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.mixui.widget.base.MixContainer;

public abstract class BaseMixAdapter<M extends BaseMixAdapter.BaseMixViewHolder> extends RecyclerView.Adapter<M> {
    public MixContainer mixContainer;

    /**
     * Returns 0 until a container is attached, so callers must handle a zero width.
     */
    public int getMixItemWidth() {
        return mixContainer == null ? 0 : mixContainer.getItemWidth();
    }

    public void setMixContainer(MixContainer mixContainer) {
        this.mixContainer = mixContainer;
    }

    @NonNull
    @Override
    public abstract M onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(@NonNull M holder, int position);

    public static class BaseMixViewHolder extends RecyclerView.ViewHolder {

        protected BaseMixViewHolder() {
            super(null);
        }
    }
}
