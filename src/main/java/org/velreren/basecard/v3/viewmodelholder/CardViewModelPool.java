/*
 * Provides one process-wide RecycledViewPool so RecyclerViews can share recycled card view
 * holders, and keeps pool errors from crashing release builds. Put and get calls go straight to
 * the RecyclerView pool, and an exception is rethrown only when CardContext reports a debug build.
 */
package org.velreren.basecard.v3.viewmodelholder;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.statics.CardContext;

public final class CardViewModelPool extends RecyclerView.RecycledViewPool {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to get the pool.
     */
    private final static CardViewModelPool INSTANCE = new CardViewModelPool();

    private CardViewModelPool() {
        super();
    }

    public static CardViewModelPool getInstance() {
        return INSTANCE;
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        try {
            super.putRecycledView(scrap);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public int getRecycledViewCount(int viewType) {
        return super.getRecycledViewCount(viewType);
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        try {
            return super.getRecycledView(viewType);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            // In release builds a failed lookup acts like an empty pool, so RecyclerView creates a
            // new holder.
            return null;
        }
    }
}
