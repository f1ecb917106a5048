/*
 * Holds the block context used by a player together with a sparse array of view builders keyed by
 * int. setBlock returns this so calls can be chained, and the context is always read through the
 * block.
 */
package com.iqiyi.acg.runtime.video.params;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.video.mask.factory.builder.IViewBuilder;

public class PlayerConfig {
    private BlockContext block;
    private SparseArray<IViewBuilder<Object>> viewBuilders;

    public PlayerConfig setBlock(BlockContext block) {
        this.block = block;
        return this;
    }

    public SparseArray<IViewBuilder<Object>> getViewBuilders() {
        return viewBuilders;
    }

    /**
     * Requires setBlock to have been called with a non-null block, otherwise this throws a
     * NullPointerException.
     */
    public Context getContext() {
        return block.getContext();
    }

    public BlockContext getBlock() {
        return block;
    }
}
